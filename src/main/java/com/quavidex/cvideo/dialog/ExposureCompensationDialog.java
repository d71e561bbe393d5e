/*
 * Lets the user pick an exposure compensation from -5 to 5 on a picker indexed 0 to 10. The
 * constructor shifts the caller's value by 5 into picker range. On either button the dialog closes
 * and passes the tapped view to the listener from BaseDialog, tagged with the picked value shifted
 * back.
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

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.quavidex.cvideo.databinding.DialogExposureCompensationBinding;
import com.quavidex.videoprocess.R;

/**
 * 曝光对话框
 */
public class ExposureCompensationDialog extends BaseDialog<DialogExposureCompensationBinding> implements View.OnClickListener  {

    /**
     * Picker index from 0 to 10; index 5 means a compensation of 0.
     */
    public int exposureValue;

    public ExposureCompensationDialog(int exposureValue) {
        this.exposureValue = 5 + exposureValue;

        // Out-of-range input falls back to a compensation of 0. Example: -2 becomes index 3, while
        // 7 becomes 12 and is reset to 5.
        if (this.exposureValue < 0 || this.exposureValue > 10) {
            this.exposureValue = 5;//默认是0
        }
    }

    @Override
    public DialogExposureCompensationBinding inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View root = inflater.inflate(R.layout.dialog_exposure_compensation, container, false);
        int missingId = R.id.picker_exposure;
        NumberPickerView pickerExposure = root.findViewById(R.id.picker_exposure);
        if (pickerExposure != null) {
            missingId = R.id.tv_cancel;
            TextView tvCancel = root.findViewById(R.id.tv_cancel);
            if (tvCancel != null) {
                missingId = R.id.tv_confirm;
                TextView tvConfirm = root.findViewById(R.id.tv_confirm);
                if (tvConfirm != null) {
                    return new DialogExposureCompensationBinding((FrameLayout) root, pickerExposure, tvCancel, tvConfirm);
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void setupViews(View root, Bundle savedInstanceState) {
        binding.tvCancel.setOnClickListener(this);
        binding.tvConfirm.setOnClickListener(this);

        binding.pickerExposure.setMinValue(0);
        binding.pickerExposure.setMaxValue(10);
        binding.pickerExposure.setValue(this.exposureValue);
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
        if (onClickListener != null) {
            int curValue = binding.pickerExposure.getValue();

            // Both buttons get this tag, so the listener must check the view id. Example: index 8
            // gives 8 - 5 = 3. Without a listener, no tag is set.
            v.setTag(curValue - 5);
            onClickListener.onClick(v);
        }
    }
}
