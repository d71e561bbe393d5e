/*
 * Runs the camera section of SettingActivity against a CameraStandInProcess started in the test.
 * The CameraStreamManager searches for it and connects; each dialog's confirm then sends a change,
 * and reopening the screen reads the values back. Replies arrive from outside the main thread, so
 * waitFor polls: it idles the main looper, checks the condition and sleeps 50 ms, failing after 15
 * s. tearDown closes the manager and clears its static instance so the next test builds a fresh
 * one.
 */
package com.quavidex.cvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.camera.net.CameraStreamManager;

import camera.CameraStandInProcess;

import com.quavidex.cvideo.databinding.DialogExposureCompensationBinding;
import com.quavidex.cvideo.databinding.DialogFormatBinding;
import com.quavidex.cvideo.databinding.DialogLensFlipBinding;
import com.quavidex.cvideo.databinding.DialogLoopRecordingBinding;
import com.quavidex.cvideo.databinding.DialogResetBinding;
import com.quavidex.cvideo.databinding.LayoutDrivingFeaturesBinding;
import com.quavidex.cvideo.dialog.BaseDialog;
import com.quavidex.videoprocess.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The camera section of the settings screen against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingCameraTest {
    @After
    public void tearDown() {
        CameraStreamManager.getInstance().close();
        CameraStreamManager.instance = null;
    }

    /**
     * The looper is idled before every check, so updates the connection posts to the main thread
     * run before the condition is read.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(50);
        }
    }

    /** Opens the camera settings and waits for the camera's parameters; returns the rows. */
    static SettingActivity open(String lensFlip) throws InterruptedException {
        SettingActivity activity = SettingActivityTest.open(2);
        TextView flip = activity.binding.layDrivingFeatures.tvLensFlip;
        // The lens-flip row leaves "Loading…" only after the parameters are handled, so matching
        // the expected label marks the point where all rows are filled.
        waitFor(() -> flip.getText().toString().equals(lensFlip));
        return activity;
    }

    /**
     * findFirst().get() throws NoSuchElementException when the tap opened no dialog, as happens
     * while rows are still loading. The cast to T is unchecked, so a wrong binding type fails only
     * at the caller's assignment.
     */
    static <T> T dialog(SettingActivity activity, int row) {
        activity.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        @SuppressWarnings("unchecked")
        T binding = (T) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BaseDialog).map(f -> ((BaseDialog<?>) f).binding).findFirst().get();
        return binding;
    }

    static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachDialogChangesTheCamerasParameters() throws Exception {
        try (CameraStandInProcess cam = CameraStandInProcess.start()) {
            // A one-byte recording is placed in cam.records; confirming the format dialog later
            // must empty that folder.
            Files.write(new File(cam.records, "20240501093015.mp4").toPath(), new byte[]{1});
            CameraStreamManager manager = CameraStreamManager.getInstance();
            manager.startSearch();
            // The client must exist before the screen opens, or the parameter request has nothing
            // to go through.
            waitFor(() -> manager.client != null);

            SettingActivity activity = open("Normal");
            LayoutDrivingFeaturesBinding rows = activity.binding.layDrivingFeatures;
            assertEquals("CAM-STANDIN-1.0", rows.tvDeviceVersion.getText().toString());
            assertEquals("2 minutes", rows.tvAutomaticRecording.getText().toString());
            assertEquals("0", rows.tvExposureCompensation.getText().toString());

            DialogLoopRecordingBinding loop = dialog(activity, R.id.lay_auto_recording);
            // "2 minutes" opens the picker at 1, so picker values are minutes minus one; setting 2
            // must read back as "3 minutes".
            assertEquals(1, loop.pickerTime.getValue());
            loop.pickerTime.setValue(2);
            tap(loop.tvConfirm);
            DialogExposureCompensationBinding exposure = dialog(activity, R.id.lay_exposure_compensation);
            // Picker position 5 means 0, so position 7 means +2, which reads back as "2".
            exposure.pickerExposure.setValue(7);
            tap(exposure.tvConfirm);
            DialogLensFlipBinding flip = dialog(activity, R.id.lay_lens_flip);
            flip.pickerRotate.setValue(3);
            tap(flip.tvConfirm);
            DialogFormatBinding format = dialog(activity, R.id.lay_format);
            tap(format.tvConfirm);
            activity.finish();

            // Read back from the camera by opening the screen again.
            rows = open("Mirror and flip").binding.layDrivingFeatures;
            assertEquals("3 minutes", rows.tvAutomaticRecording.getText().toString());
            assertEquals("2", rows.tvExposureCompensation.getText().toString());
            // The format's effect on the folder is awaited separately, since it need not be done
            // when the rows refresh.
            waitFor(() -> cam.records.list().length == 0);

            SettingActivity again = SettingActivityTest.open(2);
            // Waits until the screen reports idle before opening the reset dialog.
            waitFor(() -> again.isIdle());
            DialogResetBinding reset = dialog(again, R.id.lay_reset);
            tap(reset.tvConfirm);
            // Reset shows "Normal" at once; reopening confirms the camera itself went back to "2
            // minutes" and exposure "0".
            assertEquals("Normal", again.binding.layDrivingFeatures.tvLensFlip.getText().toString());
            rows = open("Normal").binding.layDrivingFeatures;
            assertEquals("2 minutes", rows.tvAutomaticRecording.getText().toString());
            assertEquals("0", rows.tvExposureCompensation.getText().toString());
            assertTrue(cam.process.isAlive());
        }
    }
}
