package com.quavidex.cvideo.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

/**
 * Same shape as DialogLoopRecordingBinding: a picker, a cancel and a confirm button under a
 * FrameLayout root.
 */
public final class DialogLensFlipBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final NumberPickerView pickerRotate;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  /**
   * tvCancel precedes tvConfirm. Both are TextViews, so a swap compiles silently.
   */
  public DialogLensFlipBinding(@NonNull FrameLayout view, @NonNull NumberPickerView pickerRotate,
      @NonNull TextView tvCancel, @NonNull TextView tvConfirm) {
    this.rootView = view;
    this.pickerRotate = pickerRotate;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
