/*
 * Holds the exposure compensation dialog views under a FrameLayout root: a NumberPickerView from
 * the numberpickerview library, plus cancel and confirm TextViews. There is no inflate or bind, so
 * the caller supplies all four views to the constructor, and getRoot hands back the FrameLayout.
 */
package com.quavidex.cvideo.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

public final class DialogExposureCompensationBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final NumberPickerView pickerExposure;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  /**
   * tvCancel precedes tvConfirm. Both are TextViews, so a swap compiles silently.
   */
  public DialogExposureCompensationBinding(@NonNull FrameLayout view,
      @NonNull NumberPickerView pickerExposure, @NonNull TextView tvCancel,
      @NonNull TextView tvConfirm) {
    this.rootView = view;
    this.pickerExposure = pickerExposure;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
