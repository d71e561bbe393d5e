package app.media;

import android.content.Context;
import android.util.Log;

public class OpenCvCallback extends g.b.a.b_2 {
    public OpenCvCallback(RecordConfig recordConfig, Context context) {
        super(context);
    }

    @Override
    public void b(int status) {
        if (status == 0) {
            Log.i("wch", "OpenCV loaded successfully");
        } else {
            super.b(status);
        }
    }
}
