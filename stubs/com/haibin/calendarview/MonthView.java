// Stand-in for com.haibin.calendarview.MonthView (calendar library not served here): draws one
// month as rows of seven days from Sunday, with the days of the neighbouring months filling the
// first and last row, and reports a tapped day to its CalendarView. A subclass draws each day:
// onDrawSelected the chosen day's background, onDrawScheme a marked day's mark, onDrawText the
// day's number.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import app.widget.calendar.CalendarDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class MonthView extends View {
    /** Number of a day of the page's month. */
    protected final Paint mCurMonthTextPaint = textPaint(0xFF333333);
    /** Number of a day of a neighbouring month. */
    protected final Paint mOtherMonthTextPaint = textPaint(0xFFB1B1B1);
    /** Number of a marked day. */
    protected final Paint mSchemeTextPaint = textPaint(0xFF333333);
    /** Number of the chosen day. */
    protected final Paint mSelectTextPaint = textPaint(0xFFFFFFFF);
    /** Number of today. */
    protected final Paint mCurDayTextPaint = textPaint(0xFF489EFF);
    /** Background of the chosen day. */
    protected final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Width of a day. */
    protected int mItemWidth;
    /** Height of a day. */
    protected int mItemHeight;
    /** Baseline of the day's number, from the day's top. */
    protected int mTextBaseLine;

    CalendarView calendarView;
    final List<CalendarDate> days = new ArrayList<>();

    public MonthView(Context context) {
        super(context);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0xFF489EFF);
    }

    private Paint textPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getContext().getResources().getDisplayMetrics().scaledDensity);
        return paint;
    }

    /** Rows of days a month (1-based) needs with weeks from Sunday. */
    static int rowCount(int year, int month) {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int offset = first.get(Calendar.DAY_OF_WEEK) - 1;
        // Weeks always start on Sunday here and the row count follows the month, from 4 to 6,
        // where the library by default shows six rows and can start weeks on Monday or Saturday;
        // for February 2015, which starts on a Sunday with 28 days, offset 0 gives (0 + 28 + 6) /
        // 7 = 4 rows.
        return (offset + first.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
    }

    void setup(CalendarView calendarView, int year, int month) {
        this.calendarView = calendarView;
        Calendar today = Calendar.getInstance();
        Calendar cursor = Calendar.getInstance();
        cursor.clear();
        cursor.set(year, month - 1, 1);
        cursor.add(Calendar.DAY_OF_MONTH, 1 - cursor.get(Calendar.DAY_OF_WEEK));
        days.clear();
        for (int n = rowCount(year, month) * 7; n > 0; n--) {
            CalendarDate date = CalendarView.newDate(cursor.get(Calendar.YEAR), cursor.get(Calendar.MONTH) + 1,
                    cursor.get(Calendar.DAY_OF_MONTH));
            date.setCurrentMonth(date.getMonth() == month);
            date.setCurrentDay(cursor.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && cursor.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR));
            days.add(date);
            cursor.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /** Called before drawing, once the size of a day is known. */
    protected void onPreviewHook() {
    }

    /** Draws the chosen day's background; true to draw its mark too. */
    protected abstract boolean onDrawSelected(Canvas canvas, CalendarDate calendar, int x, int y, boolean hasScheme);

    /** Draws a marked day's mark. */
    protected abstract void onDrawScheme(Canvas canvas, CalendarDate calendar, int x, int y);

    /** Draws the day's number. */
    protected abstract void onDrawText(Canvas canvas, CalendarDate calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        mItemHeight = calendarView.itemHeight;
        mTextBaseLine = (int) (mItemHeight / 2 - (mCurMonthTextPaint.ascent() + mCurMonthTextPaint.descent()) / 2);
        onPreviewHook();
        String chosen = calendarView.selected == null ? "" : calendarView.selected.toString();
        for (int n = 0; n < days.size(); n++) {
            CalendarDate date = days.get(n);
            int x = (n % 7) * mItemWidth;
            int y = (n / 7) * mItemHeight;
            boolean hasScheme = calendarView.schemes != null && calendarView.schemes.containsKey(date.toString());
            boolean isSelected = chosen.equals(date.toString());
            if (isSelected) {
                if (onDrawSelected(canvas, date, x, y, hasScheme) && hasScheme) {
                    onDrawScheme(canvas, date, x, y);
                }
            } else if (hasScheme) {
                onDrawScheme(canvas, date, x, y);
            }
            onDrawText(canvas, date, x, y, hasScheme, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getWidth() / 7;
        if (event.getAction() == MotionEvent.ACTION_UP && width > 0) {
            int n = (int) (event.getY() / calendarView.itemHeight) * 7 + (int) (event.getX() / width);
            if (n >= 0 && n < days.size()) {
                // A tapped day of a neighbouring month is chosen but the page stays; the library's
                // month view also turns to that month.
                calendarView.onDayClick(days.get(n));
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
