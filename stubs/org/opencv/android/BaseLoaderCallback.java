// Stand-in for OpenCV's Android-only org.opencv.android.BaseLoaderCallback (not served). The app
// loads OpenCV's natives itself (openpnp's nu.pattern.OpenCV) and then reports the result here.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback {
    public static final int SUCCESS = 0;
    public static final int INIT_FAILED = 255;

    protected Context mAppContext;

    public BaseLoaderCallback(Context context) {
        this.mAppContext = context;
    }

    /** Called with SUCCESS once the natives are loaded, or with INIT_FAILED. */
    public void onManagerConnected(int status) {
        // Logs an error even for SUCCESS; the library's does nothing then.
        Log.e("OpenCV", "OpenCV loading failed, status " + status);
    }
}
