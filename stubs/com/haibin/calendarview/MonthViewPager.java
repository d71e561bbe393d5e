// Stand-in for com.haibin.calendarview.MonthViewPager (calendar library not served here): one
// page per month from 1970 to 2099, each a MonthView of the class CalendarView was given; its
// height is the shown month's rows of days.
package com.haibin.calendarview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class MonthViewPager extends ViewPager {
    final CalendarView calendarView;

    MonthViewPager(Context context, CalendarView calendarView) {
        super(context);
        this.calendarView = calendarView;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return (CalendarView.MAX_YEAR - CalendarView.MIN_YEAR + 1) * 12;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                MonthView view = calendarView.newMonthView();
                view.setup(calendarView, CalendarView.MIN_YEAR + position / 12, position % 12 + 1);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                calendarView.onMonthPage(CalendarView.MIN_YEAR + position / 12, position % 12 + 1);
                requestLayout();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int position = getCurrentItem();
        int rows = MonthView.rowCount(CalendarView.MIN_YEAR + position / 12, position % 12 + 1);
        // The height follows the current month's 4 to 6 rows, so turning pages changes the pager's
        // height; the library's default keeps six rows on every page.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rows * calendarView.itemHeight, MeasureSpec.EXACTLY));
    }

    void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
        requestLayout();
    }
}
