/*
 * Counts a month's days with java.util.Calendar from a 1-based month, so February gives 28 or 29
 * by year.
 */
package app.extra.time.calendar;

import java.util.Calendar;

public class CalendarUtil {

    /** Days in a month, month 1-based. */
    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
