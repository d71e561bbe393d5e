/*
 * Keeps the video screen views under a FrameLayout root: a back ImageView, a FrameLayout that
 * holds the player, and the ExoPlayer PlayerView and PlayerControlView. Both inflate overloads end
 * in bind, so a layout change means updating the ids in bind and the constructor's order together.
 */
package com.quavidex.cvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.quavidex.videoprocess.R;

public final class ActivityVideoBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final FrameLayout playerContainer;

  @NonNull
  public final PlayerControlView controlView;

  @NonNull
  public final PlayerView playerView;

  /**
   * bind fills the second parameter from view_top, and it precedes ivBack. Since findViewById
   * infers each type from its parameter, a misordered argument compiles and fails at run time.
   */
  public ActivityVideoBinding(@NonNull FrameLayout rootView, @NonNull View view,
      @NonNull ImageView ivBack, @NonNull FrameLayout playerContainer,
      @NonNull PlayerControlView controlView, @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.playerContainer = playerContainer;
    this.controlView = controlView;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_video, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ActivityVideoBinding bind(@NonNull View rootView) {
    // The cast requires the layout's top view to be a FrameLayout.
    return new ActivityVideoBinding((FrameLayout) rootView, rootView.findViewById(R.id.view_top),
        rootView.findViewById(R.id.iv_back), rootView.findViewById(R.id.player_container),
        rootView.findViewById(R.id.control_view), rootView.findViewById(R.id.player_view));
  }
}
