package com.quavidex.cvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    Application app;
    Intent launcher;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    void waitForSplash() throws InterruptedException {
        Thread.sleep(1700);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherShowsVersionThenMainScreen() throws Exception {
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertEquals("1.0.0", splash.tvVersion.getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        waitForSplash();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.binding.previewView);
    }

    @Test
    public void leavingTheSplashCancelsTheMainScreen() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        splash.pause().stop();
        waitForSplash();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void launchThatBringsTheTaskToFrontClosesAtOnce() throws Exception {
        launcher.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertTrue(splash.isFinishing());
        waitForSplash();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
