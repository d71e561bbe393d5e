package com.quavidex.cvideo.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The FrameLayout root holds only a cancel and a confirm button.
 */
public final class DialogResetBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  /**
   * tvCancel precedes tvConfirm. Both are TextViews.
   */
  public DialogResetBinding(@NonNull FrameLayout view, @NonNull TextView tvCancel,
      @NonNull TextView tvConfirm) {
    this.rootView = view;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
