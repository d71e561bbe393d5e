package com.quavidex.cvideo.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Same shape as DialogFormatBinding: a FrameLayout root with the cancel and done texts.
 */
public final class DialogDeleteBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDone;

  /**
   * tvCancel comes before tvDone. Both are TextViews, so a swap still compiles.
   */
  public DialogDeleteBinding(@NonNull FrameLayout view, @NonNull TextView tvCancel,
      @NonNull TextView tvDone) {
    this.rootView = view;
    this.tvCancel = tvCancel;
    this.tvDone = tvDone;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
