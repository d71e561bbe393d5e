/*
 * Walks the app's screens on the host. launch builds each activity from the last started intent
 * and pumps its main looper every 100 ms until the time runs out or the activity finishes. After
 * each pump it agrees to a consent dialog if one is showing and saves the screen. save writes the
 * visible texts and a PNG under target/screens, and prints the texts only when they change, so the
 * log shows each new state once. At most five screens are visited, and the walk ends sooner when a
 * screen starts no other activity.
 */
package com.quavidex.cvideo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.quavidex.videoprocess.R;

import app.camera.SurfaceShadow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android's launcher does, with Robolectric as its host: the launcher activity,
 * then each screen it opens. Prints the texts each screen shows and saves a PNG of it in
 * target/screens, a surface's content (the camera's stream) drawn with it. Run by build/start.sh;
 * -Dlaunch.seconds=N keeps each screen running up to N s
 * (a screen that finishes itself, as the splash does, hands on at once).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SurfaceShadow.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user answers the location request with "allow".
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Defaults to 5 seconds per screen.
        long seconds = Long.getLong("launch.seconds", 5);
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // The screen runs for a while in real time, its main thread kept going.
            long end = System.currentTimeMillis() + seconds * 1000;
            do {
                shadowOf(Looper.getMainLooper()).idle();
                agreeToConsent(activity, screen);
                save(activity, screen);
                Thread.sleep(100);
            } while (System.currentTimeMillis() < end && !activity.isFinishing());
            // Null when the screen started nothing, which ends the walk.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    /**
     * The privacy consent of the first start is shown, then agreed to as the user would.
     */
    static void agreeToConsent(Activity activity, int screen) throws Exception {
        DialogFragment consent = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("consent");
        // Returns unless the fragment exists and its dialog is on screen, so calls after the click
        // do nothing.
        if (consent == null || consent.getDialog() == null || !consent.getDialog().isShowing()) return;
        // The dialog has its own window, so it is saved apart from the activity's decor view.
        save(consent.getDialog().getWindow().getDecorView(), screen + "-consent");
        consent.getDialog().findViewById(R.id.tv_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void save(Activity activity, int screen) throws Exception {
        save(activity.getWindow().getDecorView(), screen + "-" + activity.getClass().getSimpleName());
    }

    static void save(View root, String name) throws Exception {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        File folder = new File("target/screens");
        folder.mkdirs();
        File textFile = new File(folder, name + ".txt");
        String shown = texts.toString();
        // Compares with the file from a previous run too, so texts unchanged since an earlier run
        // are not printed again.
        if (!textFile.exists() || !shown.equals(new String(java.nio.file.Files.readAllBytes(textFile.toPath())))) {
            System.out.println("== " + name + "\n" + shown);
            java.nio.file.Files.write(textFile.toPath(), shown.getBytes());
        }
        // At least 1 by 1, because createBitmap rejects a zero size, which a view not laid out yet
        // reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // Drawing the decor view runs SurfaceShadow's dispatchDraw, which puts the surface bitmap
        // into the PNG.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void collect(View view, StringBuilder texts) {
        // A view that is not visible skips its whole subtree, so nothing under a hidden parent is
        // collected.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and other TextView subclasses count as well; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
