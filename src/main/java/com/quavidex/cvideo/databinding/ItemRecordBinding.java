package com.quavidex.cvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quavidex.videoprocess.R;

import com.quavidex.baselibrary.widget.InterceptTouchFrameLayout;

/**
 * Row binding with the same shape as ItemScreenshotBinding. Here the image field is ivBg instead
 * of photo.
 */
public final class ItemRecordBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final InterceptTouchFrameLayout parent;

  @NonNull
  public final TextView lable;

  @NonNull
  public final View line;

  /**
   * The View passed last becomes line. Its type is untyped View, so any view is accepted there.
   */
  public ItemRecordBinding(@NonNull LinearLayout view, @NonNull ImageView ivBg,
      @NonNull InterceptTouchFrameLayout parent, @NonNull TextView lable,
      @NonNull View line) {
    this.rootView = view;
    this.ivBg = ivBg;
    this.parent = parent;
    this.lable = lable;
    this.line = line;
  }

  @NonNull
  public static ItemRecordBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_record, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ItemRecordBinding bind(@NonNull View rootView) {
    return new ItemRecordBinding((LinearLayout) rootView, rootView.findViewById(R.id.iv_select),
        rootView.findViewById(R.id.lay_root), rootView.findViewById(R.id.tv_time),
        rootView.findViewById(R.id.view_unavailable));
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
