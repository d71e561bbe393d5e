/*
 * Asks the user to confirm a reset, with only cancel and confirm buttons. Either button dismisses
 * the dialog and then, if a listener is set, forwards the clicked view unchanged, so the listener
 * decides by the view which button was pressed. inflateBinding fails with a NullPointerException
 * naming the first of the two buttons missing from the layout.
 */
package com.quavidex.cvideo.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavidex.cvideo.databinding.DialogResetBinding;
import com.quavidex.videoprocess.R;

public class ResetDialog extends BaseDialog<DialogResetBinding> implements View.OnClickListener{

    @Override
    public DialogResetBinding inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View dialogView = inflater.inflate(R.layout.dialog_reset, container, false);
        // 记录当前查找的控件ID, 缺失时用于报错
        int missingId = R.id.tv_cancel;
        TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
        if (tvCancel != null) {
            missingId = R.id.tv_confirm;
            TextView tvConfirm = dialogView.findViewById(R.id.tv_confirm);
            if (tvConfirm != null) {
                return new DialogResetBinding((FrameLayout) dialogView, tvCancel, tvConfirm);
            }
        }
        String resourceName = dialogView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void setupViews(View view, Bundle savedInstanceState) {
        binding.tvCancel.setOnClickListener(this);
        binding.tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissal happens before the callback, even when no listener is set, so either button
        // always closes the dialog.
        dismissAllowingStateLoss();
        if(onClickListener != null){
            onClickListener.onClick(v);
        }
    }
}
