// Stand-in for com.haibin.calendarview.CalendarView (the calendar library is not served here).
// A small month calendar with only what CalendarDialog, CustomMonthView and DialogCalendarBinding
// use: month pages (MonthViewPager b), marked days, the chosen day reported, month and year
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

    /** Asked before a tapped day is chosen: f returns true when the day may not be chosen. */
    public interface a_2 {
        boolean f(CalendarDate date);
    }

    /** Told the chosen day. */
    public interface j {
        void g(CalendarDate date, boolean isClick);
    }

    /** Told the year of the current month page when it changes. */
    public interface g_2 {
        void h(int year);
    }

    static final int MIN_YEAR = 1970;
    static final int MAX_YEAR = 2099;

    /** The month pages. */
    public final MonthViewPager b;
    /** The week pages: never shown here. */
    public final ViewPager c_4;
    /** The year pages: never shown here. */
    public final YearViewPager e;

    Class<?> monthViewClass;
    int itemHeight;
    Map<String, CalendarDate> schemes = new HashMap<>();
    CalendarDate selected;
    int shownYear;
    OnMonthChangeListener monthListener;
    a_2 interceptListener;
    j selectListener;
    g_2 yearListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        itemHeight = (int) (46 * getResources().getDisplayMetrics().density + 0.5f);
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
        b = new MonthViewPager(context, this);
        addView(b, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        c_4 = new ViewPager(context);
        c_4.setVisibility(View.GONE);
        addView(c_4);
        e = new YearViewPager(context);
        e.setVisibility(View.GONE);
        addView(e);
    }

    public void setCalendarItemHeight(int height) {
        itemHeight = height;
        b.refresh();
    }

    /** Shows the month of the given day (month 1-based) and marks the day as chosen. */
    public void c(int year, int month, int day) {
        selected = newDate(year, month, day);
        shownYear = year;
        b.setCurrentItem((year - MIN_YEAR) * 12 + month - 1, false);
        b.refresh();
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
        b.refresh();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    public void setOnCalendarInterceptListener(a_2 listener) {
        interceptListener = listener;
    }

    public void setOnCalendarSelectListener(j listener) {
        selectListener = listener;
    }

    public void setOnYearChangeListener(g_2 listener) {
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
                yearListener.h(year);
            }
        }
        if (monthListener != null) {
            monthListener.onMonthChange(year, month);
        }
    }

    void onDayClick(CalendarDate date) {
        if (interceptListener != null && interceptListener.f(date)) {
            return;
        }
        selected = date;
        b.refresh();
        if (selectListener != null) {
            selectListener.g(date, true);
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
