/*
 * Consumes every long click it receives by returning true, so the views it is set on get no
 * further long-press handling.
 */
package app.ui.listener;

import android.view.View;

import com.quavidex.cvideo.activity.PrivacyAgreementActivity;

public class PrivacyLongClickListener implements View.OnLongClickListener {
    public PrivacyLongClickListener(PrivacyAgreementActivity activity) {

    }
    // 拦截长按事件
    @Override public boolean onLongClick(View v) {
        return true;
    }
}
