package com.quavidex.cvideo.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

/**
 * The FrameLayout root holds a NumberPickerView plus message and title texts.
 */
public final class DialogExposureCompensationBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final NumberPickerView numberPicker;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView titleText;

  /**
   * messageText precedes titleText. Both are TextViews, so a swap compiles silently.
   */
  public DialogExposureCompensationBinding(@NonNull FrameLayout view,
      @NonNull NumberPickerView numberPicker, @NonNull TextView messageText,
      @NonNull TextView titleText) {
    this.rootView = view;
    this.numberPicker = numberPicker;
    this.messageText = messageText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
