/*
 * Checks the privacy consent that SplashActivity shows under the fragment tag "consent". Its two
 * clickable spans open PrivacyAgreementActivity with a URL extra. Agreeing dismisses the dialog,
 * lets the splash go on to MainActivity and is remembered, so a later start shows no dialog.
 * Disagreeing finishes the splash, leaves privacy_agreed false and starts nothing.
 */
package com.quavidex.cvideo.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.quavidex.cvideo.activity.MainActivity;
import com.quavidex.cvideo.activity.PrivacyAgreementActivity;
import com.quavidex.cvideo.activity.SplashActivity;

import app.media.AgreementLinks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The privacy consent that the splash screen asks for before anything else. */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Location permissions are granted up front, so the tests follow the path where they are
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * The one-element array hands the built activity back to the caller, while the return value is
     * the consent dialog, or null when none was added.
     */
    CommonDialog startSplash(SplashActivity[] splash) throws Exception {
        // The launcher intent starts the splash as the home screen would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        splash[0] = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (CommonDialog) splash[0].getSupportFragmentManager().findFragmentByTag("consent");
    }

    void waitPastSplash() throws InterruptedException {
        // This is a real sleep, not an advance of the looper clock; the following idle then runs
        // whatever became due. 1700 ms is the time the tests allow for the splash to be over.
        Thread.sleep(1700);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void consentLinksOpenThePagesAndAgreeGoesOnOnce() throws Exception {
        SplashActivity[] splash = new SplashActivity[1];
        CommonDialog dialog = startSplash(splash);
        assertTrue(dialog.getDialog().isShowing());
        waitPastSplash();
        // While consent is pending, nothing is started even after the splash time has passed.
        assertNull(shadowOf(app).getNextStartedActivity());

        Spanned message = (Spanned) dialog.messageView.getText();
        ClickableSpan[] links = message.getSpans(0, message.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] urls = new String[2];
        for (int i = 0; i < 2; i++) {
            links[i].onClick(dialog.messageView);
            // Each click's intent is popped right away, so the next link's intent is read on its
            // own.
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(PrivacyAgreementActivity.class.getName(), page.getComponent().getClassName());
            urls[i] = page.getStringExtra("URL");
        }
        assertEquals("file:///android_asset/user.html", urls[0]);
        assertEquals("file:///android_asset/privacy.html", urls[1]);
        // A listener given to a link runs when it is tapped, before its page opens.
        List<String> heard = new ArrayList<>();
        // The spans are inner classes, so they are created through an AgreementLinks instance
        // built on the splash activity.
        AgreementLinks agreementLinks = new AgreementLinks(splash[0]);
        agreementLinks.new UserAgreementSpan(v -> heard.add("user")).onClick(dialog.messageView);
        agreementLinks.new PrivacyPolicySpan(v -> heard.add("privacy")).onClick(dialog.messageView);
        assertEquals(Arrays.asList("user", "privacy"), heard);

        dialog.positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
        waitPastSplash();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Agreed once: the next start asks no more.
        assertNull(startSplash(splash));
    }

    @Test
    public void disagreeLeavesTheApp() throws Exception {
        SplashActivity[] splash = new SplashActivity[1];
        CommonDialog dialog = startSplash(splash);
        dialog.negativeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second tap, once the dialog is gone, does nothing more.
        dialog.negativeButton.performClick();
        assertTrue(splash[0].isFinishing());
        // The default is false, so the check passes whether the key is missing or was written as
        // false.
        assertFalse(app.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("privacy_agreed", false));
        waitPastSplash();
        // After disagreeing, the splash wait must not lead on to any other screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
