// Stand-in for com.haibin.calendarview.CalendarView (the calendar library is not served here).
// A small month calendar with only what CalendarDialog, CustomMonthView and DialogCalendarBinding
// use: month pages (mMonthPager), marked days, the chosen day reported, month and year
// changes reported. The month view class is named by the layout attribute app:month_view.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.widget.calendar.CalendarDate;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {

    /** Told the year and month (1-based) of the month page that became current. */
    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    /** Asked before a tapped day is chosen: true when the day may not be chosen. */
    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(CalendarDate date);
    }

    /** Told the chosen day. */
    public interface OnCalendarSelectListener {
        void onCalendarSelect(CalendarDate date, boolean isClick);
    }

    /** Told the year of the current month page when it changes. */
    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    static final int MIN_YEAR = 1970;
    static final int MAX_YEAR = 2099;

    /** The month pages. */
    public final MonthViewPager mMonthPager;
    /** The week pages: never shown here. */
    public final ViewPager mWeekPager;
    /** The year pages: never shown here. */
    public final YearViewPager mYearViewPager;

    Class<?> monthViewClass;
    int itemHeight;
    Map<String, CalendarDate> schemes = new HashMap<>();
    CalendarDate selected;
    int shownYear;
    OnMonthChangeListener monthListener;
    OnCalendarInterceptListener interceptListener;
    OnCalendarSelectListener selectListener;
    OnYearChangeListener yearListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        itemHeight = (int) (46 * getResources().getDisplayMetrics().density + 0.5f);
        // Only app:month_view is read; the library's other layout attributes, such as
        // calendar_height, min_year, max_year or week_start_with, are ignored in this stub, which
        // keeps a 46 dp day height and the years 1970 to 2099.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("month_view".equals(attrs.getAttributeName(i))) {
                try {
                    monthViewClass = Class.forName(attrs.getAttributeValue(i));
                } catch (ClassNotFoundException ex) {
                    throw new IllegalArgumentException(ex);
                }
            }
        }
        LinearLayout weekBar = new LinearLayout(context);
        for (String name : new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"}) {
            TextView label = new TextView(context);
            label.setText(name);
            label.setGravity(Gravity.CENTER);
            weekBar.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mMonthPager = new MonthViewPager(context, this);
        addView(mMonthPager, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mWeekPager = new ViewPager(context);
        mWeekPager.setVisibility(View.GONE);
        addView(mWeekPager);
        mYearViewPager = new YearViewPager(context);
        mYearViewPager.setVisibility(View.GONE);
        addView(mYearViewPager);
    }

    public void setCalendarItemHeight(int height) {
        itemHeight = height;
        mMonthPager.refresh();
    }

    /** Shows the month of the given day (month 1-based) and marks the day as chosen. */
    public void scrollToCalendar(int year, int month, int day) {
        // The library by default also tells the select listener, with isClick false; this stub
        // tells none, and since shownYear is set first, the year listener stays silent even when
        // the year changes.
        selected = newDate(year, month, day);
        shownYear = year;
        mMonthPager.setCurrentItem((year - MIN_YEAR) * 12 + month - 1, false);
        mMonthPager.refresh();
    }

    public int getCurYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public int getCurMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** The marked days, keyed by CalendarDate.toString(). */
    public void setSchemeDate(Map<String, CalendarDate> schemeDates) {
        schemes = schemeDates;
        mMonthPager.refresh();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearListener = listener;
    }

    MonthView newMonthView() {
        try {
            return (MonthView) monthViewClass.getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    void onMonthPage(int year, int month) {
        if (year != shownYear) {
            shownYear = year;
            if (yearListener != null) {
                yearListener.onYearChange(year);
            }
        }
        if (monthListener != null) {
            monthListener.onMonthChange(year, month);
        }
    }

    void onDayClick(CalendarDate date) {
        if (interceptListener != null && interceptListener.onCalendarIntercept(date)) {
            return;
        }
        selected = date;
        mMonthPager.refresh();
        if (selectListener != null) {
            selectListener.onCalendarSelect(date, true);
        }
    }

    static CalendarDate newDate(int year, int month, int day) {
        CalendarDate date = new CalendarDate();
        date.setYear(year);
        date.setMonth(month);
        date.setDay(day);
        return date;
    }
}
