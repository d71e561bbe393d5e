/*
 * Shows a month calendar that marks days holding recordings or screenshots, and returns the day
 * the user picks. Marked days come from per-year bitmask lists held by CameraStreamManager.
 * loadSchemes turns them into a map keyed by the date's string, and both the calendar's markers
 * and onCalendarIntercept read that map. When the user pages to the year before the current one
 * and it has no data, the dialog asks for it once. It reloads when an EVENT_NEW_YEAR message
 * arrives on the EventBus, to which it is registered from setupViews until onDestroy.
 */
package com.quavidex.cvideo.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import app.camera.net.CameraStreamManager;
import app.media.DensityUtil;
import app.extra.time.calendar.CalendarUtil;
import app.widget.calendar.CalendarDate;

import com.quavidex.cvideo.bean.EventBusMessage;
import com.quavidex.cvideo.databinding.DialogCalendarBinding;
import com.quavidex.videoprocess.R;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.MonthViewPager;
import com.haibin.calendarview.YearViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 日历对话框
 */
public class CalendarDialog extends BaseDialog<DialogCalendarBinding> implements View.OnClickListener, CalendarView.OnMonthChangeListener,
        CalendarView.OnCalendarInterceptListener,
        CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener {
    /**
     * Notified with the picked date just before the dialog dismisses itself.
     */
    public OnDateSelectListener selectListener;

    // 为 1 时读取录像日期，否则读取截图日期
    public int dataScope;
    /**
     * year, month and day hold the selected date; month is 1-based, since getWeekCount subtracts 1
     * before handing it to java.util.Calendar.
     */
    public int year;
    public int month;
    public int day;
    public Map<String, CalendarDate> schemeDates = new HashMap<>();
    /**
     * Maps a year to a list whose index j stands for month j + 1 and whose element is that month's
     * day bitmask.
     */
    public Map<Integer, List<Integer>> yearDays;

    /**
     * Set once the previous year's days have been requested, so paging back and forth does not
     * repeat the request; EVENT_NEW_YEAR resets it.
     */
    public boolean yearRequested = false;

    public CalendarDialog(int dataScope, int year, int month, int day) {
        this.dataScope = dataScope;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Leaves dataScope, year, month and day at 0.
     */
    public CalendarDialog() {
    }

    @Override
    public DialogCalendarBinding inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View root = inflater.inflate(R.layout.dialog_calendar, container, false);
        int missingId = R.id.calendarview;
        CalendarView calendarView = root.findViewById(R.id.calendarview);
        if (calendarView != null) {
            missingId = R.id.iv_left;
            ImageView ivLeft = root.findViewById(R.id.iv_left);
            if (ivLeft != null) {
                missingId = R.id.iv_right;
                ImageView ivRight = root.findViewById(R.id.iv_right);
                if (ivRight != null) {
                    missingId = R.id.tv_time;
                    TextView tvTime = root.findViewById(R.id.tv_time);
                    if (tvTime != null) {
                        return new DialogCalendarBinding((CardView) root, calendarView, ivLeft, ivRight, tvTime);
                    }
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void setupViews(View root, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Must run after binding exists, because it reads today's date from the calendar view and
        // sets its markers.
        loadSchemes();

        // A month that spans 5 weekly rows gets 32dp rows; any other row count gets 26dp rows.
        if (getWeekCount(year, month) == 5) {
            binding.calendarview.setCalendarItemHeight(DensityUtil.dpToPx(32.0F));
        } else {
            binding.calendarview.setCalendarItemHeight(DensityUtil.dpToPx(26.0F));
        }
        binding.ivLeft.setOnClickListener(this);
        binding.ivRight.setOnClickListener(this);

        binding.calendarview.setOnMonthChangeListener(this);
        binding.calendarview.scrollToCalendar(year, month, day);
        binding.calendarview.setOnCalendarSelectListener(this);
        binding.calendarview.setOnCalendarInterceptListener(this);
        binding.calendarview.setOnYearChangeListener(this);
        binding.tvTime.setText(getString(R.string.full_date, year, month, day));

        // The check prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            //注册
            EventBus.getDefault().register(this);
        }
    }


    //获取一个月共多少周
    public final int getWeekCount(int year, int month) {
        // Counts the cells of a Sunday-first grid (blanks before day 1, the days, and blanks after
        // the last day), then divides by 7. DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
        // Example: 30 days starting on a Sunday give 0 leading blanks; day 30 is a Monday, leaving
        // 7 - 2 = 5 trailing blanks, so (30 + 5 + 0) / 7 = 5 rows.
        int dayCount = CalendarUtil.getDaysInMonth(year, month);//一月多少天
        //一月最后一天星期几
        Calendar lastDay = Calendar.getInstance();
        lastDay.set(year, month - 1, dayCount);
        int daysAfter = lastDay.get(Calendar.DAY_OF_WEEK);
        daysAfter = 7 - daysAfter;

        //一月第一天星期几
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, 1, 12, 0, 0);
        int firstDay = cal.get(Calendar.DAY_OF_WEEK);
        // Example: 31 days starting on a Saturday give 7 - 1 = 6 leading blanks; day 31 is then a
        // Monday with 5 trailing blanks, so (31 + 5 + 6) / 7 = 6 rows.
        firstDay = firstDay - 1;

        dayCount = CalendarUtil.getDaysInMonth(year, month);
        return (dayCount + daysAfter + firstDay) / 7;
    }

    /**
     * Reads record days when dataScope is 1 and screenshot days otherwise. With no data it returns
     * early and keeps the previous map and markers, so on a first load every date is then
     * intercepted.
     */
    public final void loadSchemes() {
        if (dataScope == 1) {
            yearDays = CameraStreamManager.getDeviceSettings().indexesById;
        } else {
            yearDays = CameraStreamManager.getMediaSettings().childIndexes;
        }

        if (yearDays == null) {
            return;
        }
        // A fresh map on each load, so a reload drops markers for data that is no longer listed.
        schemeDates = new HashMap<>();

        // Once day data exists, today is always marked, so onCalendarIntercept never treats today
        // as a date without data.
        CalendarDate d = new CalendarDate();
        d.setYear(binding.calendarview.getCurYear());
        d.setMonth(binding.calendarview.getCurMonth());
        d.setDay(binding.calendarview.getCurDay());
        schemeDates.put(d.toString(), d);

        // 每个月用一个整数的位标记有数据的日期
        for (Integer year : yearDays.keySet()) {
            // year here is the loop key and shadows the field, which keeps the selected year.
            // Index j gives month j + 1 and bit k gives day k + 1: a value of 5 (bits 0 and 2) at
            // index 2 marks the 1st and 3rd of March.
            List<Integer> daysList = yearDays.get(year);
            if (daysList == null) {
                continue;
            }
            for (int j = 0; j < daysList.size(); j++) {
                int days = daysList.get(j);
                // A zero mask marks no day, so its 32 bit tests are skipped.
                if (days == 0) {
                    continue;
                }
                for (int k = 0; k < 32; k++) {
                    int day = (days >> k & 0x01);
                    if (day == 1) {
                        CalendarDate date = new CalendarDate();
                        date.setYear(year);
                        date.setMonth((j + 1));
                        date.setDay((k + 1));
                        schemeDates.put(date.toString(), date);
                    }
                }
            }
        }
        binding.calendarview.setSchemeDate(schemeDates);
    }

    // 日期没有数据时返回 true
    @Override
    public boolean onCalendarIntercept(CalendarDate date) {
        // Keys must be built the same way as in loadSchemes, through CalendarDate.toString. With
        // an empty map, every date counts as lacking data.
        return schemeDates == null || schemeDates.isEmpty() || schemeDates.get(date.toString()) == null;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCalendarSelect(CalendarDate calendar, boolean isClick) {
        // isClick is not checked, so each selection callback updates the label, notifies
        // selectListener and closes the dialog.
        year = calendar.getYear();
        month = calendar.getMonth();
        day = calendar.getDay();

        binding.tvTime.setText(getString(R.string.full_date, year, month, day));

        if (selectListener != null) {
            selectListener.onDateSelected(year, month, day);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onYearChange(int year) {
        //请求上一年的数据
        if ((yearDays == null || yearDays.get(year) == null) &&
                binding.calendarview.getCurYear() - year == 1 &&
                !yearRequested) {
            // A request is sent only for the year just before today's year, only when no list is
            // held for it, and only once until EVENT_NEW_YEAR clears the flag. Example: if today's
            // year is Y, paging to Y - 1 without data sends one request, while Y - 2 never does.
            yearRequested = true;
            if (dataScope == 1) {
                CameraStreamManager.getInstance().requestRecordDays(year);
            } else {
                CameraStreamManager.getInstance().requestScreenshotDays(year);
            }
        }
        //显示该年1月
        binding.tvTime.setText(getString(R.string.no_day_date, year, 1));
    }

    // 翻页时显示该月
    @Override
    public void onMonthChange(int year, int month) {
        // The label shows year and month with no day while paging.
        binding.tvTime.setText(getString(R.string.no_day_date, year, month));
    }

    @Override
    public void onClick(View v) {
        // Both arrows page whichever pager is visible, checking the year view first, then the week
        // view, and otherwise the month view. false jumps without smooth scrolling.
        if (v.getId() == R.id.iv_left) {
            // 翻到上一页（年、周或月视图）
            CalendarView calendarView = binding.calendarview;
            if (calendarView.mYearViewPager.getVisibility() == View.VISIBLE) {
                YearViewPager yearPager = calendarView.mYearViewPager;
                yearPager.setCurrentItem(yearPager.getCurrentItem() - 1, false);
            } else if (calendarView.mWeekPager.getVisibility() == View.VISIBLE) {
                ViewPager viewPager = calendarView.mWeekPager;
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, false);
            } else {
                MonthViewPager monthPager = calendarView.mMonthPager;
                monthPager.setCurrentItem(monthPager.getCurrentItem() - 1, false);
            }
        } else if (v.getId() == R.id.iv_right) {
            // 翻到下一页（年、周或月视图）
            CalendarView calendarView = binding.calendarview;
            if (calendarView.mYearViewPager.getVisibility() == View.VISIBLE) {
                YearViewPager yearPager = calendarView.mYearViewPager;
                yearPager.setCurrentItem(yearPager.getCurrentItem() + 1, false);
            } else if (calendarView.mWeekPager.getVisibility() == View.VISIBLE) {
                ViewPager viewPager = calendarView.mWeekPager;
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, false);
            } else {
                MonthViewPager monthPager = calendarView.mMonthPager;
                monthPager.setCurrentItem(monthPager.getCurrentItem() + 1, false);
            }
        }
    }

    /**
     * Delivered on the main thread, so the reload can touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommonEvent(EventBusMessage mEventBusMessage) {
        if ("EVENT_NEW_YEAR".equals(mEventBusMessage.getMessage())) {
            yearRequested = false;
            // Clearing the flag lets a later move to the previous year request its data again.
            loadSchemes();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, which calls BaseDialog's dismiss callback and clears
        // the listeners.
        if (EventBus.getDefault().isRegistered(this)) {
            //解除注册
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


    public interface OnDateSelectListener {
        /**
         * month is 1-based, matching the dialog's own month field.
         */
        void onDateSelected(int year, int month, int day);
    }

}
