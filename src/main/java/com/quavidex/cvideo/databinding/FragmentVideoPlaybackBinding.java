/*
 * Keeps the video list fragment views under a LinearLayout root: loading, empty and date sections,
 * a RecyclerView, a date TextView and a nested hour tab binding. It matches
 * FragmentScreenshotBinding except that it holds no SmartRefreshLayout, and it too has no inflate
 * or bind.
 */
package com.quavidex.cvideo.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentVideoPlaybackBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView loadingImage;

  @NonNull
  public final LinearLayout dateLayout;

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
   * After the root, two arguments are ImageViews and three are LinearLayouts, so same-type swaps
   * compile and bind the wrong views.
   */
  public FragmentVideoPlaybackBinding(@NonNull LinearLayout view,
      @NonNull ImageView ivDate, @NonNull ImageView loadingImage,
      @NonNull LinearLayout dateLayout, @NonNull LinearLayout emptyLayout,
      @NonNull LinearLayout loadingLayout, @NonNull LayoutTabHourBinding tabHour,
      @NonNull RecyclerView recyclerView, @NonNull TextView dateText) {
    this.rootView = view;
    this.loadingImage = loadingImage;
    this.dateLayout = dateLayout;
    this.emptyLayout = emptyLayout;
    this.loadingLayout = loadingLayout;
    // The nested binding is stored as given; its TabLayouts are reached through it.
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
