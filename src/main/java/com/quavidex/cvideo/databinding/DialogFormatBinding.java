/*
 * Holds the format dialog views: a FrameLayout root with cancel and confirm TextViews. It has no
 * inflate or bind, so instances come only from the constructor, and getRoot returns the
 * FrameLayout given there.
 */
package com.quavidex.cvideo.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogFormatBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  /**
   * tvCancel comes before tvConfirm. Both are TextViews, so a swap still compiles.
   */
  public DialogFormatBinding(@NonNull FrameLayout view, @NonNull TextView tvCancel,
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
