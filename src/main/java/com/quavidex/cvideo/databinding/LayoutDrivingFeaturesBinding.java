/*
 * Holds the four text rows of the camera settings section, found by id in bind under its
 * LinearLayout root; it is only made from a view that another layout has already inflated.
 */
package com.quavidex.cvideo.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quavidex.videoprocess.R;

/**
 * Binding for the camera section of the settings screen (layout_driving_features), included by
 * activity_setting.
 */
public final class LayoutDrivingFeaturesBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvAutomaticRecording;

  @NonNull
  public final TextView tvDeviceVersion;

  @NonNull
  public final TextView tvExposureCompensation;

  @NonNull
  public final TextView tvLensFlip;

  public LayoutDrivingFeaturesBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvAutomaticRecording, @NonNull TextView tvDeviceVersion,
      @NonNull TextView tvExposureCompensation, @NonNull TextView tvLensFlip) {
    this.rootView = rootView;
    this.tvAutomaticRecording = tvAutomaticRecording;
    this.tvDeviceVersion = tvDeviceVersion;
    this.tvExposureCompensation = tvExposureCompensation;
    this.tvLensFlip = tvLensFlip;
  }

  /**
   * The return type is narrowed to LinearLayout, so callers get the root without a cast, unlike
   * the other bindings here, which return View.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDrivingFeaturesBinding bind(@NonNull View rootView) {
    // The argument order must match the constructor, where all four rows share the TextView type.
    return new LayoutDrivingFeaturesBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.tv_automatic_recording), rootView.findViewById(R.id.tv_device_version),
        rootView.findViewById(R.id.tv_exposure_compensation), rootView.findViewById(R.id.tv_lens_flip));
  }
}
