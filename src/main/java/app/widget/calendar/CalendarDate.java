/*
 * Plain holder of one calendar cell: year, 1-based month, day and two flags set by whoever builds
 * the month page. toString gives its key.
 */
package app.widget.calendar;

import java.util.Locale;

/**
 * One day of the calendar (month is 1-based). Its string form is the key of the marked dates.
 */
public class CalendarDate {
    private int year;
    private int month;
    private int day;
    private boolean currentMonth;
    private boolean currentDay;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /** Whether the day belongs to the month page it is drawn on. */
    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    /** Whether the day is today. */
    public boolean isCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(boolean currentDay) {
        this.currentDay = currentDay;
    }

    @Override
    public String toString() {
        // Locale.US keeps ASCII digits. Month 5, day 7 of year Y give Y followed by 0507, so with
        // four-digit years the keys sort in date order.
        return String.format(Locale.US, "%d%02d%02d", year, month, day);
    }
}
