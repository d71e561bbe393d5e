/*
 * Checks SplashActivity's launch paths with a TestScheduler installed as the RxJava computation
 * scheduler, so the splash delay passes only when a test advances it. setUp grants both location
 * permissions and stores privacy_agreed in the "settings" preferences, so every test runs the path
 * where both are already given. tearDown resets RxJavaPlugins so later tests get the real
 * schedulers back.
 */
package com.quavidex.cvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    Application app;
    Intent launcher;
    // The splash timer runs on the computation scheduler: the tests move its clock.
    final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        // Installed before any activity is built, so the timer the splash schedules runs on clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The privacy consent was given at an earlier start.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("privacy_agreed", true).commit();
        launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Moves the scheduler clock, then idles the main looper so work the timer hands to the main
     * thread runs.
     */
    void waitForSplash(long millis) {
        clock.advanceTimeBy(millis, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherShowsVersionThenMainScreen() {
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertEquals("1.0.0", splash.tvVersion.getText().toString());
        // At 1499 ms nothing has started; one more millisecond reaches 1500 and MainActivity
        // starts while the splash finishes.
        waitForSplash(1499);
        assertNull(shadowOf(app).getNextStartedActivity());

        waitForSplash(1);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        assertNotNull(main.get().binding.previewView);
        main.pause().stop().destroy();
    }

    @Test
    public void leavingTheSplashCancelsTheMainScreen() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // The splash is paused and stopped before the delay passes, and advancing the full 1500 ms
        // afterwards must start nothing.
        splash.pause().stop();
        waitForSplash(1500);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void launchThatBringsTheTaskToFrontClosesAtOnce() {
        launcher.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Android goes on to onDestroy from an activity finished in onCreate.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).create().get();
        assertTrue(splash.isFinishing());
        // Empty text maps to null, so this passes only when the version label was never filled.
        assertNull(splash.tvVersion.getText().length() == 0 ? null : splash.tvVersion.getText());
    }
}
