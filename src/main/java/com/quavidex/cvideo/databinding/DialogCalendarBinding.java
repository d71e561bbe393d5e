/*
 * Holds the calendar dialog views under a CardView root: a CalendarView from the com.haibin
 * calendar library, two ImageView month buttons and a TextView. No inflate or bind exists, so
 * callers build it from views they look up themselves, passed in constructor order.
 */
package com.quavidex.cvideo.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.haibin.calendarview.CalendarView;

public final class DialogCalendarBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final CalendarView calendarview;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final TextView tvTime;

  /**
   * The two month buttons are both ImageViews, previous before next. Swapping them compiles but
   * reverses navigation.
   */
  public DialogCalendarBinding(@NonNull CardView view, @NonNull CalendarView calendarView,
      @NonNull ImageView ivLeft, @NonNull ImageView ivRight, @NonNull TextView tvTime) {
    this.rootView = view;
    // Callers reach the calendar through the lower-case field calendarview, not through the
    // parameter's spelling.
    this.calendarview = calendarView;
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
