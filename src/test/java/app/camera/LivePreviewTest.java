/*
 * The test starts CameraStandInProcess as a separate process, opens the main screen and polls the
 * activity through MainScreen.waitFor, so every step has a time limit instead of a fixed delay.
 * The preview's surface is read through SurfaceShadow to show that frames reach the screen. The
 * process variable is reassigned on reconnection, so the finally block closes whichever process
 * was started last.
 */
package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import app.camera.net.CameraStreamManager;

import camera.CameraStandInProcess;

import com.quavidex.videoprocess.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

/** The live preview against the camera stand-in: search, connect, stream, show, angle, lose and find again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SurfaceShadow.class)
public class LivePreviewTest {

    /** Counts the surface's pixels that are neither the background placeholder nor black. */
    static int framePixels(Bitmap surface) {
        int count = 0;
        for (int y = 0; y < surface.getHeight(); y += 4) {
            for (int x = 0; x < surface.getWidth(); x += 4) {
                // The mask drops alpha so only the colour is compared; sampling every fourth pixel
                // keeps the loop short.
                int p = surface.getPixel(x, y) & 0xffffff;
                if (p != 0x202020 && p != 0) count++;
            }
        }
        return count;
    }

    @Test
    public void imuCameraStreamsRotatesAndReconnects() throws Exception {
        CameraStandInProcess cam = CameraStandInProcess.start("--model", "EAR_CAMERA", "--imu", "6");
        try (MainScreen screen = new MainScreen()) {
            SurfaceShadow surface = Shadow.extract(screen.activity.binding.previewView);
            assertTrue("connected", screen.waitFor(10, () -> screen.state().equals("Connected")));
            // EAR_CAMERA with 6 IMU axes is type 3: the mode panel stays, the gyro is on.
            assertEquals(3, screen.activity.mode);
            assertTrue(screen.activity.binding.previewView.hasGyro);
            assertTrue("frames on the surface", screen.waitFor(5, () -> framePixels(surface.surface) > 1000));
            assertTrue("data rate", screen.waitFor(3, () -> screen.activity.binding.speedText.getText().toString().matches("\\d+ fps \\d+ KB/s")));

            // The angle polled from the sensor (the stand-in turns 10 degrees a second) turns the
            // preview only while rotate is selected.
            assertTrue(screen.waitFor(3, () -> screen.activity.rotateAngle > 0));
            // The preview keeps -1 while rotate is not selected, even though the activity already
            // holds a positive angle.
            assertEquals(-1f, screen.activity.binding.previewView.rotateAngle, 0f);
            screen.click(R.id.rotate_button);
            assertTrue(screen.activity.binding.previewView.showCircleView);
            float angle = screen.activity.binding.previewView.rotateAngle;
            assertTrue(angle > 0);
            // angle is captured once; the wait passes only when the preview has moved on from it
            // and matches the latest polled angle.
            assertTrue(screen.waitFor(2, () -> screen.activity.binding.previewView.rotateAngle != angle
                    && screen.activity.binding.previewView.rotateAngle == screen.activity.rotateAngle));

            // The camera goes away: disconnected, and the heartbeat keeps searching until it is back.
            cam.close();
            assertTrue("disconnected", screen.waitFor(15, () -> screen.state().equals("Disconnected")));
            cam = CameraStandInProcess.start("--model", "EAR_CAMERA", "--imu", "6");
            // processing must also be true, so reconnection counts only once frames are being
            // handled again, not merely when the state text changes.
            assertTrue("reconnected", screen.waitFor(15, () -> screen.state().equals("Connected")
                    && CameraStreamManager.getInstance().processing));
        } finally {
            cam.close();
        }
    }
}
