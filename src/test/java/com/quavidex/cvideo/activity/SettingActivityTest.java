/*
 * Drives SettingActivity with no camera connected. open() builds it with an INTENT_TYPE extra:
 * type 1 hides the camera section and type 2 shows it. reply() feeds it a camera response by
 * posting an EventBusMessage on the default EventBus, then idles the main looper so the resulting
 * view updates run. click() taps a row and returns the first BaseDialog the fragment manager
 * holds, or null when the tap opened none. SettingCameraTest reuses open() and the same row IDs.
 */
package com.quavidex.cvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.camera.net.JsonResult;
import app.update.UpdateChecker;

import com.quavidex.cvideo.bean.EventBusMessage;
import com.quavidex.cvideo.databinding.DialogExposureCompensationBinding;
import com.quavidex.cvideo.databinding.DialogLensFlipBinding;
import com.quavidex.cvideo.dialog.BaseDialog;
import com.quavidex.cvideo.dialog.LoadingDialog;
import com.quavidex.videoprocess.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;

/** The settings screen without a camera: its rows, the parameter reply, the agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Before
    public void setUp() {
        // Clears the static UpdateChecker instance before each test, so a value left by an earlier
        // test does not carry over.
        UpdateChecker.instance = null;
    }

    static SettingActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("INTENT_TYPE", type);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /**
     * A null json gives a JsonResult with a null object, which the failed-reply case uses.
     */
    static void reply(int code, boolean success, String json) throws Exception {
        EventBus.getDefault().post(new EventBusMessage("EVENT_CMD_RESPONSE",
                new JsonResult(code, success, json == null ? null : new JSONObject(json))));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View v) {
        return ((android.widget.TextView) v).getText().toString();
    }

    /**
     * findFirst takes whichever BaseDialog comes first, so the result is only meaningful when at
     * most one dialog is open.
     */
    BaseDialog<?> click(SettingActivity activity, int row) {
        activity.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BaseDialog).map(f -> (BaseDialog<?>) f).findFirst().orElse(null);
    }

    @Test
    public void typeOneShowsVersionWithoutCameraSectionAndBackLeaves() {
        SettingActivity activity = open(1);
        // Type 1 hides the camera section and shows the app version with no new-version marker.
        assertEquals(View.GONE, activity.binding.layDrivingFeatures.getRoot().getVisibility());
        assertEquals("1.0.0", text(activity.binding.tvVersion));
        assertEquals(View.GONE, activity.binding.tvNew.getVisibility());
        View back = activity.findViewById(R.id.lay_left);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraRowsShowTheReplyAndOpenNoDialogWhileLoading() throws Exception {
        SettingActivity activity = open(2);
        assertEquals(View.VISIBLE, activity.binding.layDrivingFeatures.getRoot().getVisibility());
        // Before any reply the rows read "Loading…", and every row in the loop must open no
        // dialog.
        assertEquals("Loading…", text(activity.binding.layDrivingFeatures.tvLensFlip));
        for (int row : new int[]{R.id.lay_format, R.id.lay_auto_recording, R.id.lay_exposure_compensation,
                R.id.lay_lens_flip, R.id.lay_reset}) {
            assertNull(click(activity, row));
        }
        // Failed replies and replies to other commands change nothing.
        reply(10007, false, null);
        reply(10004, true, "{\"rotmir\":1}");
        assertEquals("Loading…", text(activity.binding.layDrivingFeatures.tvLensFlip));

        // rotmir 2 must show "Flip", record_time 3 "3 minutes", and exposure -2 the text "-2";
        // sysver is shown as given.
        reply(10007, true, "{\"sysver\":\"V2.1\",\"rotmir\":2,\"record_time\":3,\"exposure\":-2}");
        assertEquals("V2.1", text(activity.binding.layDrivingFeatures.tvDeviceVersion));
        assertEquals("3 minutes", text(activity.binding.layDrivingFeatures.tvAutomaticRecording));
        assertEquals("Flip", text(activity.binding.layDrivingFeatures.tvLensFlip));
        assertEquals("-2", text(activity.binding.layDrivingFeatures.tvExposureCompensation));

        // Absent keys and codes out of range show the defaults.
        reply(10007, true, "{\"rotmir\":7,\"record_time\":9}");
        assertEquals("", text(activity.binding.layDrivingFeatures.tvDeviceVersion));
        assertEquals("1 minute", text(activity.binding.layDrivingFeatures.tvAutomaticRecording));
        assertEquals("Normal", text(activity.binding.layDrivingFeatures.tvLensFlip));
        assertEquals("0", text(activity.binding.layDrivingFeatures.tvExposureCompensation));
    }

    @Test
    public void pickersStartAtTheCameraValueAndCancelKeepsIt() throws Exception {
        SettingActivity activity = open(2);
        reply(10007, true, "{\"rotmir\":3,\"record_time\":2,\"exposure\":8}");
        // Exposure outside -5..+5 opens at 0 (position 5).
        BaseDialog<?> exposure = click(activity, R.id.lay_exposure_compensation);
        DialogExposureCompensationBinding eb = (DialogExposureCompensationBinding) exposure.binding;
        assertEquals(5, eb.pickerExposure.getValue());
        // The picker moves to 9, but cancel keeps the raw 8 from the reply, even though it is out
        // of range.
        eb.pickerExposure.setValue(9);
        eb.tvCancel.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, activity.exposure);

        BaseDialog<?> flip = click(activity, R.id.lay_lens_flip);
        DialogLensFlipBinding fb = (DialogLensFlipBinding) flip.binding;
        // The lens-flip picker opens at the rotmir code itself, here 3.
        assertEquals(3, fb.pickerRotate.getValue());
        // Value 1 confirmed updates rotationMirror, shows "Mirror" and dismisses the dialog.
        fb.pickerRotate.setValue(1);
        fb.tvConfirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.rotationMirror);
        assertEquals("Mirror", text(activity.binding.layDrivingFeatures.tvLensFlip));
        assertFalse(flip.isAdded());
    }

    @Test
    public void agreementRowsOpenTheirPagesShippedWithTheApp() throws Exception {
        SettingActivity activity = open(1);
        activity.findViewById(R.id.rl_privacy).performClick();
        // The rows start activities from the application context, so the intents are read from the
        // application's shadow.
        Intent privacy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("file:///android_asset/privacy.html", privacy.getStringExtra("URL"));
        activity.findViewById(R.id.rl_user).performClick();
        Intent user = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PrivacyAgreementActivity.class.getName(), user.getComponent().getClassName());

        // The user-agreement intent is run to check the title, the asset URL loaded into the
        // WebView, and the loading dialog shown meanwhile.
        PrivacyAgreementActivity page = Robolectric.buildActivity(PrivacyAgreementActivity.class, user).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("User Agreement", page.binding.tvTitle.getText().toString());
        assertEquals("file:///android_asset/user.html", shadowOf(page.mWebView).getLastLoadedUrl());
        LoadingDialog loading = page.loadingDialog;
        assertTrue(loading.isAdded());
        // The test calls onPageFinished on the WebView's registered client itself; only that call
        // removes the loading dialog.
        shadowOf(page.mWebView).getWebViewClient().onPageFinished(page.mWebView, "file:///android_asset/user.html");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isAdded());

        for (String name : new String[]{"user.html", "privacy.html"}) {
            try (InputStream in = page.getAssets().open(name)) {
                // The \A delimiter makes the whole stream a single token, so next() returns the
                // full file.
                String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                assertTrue(name, html.contains(name.startsWith("user") ? "User Agreement" : "Privacy Policy"));
            }
        }
    }
}
