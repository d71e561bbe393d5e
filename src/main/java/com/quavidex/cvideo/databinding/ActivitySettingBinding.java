/*
 * Keeps the settings screen views that callers use under a LinearLayout root, including a nested
 * LayoutDrivingFeaturesBinding for an included layout. Both inflate overloads finish in bind,
 * which finds every child by id and hands them to the constructor in a fixed order.
 */
package com.quavidex.cvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quavidex.videoprocess.R;

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LayoutDrivingFeaturesBinding layDrivingFeatures;

  @NonNull
  public final LinearLayout optionsContainer;

  @NonNull
  public final TextView tvNew;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView tvVersion;

  /**
   * Parameter names do not follow the view ids, so position alone decides the mapping. For
   * example, the ninth argument, the view with id tv_new, arrives as storageValueText and is
   * stored in tvNew.
   */
  public ActivitySettingBinding(@NonNull LinearLayout rootLayout, @NonNull ImageView ivBack,
      @NonNull RelativeLayout backHeader, @NonNull LayoutDrivingFeaturesBinding drivingFeatures,
      @NonNull LinearLayout optionsColumn, @NonNull LinearLayout optionsContainer,
      @NonNull RelativeLayout storageSection, @NonNull RelativeLayout storageValueContainer,
      @NonNull TextView storageValueText, @NonNull TextView titleText, @NonNull TextView tvVersion) {
    this.rootLayout = rootLayout;
    this.layDrivingFeatures = drivingFeatures;
    this.optionsContainer = optionsContainer;
    this.tvNew = storageValueText;
    this.titleText = titleText;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent, when given, only supplies layout params here. Attaching happens on the next
    // line, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // LayoutDrivingFeaturesBinding.bind runs on the included view found under lay_driving_features
    // while the arguments are evaluated, before the constructor runs.
    return new ActivitySettingBinding((LinearLayout) rootView, rootView.findViewById(R.id.iv_back),
        rootView.findViewById(R.id.lay_app_version),
        LayoutDrivingFeaturesBinding.bind(rootView.findViewById(R.id.lay_driving_features)),
        rootView.findViewById(R.id.lay_left), rootView.findViewById(R.id.lay_options),
        rootView.findViewById(R.id.rl_privacy), rootView.findViewById(R.id.rl_user),
        rootView.findViewById(R.id.tv_new), rootView.findViewById(R.id.tv_title),
        rootView.findViewById(R.id.tv_version));
  }
}
