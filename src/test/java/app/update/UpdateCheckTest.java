package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quavidex.cvideo.activity.SettingActivity;
import com.quavidex.cvideo.databinding.DialogAppUpdateBinding;
import com.quavidex.cvideo.dialog.AppUpdateDialog;
import com.quavidex.videoprocess.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import updateserver.UpdateServer;

/** The update check against the update server stand-in on 127.0.0.1:8099 (pom.xml points the app there; this app: CVideo, version 1). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    HttpServer server;

    @Before
    public void setUp() {
        UpdateChecker.instance = null;
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    void serve(String... lines) throws Exception {
        File list = File.createTempFile("updates", ".txt");
        list.deleteOnExit();
        // One entry per line, as these tests write them: app name, version number, version name
        // and file path.
        Files.write(list.toPath(), String.join("\n", lines).getBytes());
        server = UpdateServer.start(list, 8099);
    }

    /**
     * Idles the main looper before each check, so results posted from the check's thread reach the
     * views. It polls every 50 ms and fails once ms has passed.
     */
    static void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(50);
        }
    }

    static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class, new Intent().putExtra("INTENT_TYPE", 1)).setup().get();
    }

    AppUpdateDialog clickVersion(SettingActivity activity) {
        activity.findViewById(R.id.lay_app_version).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the click opened no update dialog, which the second test expects when no
        // update is kept.
        return (AppUpdateDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AppUpdateDialog).findFirst().orElse(null);
    }

    @Test
    public void newerVersionShowsBadgeAndConfirmInstallsItsFile() throws Exception {
        serve("CVideo 2 1.1.0 /sdcard/Download/CVideo-1.1.0.apk",
                "CVideo 3 1.2.0 /sdcard/Download/CVideo-1.2.0.apk",
                "Other 9 9.0.0 /sdcard/Download/Other.apk");
        SettingActivity activity = open();
        waitFor(() -> activity.binding.tvNew.getVisibility() == View.VISIBLE, 10000);
        // Of the two newer entries for this app, the higher number, 3, wins; the other app's 9 is
        // ignored.
        assertEquals("1.2.0", UpdateChecker.getInstance().latestUpdate.getVersionName());

        DialogAppUpdateBinding cancelled = clickVersion(activity).binding;
        cancelled.tvCancel.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel must start no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        AppUpdateDialog dialog = clickVersion(activity);
        assertEquals(activity.getString(R.string.app_update_info), dialog.binding.tvInfo.getText().toString());
        dialog.binding.tvConfirm.performClick();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent carries the entry's path as a file URI, with the package-archive
        // type.
        assertEquals("file:///sdcard/Download/CVideo-1.2.0.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A second screen shows the badge at once from the kept update.
        assertEquals(View.VISIBLE, open().binding.tvNew.getVisibility());
    }

    @Test
    public void onlyANewerNumberedVersionOfThisAppCounts() throws Exception {
        serve("# equal, other app, not a number",
                "CVideo 1 1.0.0 /sdcard/a.apk", "Other 9 9.0.0 /sdcard/b.apk", "CVideo v2 2.0.0 /sdcard/c.apk");
        SettingActivity activity = open();
        List<Object> found = new ArrayList<>();
        UpdateChecker.getInstance().checkUpdate("Other", 0, found::add); // version 0: never offered
        // With current version 8, Other 9 is newer, so exactly one callback is expected in all.
        UpdateChecker.getInstance().checkUpdate("Other", 8, found::add);
        waitFor(() -> found.size() == 1, 10000);
        // The half-second wait and the second idle give a late extra callback time to arrive, so
        // the size check shows there is only one.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, found.size());
        // Clears any kept update, so clickVersion must find no dialog to show.
        UpdateChecker.getInstance().latestUpdate = null;
        // No entry counts for this app: version 1 equals the current one and v2 is not a number,
        // so the badge stays hidden.
        assertEquals(View.GONE, activity.binding.tvNew.getVisibility());
        assertNull(clickVersion(activity));
    }

    @Test
    public void unreachableServerLeavesNoBadge() throws Exception {
        // No serve call, so nothing listens on the port and the check fails.
        SettingActivity activity = open();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.binding.tvNew.getVisibility());
        assertNull(UpdateChecker.getInstance().latestUpdate);
        // The version text is still filled in although the check failed.
        assertTrue(activity.binding.tvVersion.getText().length() > 0);
    }
}
