/*
 * Offers a picker of flip modes 0 to 3 in a dialog with cancel and confirm buttons, opening on the
 * mode given to the constructor. inflateBinding builds the views from the layout, setupViews wires
 * the clicks and the picker range, and onClick reads the picker back. Either button dismisses the
 * dialog and hands the clicked view, tagged with the picked value, to the listener.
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

import com.quavidex.cvideo.databinding.DialogLensFlipBinding;
import com.quavidex.videoprocess.R;

public class LensFlipDialog extends BaseDialog<DialogLensFlipBinding> implements View.OnClickListener {

    public int flipMode;

    public LensFlipDialog(int flipMode) {
        // Modes outside 0..3 fall back to 0, so 5 or -1 opens the picker at 0; the range matches
        // the picker bounds set in setupViews.
        if (flipMode >= 0 && flipMode <= 3) {
            this.flipMode = flipMode;
        } else {
            this.flipMode = 0;
        }
    }

    @Override
    public DialogLensFlipBinding inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View dialogView = inflater.inflate(R.layout.dialog_lens_flip, container, false);
        // 记录当前查找的控件ID, 缺失时用于报错
        int missingId = R.id.picker_rotate;
        NumberPickerView pickerRotate = dialogView.findViewById(R.id.picker_rotate);
        if (pickerRotate != null) {
            missingId = R.id.tv_cancel;
            TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
            if (tvCancel != null) {
                missingId = R.id.tv_confirm;
                TextView tvConfirm = dialogView.findViewById(R.id.tv_confirm);
                if (tvConfirm != null) {
                    // The layout's root must be a FrameLayout; any other root fails this cast with
                    // ClassCastException.
                    return new DialogLensFlipBinding((FrameLayout) dialogView, pickerRotate, tvCancel, tvConfirm);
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

        binding.pickerRotate.setMinValue(0);
        binding.pickerRotate.setMaxValue(3);
        binding.pickerRotate.setValue(flipMode);
    }

    @Override
    public void onClick(View v) {
        // Both buttons come here, so the picked value is tagged even on cancel; the listener tells
        // the buttons apart by the view it receives.
        dismissAllowingStateLoss();
        if (onClickListener != null) {
            v.setTag(binding.pickerRotate.getValue());
            onClickListener.onClick(v);
        }
    }
}
