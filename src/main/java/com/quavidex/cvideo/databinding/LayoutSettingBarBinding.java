/*
 * Holds the setting bar's toggle and panel, found by id in bind under its LinearLayout root; it is
 * only built from a view already inflated as part of the main screen's layout.
 */
package com.quavidex.cvideo.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quavidex.videoprocess.R;

/**
 * The main screen's setting bar: its toggle opens settingPanel with the ways to the other screens.
 */
public final class LayoutSettingBarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView settingToggle;

  @NonNull
  public final LinearLayout settingPanel;

  public LayoutSettingBarBinding(@NonNull LinearLayout rootView, @NonNull TextView settingToggle,
      @NonNull LinearLayout settingPanel) {
    this.rootView = rootView;
    this.settingToggle = settingToggle;
    this.settingPanel = settingPanel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSettingBarBinding bind(@NonNull View rootView) {
    // rootView must be the bar's own LinearLayout; both children are looked up below it.
    return new LayoutSettingBarBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.setting_toggle), rootView.findViewById(R.id.setting_panel));
  }
}
