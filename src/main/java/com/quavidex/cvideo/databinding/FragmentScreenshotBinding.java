package com.quavidex.cvideo.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for the screenshot list. It adds refreshLayout to the fields that
 * FragmentVideoPlaybackBinding holds.
 */
public final class FragmentScreenshotBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final LinearLayout toolbarContainer;

  /**
   * The hour tabs are reached through tabContainer.hourTabLayout, since this is a nested binding.
   */
  @NonNull
  public final LayoutTabHourBinding tabHour;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView emptyText;

  /**
   * Arguments are matched only by position. The two ImageViews and the four LinearLayouts would
   * still compile if reordered.
   */
  public FragmentScreenshotBinding(@NonNull LinearLayout view, @NonNull ImageView ivBack,
      @NonNull ImageView ivEmpty, @NonNull LinearLayout llMain,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull LinearLayout rlCenter,
      @NonNull LinearLayout rlNavigation, @NonNull LayoutTabHourBinding tabContainer,
      @NonNull RecyclerView timelineRecyclerView, @NonNull TextView tvEmpty) {
    this.rootView = view;
    this.emptyImage = ivEmpty;
    this.contentLayout = llMain;
    this.refreshLayout = refreshLayout;
    this.listContainer = rlCenter;
    this.toolbarContainer = rlNavigation;
    this.tabHour = tabContainer;
    this.recyclerView = timelineRecyclerView;
    this.emptyText = tvEmpty;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
