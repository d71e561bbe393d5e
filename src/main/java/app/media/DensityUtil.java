/*
 * Static helpers on the application instance: dp to pixels by screen density, the installed
 * package's version name and code, and an ACTION_VIEW intent that hands an APK file to the system
 * installer.
 */
package app.media;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.quavidex.cvideo.CVideoApplication;

import java.io.File;

/**
 * Screen sizes, the app's version and the hand-over of a downloaded update to the installer.
 */
public class DensityUtil {

    public static int dpToPx(float dp) {
        float density = CVideoApplication.instance.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 is 27.5, giving 28.
        return (int) (dp * density + 0.5f);
    }

    public static PackageInfo getPackageInfo() {
        Context context = CVideoApplication.instance;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception is rethrown unchecked, so callers need no try.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    public static int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    public static void installApk(Context context, String file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(file)), "application/vnd.android.package-archive");
        // Needed when context is not an Activity, since starting an activity from another context
        // needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
