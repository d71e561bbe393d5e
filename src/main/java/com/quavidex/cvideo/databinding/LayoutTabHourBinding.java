/*
 * Holds two TabLayouts, the root and hourTabLayout, both set from the constructor. Since their
 * types match, swapping the arguments still compiles and getRoot would return the other one.
 */
package com.quavidex.cvideo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;

public final class LayoutTabHourBinding implements ViewBinding {
  @NonNull
  public final TabLayout rootView;

  @NonNull
  public final TabLayout hourTabLayout;

  public LayoutTabHourBinding(@NonNull TabLayout view, @NonNull TabLayout hourTabLayout) {
    this.rootView = view;
    this.hourTabLayout = hourTabLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
