/*
 * Shows a two-button confirmation built on BaseDialog. Either button closes the dialog, then hands
 * the tapped view to the listener set through setOnClickListener, so the caller tells cancel from
 * confirm by view id.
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

import com.quavidex.cvideo.databinding.DialogFormatBinding;
import com.quavidex.videoprocess.R;

/**
 * 格式化对话框
 */
public class FormatDialog extends BaseDialog<DialogFormatBinding> implements View.OnClickListener {

    @Override
    public DialogFormatBinding inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Each lookup sets missingId first, so a missing view is reported in the
        // NullPointerException by its resource name.
        View root = inflater.inflate(R.layout.dialog_format, container, false);
        int missingId = R.id.tv_cancel;
        TextView tvCancel = root.findViewById(R.id.tv_cancel);
        if (tvCancel != null) {
            missingId = R.id.tv_confirm;
            TextView tvConfirm = root.findViewById(R.id.tv_confirm);
            if (tvConfirm != null) {
                return new DialogFormatBinding((FrameLayout) root, tvCancel, tvConfirm);
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void setupViews(View root, Bundle savedInstanceState) {
        binding.tvCancel.setOnClickListener(this);
        binding.tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses even when no listener is set, so both buttons always close the dialog.
        dismissAllowingStateLoss();
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }
}
