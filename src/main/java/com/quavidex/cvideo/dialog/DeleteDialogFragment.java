/*
 * Asks the user to confirm a delete. It builds its binding by hand, blocks Back and outside taps,
 * and closes on either button. Only the done button calls confirmListener, and it does so before
 * dismissing, so cancelling reports nothing to the caller.
 */
package com.quavidex.cvideo.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.quavidex.cvideo.databinding.DialogDeleteBinding;
import com.quavidex.videoprocess.R;

/**
 * 删除提示对话框
 */
public class DeleteDialogFragment extends DialogFragment {

    /**
     * Set directly by the caller. When it is null, done only closes the dialog.
     */
    public OnDeleteConfirmListener confirmListener;
    public DialogDeleteBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = this.getLayoutInflater().inflate(R.layout.dialog_delete, container, false);
        // missingId holds the id being looked up, so the exception names the first view that is
        // absent.
        int missingId = R.id.tv_cancel;
        TextView tvCancel = root.findViewById(R.id.tv_cancel);
        if (tvCancel != null) {
            missingId = R.id.tv_done;
            TextView tvDone = root.findViewById(R.id.tv_done);
            if (tvDone != null) {
                binding = new DialogDeleteBinding((FrameLayout) root, tvCancel, tvDone);

                this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
                getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                getDialog().setCanceledOnTouchOutside(false);
                getDialog().setCancelable(false);
                // Returns true for every Back event, both down and up, so Back never closes the
                // dialog; other keys fall through.
                getDialog().setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

                binding.tvCancel.setOnClickListener(v -> dismissAllowingStateLoss());
                binding.tvDone.setOnClickListener(v -> {
                    if (confirmListener != null) {
                        confirmListener.onConfirm();
                    }
                    dismissAllowingStateLoss();
                });

                return binding.getRoot();
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public interface OnDeleteConfirmListener {
        void onConfirm();
    }
}
