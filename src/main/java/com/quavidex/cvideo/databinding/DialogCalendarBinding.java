package com.quavidex.cvideo.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.haibin.calendarview.CalendarView;

/**
 * The root here is a CardView, unlike the FrameLayout roots of the other dialog bindings.
 */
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
   * The two month buttons are both ImageViews, next before previous. Swapping them compiles but
   * reverses navigation.
   */
  public DialogCalendarBinding(@NonNull CardView view, @NonNull CalendarView calendarView,
      @NonNull ImageView nextMonthButton, @NonNull ImageView prevMonthButton,
      @NonNull TextView yearMonthText) {
    this.rootView = view;
    this.calendarview = calendarView;
    this.ivLeft = nextMonthButton;
    this.ivRight = prevMonthButton;
    this.tvTime = yearMonthText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
