/*
 * Holds a FrameLayout root and one message TextView. It is built only through the constructor,
 * since no inflate or bind is declared.
 */
package com.quavidex.cvideo.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogToastNoDoneBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView messageText;

  public DialogToastNoDoneBinding(@NonNull FrameLayout view, @NonNull TextView messageText) {
    this.rootView = view;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
