/*
 * Holds typed references to the control bar's views, found once by id in bind under its
 * LinearLayout root. There is no inflate here, so the binding is only made from a view already
 * inflated as part of another layout, as ActivityMainBinding.bind does with control_bar.
 */
package com.quavidex.cvideo.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quavidex.videoprocess.R;

/**
 * The main screen's control bar: the option panel (blur, sharpen, sharpen level), the extra panel
 * (stabilise, pause), the mode panel (frame size) and the rotate button.
 */
public final class LayoutControlBarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView optionToggle;

  @NonNull
  public final LinearLayout optionPanel;

  @NonNull
  public final CheckBox blurCheck;

  @NonNull
  public final CheckBox sharpenCheck;

  @NonNull
  public final RadioGroup sharpenLevel;

  @NonNull
  public final TextView extraToggle;

  @NonNull
  public final LinearLayout extraPanel;

  @NonNull
  public final CheckBox stabiliseCheck;

  @NonNull
  public final CheckBox pauseCheck;

  @NonNull
  public final TextView rotateButton;

  @NonNull
  public final LinearLayout modePanel;

  @NonNull
  public final RadioGroup sizeGroup;

  /**
   * Only stores the views as given; all thirteen are expected to be non-null, as their annotations
   * say.
   */
  public LayoutControlBarBinding(@NonNull LinearLayout rootView, @NonNull TextView optionToggle,
      @NonNull LinearLayout optionPanel, @NonNull CheckBox blurCheck,
      @NonNull CheckBox sharpenCheck, @NonNull RadioGroup sharpenLevel,
      @NonNull TextView extraToggle, @NonNull LinearLayout extraPanel,
      @NonNull CheckBox stabiliseCheck, @NonNull CheckBox pauseCheck,
      @NonNull TextView rotateButton, @NonNull LinearLayout modePanel,
      @NonNull RadioGroup sizeGroup) {
    this.rootView = rootView;
    this.optionToggle = optionToggle;
    this.optionPanel = optionPanel;
    this.blurCheck = blurCheck;
    this.sharpenCheck = sharpenCheck;
    this.sharpenLevel = sharpenLevel;
    this.extraToggle = extraToggle;
    this.extraPanel = extraPanel;
    this.stabiliseCheck = stabiliseCheck;
    this.pauseCheck = pauseCheck;
    this.rotateButton = rotateButton;
    this.modePanel = modePanel;
    this.sizeGroup = sizeGroup;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutControlBarBinding bind(@NonNull View rootView) {
    // rootView must be the bar's own LinearLayout, not a parent of it. The arguments must follow
    // the constructor's order, where many parameters share a type, so a swap would still compile.
    return new LayoutControlBarBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.option_toggle), rootView.findViewById(R.id.option_panel),
        rootView.findViewById(R.id.blur_check), rootView.findViewById(R.id.sharpen_check),
        rootView.findViewById(R.id.sharpen_level), rootView.findViewById(R.id.extra_toggle),
        rootView.findViewById(R.id.extra_panel), rootView.findViewById(R.id.stabilise_check),
        rootView.findViewById(R.id.pause_check), rootView.findViewById(R.id.rotate_button),
        rootView.findViewById(R.id.mode_panel), rootView.findViewById(R.id.size_group));
  }
}
