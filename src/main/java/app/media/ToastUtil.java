/*
 * Shows string resources through one shared Toast, so each message replaces the text of the
 * current toast instead of queueing another.
 */
package app.media;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static Toast toast = null;// single toast instance reused for every message
public static void showToast(Context context, int resId) {
    String toastMsg = context.getString(resId);
    if (toast == null) {
        // Double-checked creation; the Toast is built on the application context, not the
        // caller's.
        synchronized (ToastUtil.class) {
            if (toast == null) {
                toast = Toast.makeText(context.getApplicationContext(), " ", Toast.LENGTH_SHORT);
            }
        }
    }
    toast.setText(toastMsg);
    toast.setDuration(Toast.LENGTH_SHORT);
    toast.show();
}
}
