/*
 * Shows a short tip in a borderless, transparent dialog that handles no clicks and closes itself
 * two seconds after its view is built. The tip text comes from the fragment arguments under the
 * key intent_toast_tip, so the fragment must be given arguments before it is shown. A timer
 * subscription started in onCreateView does the closing. onDismiss and onDestroyView both dispose
 * it, so it cannot fire after the dialog has gone another way, such as a touch outside.
 */
package com.quavidex.cvideo.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.quavidex.cvideo.databinding.DialogToastNoDoneBinding;
import com.quavidex.videoprocess.R;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/*
* 描述：不处理任何点击事件的弹窗, 短时间显示后自动消失
* */
public class ToastNoDoneDialogFragment extends DialogFragment {

    public DialogToastNoDoneBinding binding;
    public Disposable timerDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_toast_no_done, container, false);
        TextView tvTip = dialogView.findViewById(R.id.tv_tip);

        if (tvTip == null) {
            String resourceName = dialogView.getResources().getResourceName(R.id.tv_tip);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        binding = new DialogToastNoDoneBinding((FrameLayout) dialogView, tvTip);


        // Window features take effect only if requested before the dialog's content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        getDialog().setCanceledOnTouchOutside(true);

        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), android.R.color.transparent));

        binding.messageText.setText(getArguments().getString("intent_toast_tip"));

        //两秒后自动关闭提示窗
        timerDisposable = Observable.timer(2, TimeUnit.SECONDS)
                .subscribe(aLong -> {
                    dismissAllowingStateLoss();
                });


        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            // Covers the view being destroyed before the two seconds pass.
            timerDisposable.dispose();
        }

        // Dropped so the destroyed views are not held by the fragment.
        binding = null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }
}
