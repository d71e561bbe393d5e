/*
 * The tests open the real main screen through MainScreen, click its controls and feed synthetic
 * bitmaps to CameraStreamManager.processFrame. They then check the returned size or a few pixel
 * values. With one white square on black, four red values across its left edge show whether the
 * edge stays a hard step or is softened or reshaped.
 */
package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;

import app.camera.net.CameraStreamManager;
import app.control.ControlPresenter;

import com.quavidex.videoprocess.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** processFrame on real OpenCV, driven by the main screen's controls; no camera connected. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameProcessingTest {

    /** A black frame with a white square whose left edge is at x. */
    static Bitmap frame(int width, int height, int x) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        canvas.drawRect(x, height / 4f, x + width / 3f, height * 3 / 4f, white);
        return bitmap;
    }

    /** The main screen as a type 1 camera connecting sets it up, on the main thread. */
    static MainScreen screen() throws Exception {
        MainScreen screen = new MainScreen();
        ((ControlPresenter) CameraStreamManager.getInstance().listener).onCameraType(1);
        // onCameraType is called directly on the listener, which must be a ControlPresenter;
        // waitFor then runs the main looper for up to a second until the activity's mode is 1.
        screen.waitFor(1, () -> screen.activity.mode == 1);
        return screen;
    }

    static Bitmap process(Bitmap bitmap) {
        // The input is copied on each call, so one source bitmap can be reused whatever
        // processFrame does with what it receives.
        return CameraStreamManager.getInstance().processFrame(bitmap.copy(Bitmap.Config.ARGB_8888, false));
    }

    /** Grey values across the square's left edge in the middle row. */
    static String edge(Bitmap b, int x) {
        StringBuilder s = new StringBuilder();
        // Reads pixels x-2 to x+1 on the middle row; an untouched edge at x gives 0 0 255 255.
        for (int i = x - 2; i <= x + 1; i++) s.append(Color.red(b.getPixel(i, b.getHeight() / 2))).append(' ');
        return s.toString();
    }

    static long difference(Bitmap a, Bitmap b) {
        long sum = 0;
        // Every second pixel in each direction, red channel only, is compared; b must be at least
        // as large as a.
        for (int y = 0; y < a.getHeight(); y += 2) {
            for (int x = 0; x < a.getWidth(); x += 2) sum += Math.abs(Color.red(a.getPixel(x, y)) - Color.red(b.getPixel(x, y)));
        }
        return sum;
    }

    @Test
    public void controlsChangeTheFramesShown() throws Exception {
        try (MainScreen screen = screen()) {
            Bitmap input = frame(640, 480, 200);
            // Frame size: the frame is resized to 80% of the option in height.
            screen.click(R.id.size_large);
            assertEquals(960, process(input).getHeight());
            screen.click(R.id.size_small);
            // Blur and sharpen both start switched on, so this frame is the reference for the
            // combined filters.
            Bitmap both = process(input);
            assertEquals(640, both.getWidth());
            assertEquals(480, both.getHeight());

            screen.click(R.id.sharpen_check); // blur alone: a soft edge
            Bitmap blurred = process(input);
            assertEquals("0 64 191 255 ", edge(blurred, 200));
            screen.click(R.id.blur_check); // neither: the sharpening kernel alone keeps the step
            assertEquals("0 0 255 255 ", edge(process(input), 200));
            screen.click(R.id.blur_check);
            screen.click(R.id.sharpen_check);
            assertFalse(edge(both, 200).equals(edge(blurred, 200)));
            screen.click(R.id.level_1); // the extra pass sharpens the blurred edge further
            assertFalse(edge(process(input), 200).equals(edge(both, 200)));

            // Paused: the frame is shown as it came, unfiltered and at its own size.
            screen.click(R.id.pause_check);
            Bitmap paused = process(frame(320, 240, 100));
            assertEquals(320, paused.getWidth());
            assertEquals("0 0 255 255 ", edge(paused, 100));
            screen.click(R.id.pause_check);
            // Unpausing brings back the small size, seen as a height of 480 again.
            assertEquals(480, process(input).getHeight());
        }
    }

    @Test
    public void stabiliseTakesTheShakeOut() throws Exception {
        try (MainScreen screen = screen()) {
            screen.click(R.id.stabilise_check);
            // A new frame size starts a new path; then the camera shakes 12 px to the right.
            Bitmap still = process(frame(400, 300, 100));
            Bitmap shaken = process(frame(400, 300, 112));
            Bitmap plain = frame(400, 300, 112);
            screen.click(R.id.stabilise_check);
            Bitmap unstabilised = process(plain);
            // Moving most of the 12 px back must leave less than a quarter of the difference seen
            // without stabilising.
            assertTrue(difference(shaken, still) * 4 < difference(unstabilised, still));
        }
    }

    @Test
    public void withoutCameraRecordAndCaptureDoNothing() throws Exception {
        // A plain MainScreen, without onCameraType, stays in the state before any camera is found.
        try (MainScreen screen = new MainScreen()) {
            screen.click(R.id.record_button);
            screen.click(R.id.capture_button);
            assertNull(screen.activity.recordController.encoder);
            assertEquals("Record", screen.activity.binding.recordButton.getText().toString());
            // An empty pictures directory shows that capture saved no file.
            assertEquals(0, screen.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).list().length);
            assertNull(screen.activity.getSupportFragmentManager().findFragmentByTag("tip"));
            assertEquals("Disconnected", screen.state());
        }
    }
}
