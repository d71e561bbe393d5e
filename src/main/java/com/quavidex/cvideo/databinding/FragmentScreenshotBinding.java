/*
 * Keeps the screenshot list fragment views under a LinearLayout root: loading, empty and date
 * sections, a SmartRefreshLayout, a RecyclerView, a date TextView and a nested hour tab binding.
 * No inflate or bind is declared, so the caller supplies every view in constructor order.
 */
package com.quavidex.cvideo.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentScreenshotBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView loadingImage;

  @NonNull
  public final LinearLayout dateLayout;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final LinearLayout loadingLayout;

  /**
   * The hour tabs are reached through tabHour.hourTabLayout, since this is a nested binding.
   */
  @NonNull
  public final LayoutTabHourBinding tabHour;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView dateText;

  /**
   * After the root, three arguments are LinearLayouts and two are ImageViews. A swapped pair among
   * them compiles and binds the wrong view.
   */
  public FragmentScreenshotBinding(@NonNull LinearLayout view, @NonNull ImageView ivDate,
      @NonNull ImageView loadingImage, @NonNull LinearLayout dateLayout,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull LinearLayout emptyLayout,
      @NonNull LinearLayout loadingLayout, @NonNull LayoutTabHourBinding tabHour,
      @NonNull RecyclerView recyclerView, @NonNull TextView dateText) {
    this.rootView = view;
    this.loadingImage = loadingImage;
    this.dateLayout = dateLayout;
    this.refreshLayout = refreshLayout;
    this.emptyLayout = emptyLayout;
    this.loadingLayout = loadingLayout;
    // tabHour is a binding, not a view; its root and its hourTabLayout are the TabLayouts.
    this.tabHour = tabHour;
    this.recyclerView = recyclerView;
    this.dateText = dateText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
