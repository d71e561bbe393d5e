/*
 * Inflates the item_pic layout for one cell and keeps its FrameLayout root with two ImageViews.
 * inflate hands the new root to bind, which looks up iv_thumbnail and img_select.
 */
package com.quavidex.cvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quavidex.videoprocess.R;

/**
 * One picture cell: the thumbnail and the select mark over it.
 */
public final class ItemPicBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final ImageView imgSelect;

  public ItemPicBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivThumbnail,
      @NonNull ImageView imgSelect) {
    this.rootView = rootView;
    this.ivThumbnail = ivThumbnail;
    this.imgSelect = imgSelect;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPicBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params without attaching, so a list container can be passed with
    // attachToParent false and the cell still gets that container's params.
    View root = inflater.inflate(R.layout.item_pic, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ItemPicBinding bind(@NonNull View rootView) {
    // Both children are ImageViews, so the thumbnail id must come first to match the constructor.
    return new ItemPicBinding((FrameLayout) rootView, rootView.findViewById(R.id.iv_thumbnail),
        rootView.findViewById(R.id.img_select));
  }
}
