/*
 * Builds the screenshot preview binding straight from inflate. It inflates the
 * activity_screenshot_preview layout and keeps the layout's FrameLayout root and the iv_screenshot
 * ImageView; getRoot returns the root.
 */
package com.quavidex.cvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quavidex.videoprocess.R;

public final class ActivityScreenshotPreviewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final ImageView imageView;

  public ActivityScreenshotPreviewBinding(@NonNull FrameLayout view,
      @NonNull ImageView imageView) {
    this.previewContainer = view;
    this.imageView = imageView;
  }

  @NonNull
  public static ActivityScreenshotPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root receives no container layout params and is not attached
    // anywhere. The cast on the next line requires a FrameLayout at the top of the layout.
    View root = inflater.inflate(R.layout.activity_screenshot_preview, null, false);
    return new ActivityScreenshotPreviewBinding((FrameLayout) root, root.findViewById(R.id.iv_screenshot));
  }

  @Override
  @NonNull
  public View getRoot() {
    return previewContainer;
  }
}
