package com.quavidex.cvideo.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for the settings screen. Its root is the LinearLayout passed first to the constructor.
 */
public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * This is a nested binding for an included layout. Its views are reached through its own fields,
   * not through this class.
   */
  @NonNull
  public final LayoutDrivingFeaturesBinding drivingFeatures;

  @NonNull
  public final LinearLayout optionsContainer;

  @NonNull
  public final TextView storageValueText;

  @NonNull
  public final TextView titleText;

  /**
   * Arguments are matched only by position. The three TextViews and the paired LinearLayouts and
   * RelativeLayouts would still compile if swapped.
   */
  public ActivitySettingBinding(@NonNull LinearLayout rootLayout, @NonNull ImageView ivBack,
      @NonNull RelativeLayout backHeader, @NonNull LayoutDrivingFeaturesBinding drivingFeatures,
      @NonNull LinearLayout optionsColumn, @NonNull LinearLayout optionsContainer,
      @NonNull RelativeLayout storageSection, @NonNull RelativeLayout storageValueContainer,
      @NonNull TextView storageValueText, @NonNull TextView titleText, @NonNull TextView valueText) {
    this.rootLayout = rootLayout;
    this.drivingFeatures = drivingFeatures;
    this.optionsContainer = optionsContainer;
    this.storageValueText = storageValueText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }
}
