/*
 * Shows a dialog whose picker has indexes 0 to 2, standing for the caller's modes 1 to 3. The
 * constructor shifts the incoming mode down by one, and onClick shifts the picked index back up.
 * Cancel and confirm both dismiss the dialog. When a listener is set, either button passes it the
 * clicked view, tagged with the chosen mode.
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

import com.quavidex.cvideo.databinding.DialogLoopRecordingBinding;
import com.quavidex.videoprocess.R;

public class LoopRecordingDialog extends BaseDialog<DialogLoopRecordingBinding> implements View.OnClickListener {

    public int loopMode;

    public LoopRecordingDialog(int loopMode) {
        // Mode 3 becomes index 2. A mode of 0, 4 or any other value outside 1..3 lands outside
        // 0..2, so it resets to index 0 and reports back as mode 1.
        int mode = loopMode - 1;
        if (mode >= 0 && mode <= 2) {
            this.loopMode = mode;
        } else {
            this.loopMode = 0;
        }
    }

    @Override
    public DialogLoopRecordingBinding inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View dialogView = inflater.inflate(R.layout.dialog_loop_recording, container, false);
        // 记录当前查找的控件ID, 缺失时用于报错
        int missingId = R.id.picker_time;
        NumberPickerView pickerTime = dialogView.findViewById(R.id.picker_time);
        if (pickerTime != null) {
            missingId = R.id.tv_cancel;
            TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
            if (tvCancel != null) {
                missingId = R.id.tv_confirm;
                TextView tvConfirm = dialogView.findViewById(R.id.tv_confirm);
                if (tvConfirm != null) {
                    return new DialogLoopRecordingBinding((FrameLayout) dialogView, pickerTime, tvCancel, tvConfirm);
                }
            }
        }
        String resourceName = dialogView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void setupViews(View view, Bundle savedInstanceState) {
        binding.tvCancel.setOnClickListener(this);
        binding.tvConfirm.setOnClickListener(this);

        binding.pickerTime.setMinValue(0);
        // Max 2 keeps the picker in step with the 0..2 range the constructor clamps to.
        binding.pickerTime.setMaxValue(2);
        binding.pickerTime.setValue(loopMode);
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
        if (onClickListener != null) {
            // Adding 1 restores the caller's numbering, so picker index 2 is sent as mode 3.
            v.setTag(binding.pickerTime.getValue() + 1);
            onClickListener.onClick(v);
        }
    }
}
