/*
 * Holds typed references to the main screen's views, found once by id in bind so that callers need
 * no lookups of their own. The two bars are included layouts with their own bindings, so their
 * children are reached through controlBar and settingBar. inflate creates the layout and hands it
 * to bind.
 */
package com.quavidex.cvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quavidex.cvideo.widget.CircleFrameLayout;
import com.quavidex.cvideo.widget.MjpegView;
import com.quavidex.videoprocess.R;

/**
 * Binding for the main screen (live preview). controlBar and settingBar are the included bars.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final MjpegView previewView;

  @NonNull
  public final TextView stateText;

  @NonNull
  public final TextView speedText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView recordButton;

  @NonNull
  public final CircleFrameLayout captureButton;

  @NonNull
  public final ImageView captureIcon;

  @NonNull
  public final TextView captureLabel;

  @NonNull
  public final LayoutControlBarBinding controlBar;

  @NonNull
  public final LayoutSettingBarBinding settingBar;

  public ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull MjpegView previewView,
      @NonNull TextView stateText, @NonNull TextView speedText, @NonNull TextView timeText,
      @NonNull TextView recordButton, @NonNull CircleFrameLayout captureButton,
      @NonNull ImageView captureIcon, @NonNull TextView captureLabel,
      @NonNull LayoutControlBarBinding controlBar, @NonNull LayoutSettingBarBinding settingBar) {
    this.rootView = rootView;
    this.previewView = previewView;
    this.stateText = stateText;
    this.speedText = speedText;
    this.timeText = timeText;
    this.recordButton = recordButton;
    this.captureButton = captureButton;
    this.captureIcon = captureIcon;
    this.captureLabel = captureLabel;
    this.controlBar = controlBar;
    this.settingBar = settingBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    // The FrameLayout root is handed out as a plain View, as setContentView takes it.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated without attaching, so the returned view is always its own root; when
    // attachToParent is true it is added afterwards, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The root must be a FrameLayout. Each child is looked up by id inside it, and the views with
    // ids control_bar and setting_bar are passed to their own bindings' bind.
    return new ActivityMainBinding((FrameLayout) rootView, rootView.findViewById(R.id.preview_view),
        rootView.findViewById(R.id.state_text), rootView.findViewById(R.id.speed_text),
        rootView.findViewById(R.id.time_text), rootView.findViewById(R.id.record_button),
        rootView.findViewById(R.id.capture_button), rootView.findViewById(R.id.capture_icon),
        rootView.findViewById(R.id.capture_label),
        LayoutControlBarBinding.bind(rootView.findViewById(R.id.control_bar)),
        LayoutSettingBarBinding.bind(rootView.findViewById(R.id.setting_bar)));
  }
}
