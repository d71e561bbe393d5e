/*
 * OpenCV loader callback: status 0 (success) is only logged, and any other status goes to
 * BaseLoaderCallback's default handling.
 */
package app.media;

import android.content.Context;
import android.util.Log;

public class OpenCvCallback extends org.opencv.android.BaseLoaderCallback {
    public OpenCvCallback(RecordConfig recordConfig, Context context) {
        super(context);
    }

    @Override
    public void onManagerConnected(int status) {
        if (status == 0) {
            Log.i("wch", "OpenCV loaded successfully");
        } else {
            super.onManagerConnected(status);
        }
    }
}
