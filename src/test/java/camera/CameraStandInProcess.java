package camera;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: runs the camera stand-in (stubs/camera/CameraStandIn) as a child process in the
 * camera's network namespace, named by the environment variable CAMERA_NETNS (the test JVM runs
 * as root in the app's namespace, see README.md). The class path comes from the
 * system property camera.classpath that surefire sets. Use in try-with-resources.
 */
public class CameraStandInProcess implements AutoCloseable {
    public final File folder;
    public final File records;
    public final File screenshots;
    public final Process process;
    /**
     * Set only by the start without a folder argument, so a folder the caller passed in is never
     * deleted.
     */
    boolean deleteOnClose;

    /** Starts the stand-in on a new temporary folder with the given options (e.g. "--model", "EAR_CAMERA"). */
    public static CameraStandInProcess start(String... options) throws Exception {
        CameraStandInProcess camera = start(Files.createTempDirectory("camera").toFile(), options);
        camera.deleteOnClose = true;
        return camera;
    }

    /** Starts the stand-in on folder (its records/ and screenshots/ may be filled beforehand). */
    public static CameraStandInProcess start(File folder, String... options) throws Exception {
        String netns = System.getenv("CAMERA_NETNS");
        String classpath = System.getProperty("camera.classpath");
        if (netns == null || netns.isEmpty()) {
            throw new AssertionError("CAMERA_NETNS is not set: run the tests as root inside NAME-app with "
                    + "CAMERA_NETNS=NAME-cam (build/netns.sh up NAME N), see README.md");
        }
        if (classpath == null) throw new AssertionError("system property camera.classpath is not set (pom.xml surefire)");
        List<String> cmd = new ArrayList<>(Arrays.asList("ip", "netns", "exec", netns,
                System.getProperty("java.home") + "/bin/java", "-cp", classpath, "camera.CameraStandIn", folder.getPath()));
        // Options follow the folder argument, in the order given.
        cmd.addAll(Arrays.asList(options));
        // redirectErrorStream merges stderr into the stream the reader thread copies, so an error
        // message also shows under the [camera] prefix.
        return new CameraStandInProcess(folder, new ProcessBuilder(cmd).redirectErrorStream(true).start());
    }

    CameraStandInProcess(File folder, Process process) throws Exception {
        this.folder = folder;
        this.records = new File(folder, "records");
        this.screenshots = new File(folder, "screenshots");
        this.process = process;
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy)); // a test that never closes it
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        // Waits for the ready line, then keeps copying the stand-in's output to the test's.
        CompletableFuture<Boolean> ready = new CompletableFuture<>();
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    System.out.println("[camera] " + line);
                    // complete on a future that is already done has no effect, so a repeated ready
                    // line does no harm.
                    if (line.equals("camera stand-in ready")) ready.complete(true);
                }
            } catch (IOException ignored) {
            }
            // Runs when the output ends or fails. If ready already completed with true, this does
            // nothing; otherwise the constructor fails at once instead of waiting the full 30 s.
            ready.complete(false);
        });
        reader.setDaemon(true);
        reader.start();
        if (!ready.completeOnTimeout(false, 30, TimeUnit.SECONDS).get()) {
            close();
            // close runs first, because it waits for the process to exit, so exitValue has an exit
            // code to report.
            throw new AssertionError("camera stand-in did not start (exit " + process.exitValue() + ")");
        }
    }

    @Override
    public void close() throws Exception {
        process.destroy();
        // If the process has not exited 5 s after the normal destroy, it is killed forcibly and
        // waited for with no limit.
        if (!process.waitFor(5, TimeUnit.SECONDS)) process.destroyForcibly().waitFor();
        if (deleteOnClose) {
            for (File dir : new File[]{records, screenshots}) {
                File[] files = dir.listFiles();
                // Only files directly inside are deleted; a subfolder makes dir.delete fail and
                // leaves that folder in place.
                for (int i = 0; files != null && i < files.length; i++) files[i].delete();
                dir.delete();
            }
            folder.delete();
        }
    }
}
