/*
 * Holds one screenshot row under a LinearLayout root: a thumbnail ImageView, an
 * InterceptTouchFrameLayout, a title TextView and a plain View. It has no inflate or bind, so the
 * caller passes the views in.
 */
package com.quavidex.cvideo.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quavidex.baselibrary.widget.InterceptTouchFrameLayout;

/**
 * Row binding with the same shape as ItemRecordBinding, its fields named for their use.
 */
public final class ItemScreenshotBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final InterceptTouchFrameLayout touchFrame;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View divider;

  /**
   * Parameter names differ from field names: photo becomes thumbnail, parent becomes touchFrame,
   * lable becomes titleText and line becomes divider.
   */
  public ItemScreenshotBinding(@NonNull LinearLayout view, @NonNull ImageView photo,
      @NonNull InterceptTouchFrameLayout parent, @NonNull TextView lable,
      @NonNull View line) {
    this.rootLayout = view;
    this.thumbnail = photo;
    this.touchFrame = parent;
    this.titleText = lable;
    this.divider = line;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }
}
