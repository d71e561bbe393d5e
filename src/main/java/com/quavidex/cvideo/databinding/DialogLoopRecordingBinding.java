package com.quavidex.cvideo.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

/**
 * Same shape as DialogLensFlipBinding: a picker, a title and a verify button under a FrameLayout
 * root.
 */
public final class DialogLoopRecordingBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final NumberPickerView numberPicker;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView verifyButton;

  /**
   * titleText precedes verifyButton. Both are TextViews, so a swap compiles silently.
   */
  public DialogLoopRecordingBinding(@NonNull FrameLayout view, @NonNull NumberPickerView numberPicker,
      @NonNull TextView titleText, @NonNull TextView verifyButton) {
    this.rootView = view;
    this.numberPicker = numberPicker;
    this.titleText = titleText;
    this.verifyButton = verifyButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
