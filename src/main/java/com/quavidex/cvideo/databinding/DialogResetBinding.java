package com.quavidex.cvideo.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The FrameLayout root holds only a title and a verify button.
 */
public final class DialogResetBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView confirmText;

  /**
   * titleText precedes confirmText. Both are TextViews.
   */
  public DialogResetBinding(@NonNull FrameLayout view, @NonNull TextView titleText,
      @NonNull TextView confirmText) {
    this.rootView = view;
    this.titleText = titleText;
    this.confirmText = confirmText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
