package com.quavidex.cvideo.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * previewContainer is also the root view. There is no separate rootView field.
 */
public final class ActivityScreenshotPreviewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout previewContainer;

  /**
   * The first argument becomes both previewContainer and the value getRoot returns.
   */
  public ActivityScreenshotPreviewBinding(@NonNull FrameLayout view,
      @NonNull ImageView imageView) {
    this.previewContainer = view;
  }

  @Override
  @NonNull
  public View getRoot() {
    return previewContainer;
  }
}
