// Stand-in for com.haibin.calendarview.YearViewPager (calendar library not served here): the
// year pages of CalendarView, which this replacement never shows.
package com.haibin.calendarview;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

public class YearViewPager extends ViewPager {

    /**
     * No adapter is set, so it holds no year pages.
     */
    public YearViewPager(Context context) {
        super(context);
    }
}
