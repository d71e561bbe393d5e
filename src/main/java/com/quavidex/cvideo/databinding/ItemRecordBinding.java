/*
 * Inflates the item_record row layout and binds a LinearLayout root, a selection ImageView, an
 * InterceptTouchFrameLayout from the base library, a time TextView and a plain View. inflate
 * always routes through bind, and bind also works on any view already inflated from this layout.
 */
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
 * Row binding with the same shape as ItemScreenshotBinding, its fields named after the view ids.
 */
public final class ItemRecordBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final InterceptTouchFrameLayout layRoot;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final View viewUnavailable;

  /**
   * The last View is viewUnavailable. Its type is untyped View, so any view is accepted there.
   */
  public ItemRecordBinding(@NonNull LinearLayout view, @NonNull ImageView ivSelect,
      @NonNull InterceptTouchFrameLayout layRoot, @NonNull TextView tvTime,
      @NonNull View viewUnavailable) {
    this.rootView = view;
    this.ivSelect = ivSelect;
    this.layRoot = layRoot;
    this.tvTime = tvTime;
    this.viewUnavailable = viewUnavailable;
  }

  @NonNull
  public static ItemRecordBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the next line so the row itself is returned even when attached. Parent
    // must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.item_record, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ItemRecordBinding bind(@NonNull View rootView) {
    // The cast needs a LinearLayout root. Each lookup's type is inferred from its constructor
    // parameter, so a layout whose lay_root is not an InterceptTouchFrameLayout fails with a
    // ClassCastException at run time.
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
