package com.quavidex.cvideo.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quavidex.baselibrary.widget.InterceptTouchFrameLayout;

/**
 * Row binding with the same shape as ItemRecordBinding. Here the image field is photo instead of
 * ivBg.
 */
public final class ItemScreenshotBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView photo;

  @NonNull
  public final InterceptTouchFrameLayout parent;

  @NonNull
  public final TextView lable;

  @NonNull
  public final View line;

  /**
   * The View passed last becomes line. Its type is untyped View, so any view is accepted there.
   */
  public ItemScreenshotBinding(@NonNull LinearLayout view, @NonNull ImageView photo,
      @NonNull InterceptTouchFrameLayout parent, @NonNull TextView lable,
      @NonNull View line) {
    this.rootView = view;
    this.photo = photo;
    this.parent = parent;
    this.lable = lable;
    this.line = line;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
