package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;

import app.camera.net.CameraStreamManager;
import app.control.ControlPresenter;
import app.media.VideoEncoder;

import camera.CameraStandInProcess;

import com.quavidex.cvideo.dialog.ToastNoDoneDialogFragment;
import com.quavidex.videoprocess.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.util.concurrent.locks.LockSupport;

/** Recording and screenshots against the camera stand-in: record a video, take screenshots. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordCaptureTest {

    @Before
    public void hostCodec() {
        // The host's AVC encoder: Robolectric's codec, with buffers big enough for a YUV frame.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(4 << 20, 4 << 20, (in, out) -> out.put(in)));
    }

    /**
     * Returns an empty array instead of null when the folder is missing or unreadable, so the
     * polls can read .length before the first file exists.
     */
    static File[] files(File dir) {
        File[] files = dir.listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void recordsAnMp4AndStopsAtTheLimit() throws Exception {
        try (CameraStandInProcess cam = CameraStandInProcess.start(); MainScreen screen = new MainScreen()) {
            File movies = screen.activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            assertTrue(screen.waitFor(10, () -> screen.state().equals("Connected")));
            screen.click(R.id.record_button);
            // Polls up to 4 s for the timer text to reach two seconds, which shows the first click
            // started the timer.
            assertTrue(screen.waitFor(4, () -> screen.activity.binding.timeText.getText().toString().equals("00 : 02")));
            assertEquals(View.VISIBLE, screen.activity.binding.timeText.getVisibility());
            assertEquals("Stop", screen.activity.binding.recordButton.getText().toString());
            screen.click(R.id.record_button);
            assertEquals("Record", screen.activity.binding.recordButton.getText().toString());
            // The name must be the prefix, 14 digits and .mp4. The poll also covers the time the
            // encoder needs to finish writing after Stop.
            assertTrue("one finished video", screen.waitFor(10, () -> files(movies).length == 1 && files(movies)[0].getName().matches("CVideo_\\d{14}\\.mp4")));
            // About 10 frames a second of 640x480 YUV went through the codec into the file.
            assertTrue(files(movies)[0].length() > 10 * 640 * 480);

            // Past 300 s the timer stops the recording by itself.
            Thread.sleep(1000); // a new second, so a new file name
            // The one-second sleep before this click gives the second video a 14-digit name
            // different from the first, so the count can reach 2.
            screen.click(R.id.record_button);
            // updateTimer is called only once the encoder thread is running, so the limit stops a
            // live recording rather than one still starting.
            assertTrue(screen.waitFor(3, () -> screen.activity.recordController.encoder != null && screen.activity.recordController.encoder.running));
            // 301 is one past 300. The call runs on the test thread, and the asserts right after
            // it expect the button text and videoStarted to have changed already.
            screen.activity.recordController.updateTimer(301L);
            assertEquals("Record", screen.activity.binding.recordButton.getText().toString());
            assertFalse(screen.activity.recordController.videoStarted);
            // A second file shows the timed stop also finished its video.
            assertTrue(screen.waitFor(10, () -> files(movies).length == 2 && files(movies)[1].getName().startsWith("CVideo_")));
        }
    }

    /**
     * Waits up to 1 s (100 steps of 10 ms) for the encoder thread to report parked, then clears
     * the flag and unparks it, so each call wakes it once. If the thread never parked, the unpark
     * still leaves a permit and its next park returns at once.
     */
    static void wake(VideoEncoder encoder) throws InterruptedException {
        for (int t = 0; t < 100 && !encoder.parked; t++) Thread.sleep(10);
        encoder.parked = false;
        LockSupport.unpark(encoder);
    }

    @Test
    public void wokenWithNoFrameMoreOftenThanItHasBuffersTheEncoderStillFinishes() throws Exception {
        File movies = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        VideoEncoder encoder = new VideoEncoder(RuntimeEnvironment.getApplication(), 64, 48);
        encoder.start();
        // Twelve wake-ups while frameQueue is empty; the encoder must get through each one without
        // a frame.
        for (int i = 0; i < 12; i++) wake(encoder);
        // One frame of the same 64x48 size the encoder was built with.
        encoder.frameQueue.add(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        wake(encoder);
        // endOfStream is set only after the frame's wake-up, and one more wake-up lets the thread
        // see it and end.
        encoder.endOfStream = true;
        wake(encoder);
        // Waits up to 10 s for the encoder thread to end. The asserts then need the muxer started
        // and a non-empty file named with the prefix plus outputFileName.
        encoder.join(10_000);
        assertTrue(encoder.muxerStarted);
        assertTrue(new File(movies, "CVideo_" + encoder.outputFileName).length() > 0);
    }

    @Test
    public void screenshotSavesTheFrameOrAsksTheCamera() throws Exception {
        try (CameraStandInProcess cam = CameraStandInProcess.start(); MainScreen screen = new MainScreen()) {
            File pictures = screen.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // Clears pictures from earlier tests, since the count below must be exactly 1.
            for (File f : files(pictures)) f.delete();
            assertTrue(screen.waitFor(10, () -> screen.state().equals("Connected")));
            // The driving recorder model is type 1: the frame is saved on the phone.
            assertEquals(1, screen.activity.mode);
            assertEquals("Screenshot", screen.activity.binding.captureLabel.getText().toString());
            // Paused, the frame is shown as it came; what is shown is not the frame a capture saves.
            screen.click(R.id.pause_check);
            // waitFor must time out here: lastBitmap stays unrecycled for the whole second of the
            // pause.
            assertFalse(screen.waitFor(1, () -> CameraStreamManager.getInstance().lastBitmap.isRecycled()));
            // The folder is listed right after the click with no wait, so in mode 1 the file
            // exists by the time performClick returns.
            screen.click(R.id.capture_button);
            File[] saved = files(pictures);
            assertEquals(1, saved.length);
            assertTrue(saved[0].getName().matches("\\d{14}\\.jpeg"));
            byte[] jpeg = java.nio.file.Files.readAllBytes(saved[0].toPath());
            Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            // The saved picture is 640 wide, the width of the stream frame.
            assertEquals(640, picture.getWidth());
            ToastNoDoneDialogFragment tip = (ToastNoDoneDialogFragment) screen.activity.getSupportFragmentManager().findFragmentByTag("tip");
            assertEquals("Screenshot saved", tip.binding.messageText.getText().toString());

            // In mode 2 the camera takes the picture (command 10017) into its own screenshots.
            ((ControlPresenter) CameraStreamManager.getInstance().listener).onCameraType(2);
            // onCameraType is called directly on the presenter, as a reply from the camera would
            // be, and the screen's mode must follow within 2 s.
            assertTrue(screen.waitFor(2, () -> screen.activity.mode == 2));
            assertEquals("Capture", screen.activity.binding.captureLabel.getText().toString());
            assertEquals(View.GONE, screen.activity.binding.controlBar.modePanel.getVisibility());
            screen.click(R.id.capture_button);
            assertTrue(screen.waitFor(5, () -> files(cam.screenshots).length == 1));
            assertEquals(1, files(pictures).length);
        }
    }
}
