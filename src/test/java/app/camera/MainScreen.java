/*
 * setup takes MainActivity through create, start and resume, as a real launch does. Work posted to
 * the main thread runs only when its looper is idled, so each helper idles it before anything is
 * checked.
 */
package app.camera;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavidex.cvideo.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Test helper: the main screen as SplashActivity opens it, its main thread kept running in real time. */
public class MainScreen implements AutoCloseable {
    public final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    public final MainActivity activity = controller.get();

    /** Runs the main thread until the condition holds; false after the given seconds. */
    public boolean waitFor(double seconds, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        // The do loop checks at least once, even with zero seconds; the real 50 ms sleep lets
        // background threads move on between idles.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    public void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public String state() {
        return activity.binding.stateText.getText().toString();
    }

    @Override
    public void close() {
        // Tearing down in order and then idling lets the activity's destroy work finish before the
        // next test.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
