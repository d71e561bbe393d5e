package com.quavidex.cvideo.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

/**
 * Same shape as DialogLoopRecordingBinding: a picker, a title and a verify button under a
 * FrameLayout root.
 */
public final class DialogLensFlipBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final NumberPickerView valuePicker;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView confirmText;

  /**
   * titleText precedes confirmText. Both are TextViews, so a swap compiles silently.
   */
  public DialogLensFlipBinding(@NonNull FrameLayout view, @NonNull NumberPickerView valuePicker,
      @NonNull TextView titleText, @NonNull TextView confirmText) {
    this.rootView = view;
    this.valuePicker = valuePicker;
    this.titleText = titleText;
    this.confirmText = confirmText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
