/*
 * Wraps a preview screen whose root is a FrameLayout. That container is the only view kept and the
 * one getRoot returns. Instances come only from the constructor, since no inflate or bind is
 * declared.
 */
package com.quavidex.cvideo.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityRecordPreviewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout previewContainer;

  public ActivityRecordPreviewBinding(@NonNull FrameLayout view, @NonNull ImageView wifiStatusIcon,
      @NonNull ImageView wifiToggleIcon) {
    this.previewContainer = view;
  }

  @Override
  @NonNull
  public View getRoot() {
    return previewContainer;
  }
}
