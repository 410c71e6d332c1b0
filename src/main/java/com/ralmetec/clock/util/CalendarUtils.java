/*
 * Static helpers for calendar days: the start and end of a day, today and tomorrow, same-day
 * tests, a year and month key, month length checks and a morning, day or night bucket. Everything
 * is read in the default time zone and locale of Calendar.getInstance unless the caller passes its
 * own calendar.
 */
package com.ralmetec.clock.util;

import java.util.Calendar;

/**
 * Day arithmetic on Calendars. Methods that return a Calendar return a new one.
 */
public class CalendarUtils {
    public static Calendar now() {
        return Calendar.getInstance();
    }

    /**
     * A copy of the calendar at 00:00:00.000 of its day.
     */
    public static Calendar startOfDay(Calendar calendar) {
        // Works on a clone so the caller's calendar keeps its time.
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    public static Calendar today() {
        return startOfDay(now());
    }

    public static Calendar tomorrow() {
        Calendar day = today();
        // DAY_OF_MONTH adds carry over month and year ends, so the last day of a month moves to
        // the first of the next.
        day.add(Calendar.DAY_OF_MONTH, 1);
        return day;
    }

    /**
     * Today at 23:59:59.999.
     */
    public static Calendar endOfToday() {
        Calendar day = tomorrow();
        // Stepping back one millisecond from the next midnight gives the last instant of today,
        // even on days longer or shorter than 24 hours.
        day.add(Calendar.MILLISECOND, -1);
        return day;
    }

    public static boolean isSameDay(Calendar a, Calendar b) {
        // Each calendar's fields are read in its own time zone, so two calendars in different
        // zones compare by their local dates.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(Calendar calendar) {
        return isSameDay(calendar, now());
    }

    /**
     * Year * 100 + zero-based month, the key of ScheduleSettings' month values.
     */
    public static int monthKey(Calendar calendar) {
        // The month is 0 to 11, so it always fits in the last two digits: month 11 of year Y gives
        // Y * 100 + 11.
        return calendar.get(Calendar.YEAR) * 100 + calendar.get(Calendar.MONTH);
    }

    /**
     * Above 0 when the day lies past the end of the (zero-based) month.
     */
    public static int compareDayToMonthLength(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time, and day 1 keeps set() from rolling into the next month
        // before the maximum is read.
        c.clear();
        c.set(year, month, 1);
        // For a 28-day February, day 30 gives 2, day 28 gives 0 and day 1 gives -27.
        return day - c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 1 morning (05:00-08:59), 2 day (09:00-17:59), 3 night (18:00-04:59).
     */
    public static int getTimeOfDay(Calendar calendar) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hour 4 gives 3, hour 5 gives 1, hour 9 gives 2 and hour 18 gives 3.
        return hour >= 18 || hour < 5 ? 3 : hour < 9 ? 1 : 2;
    }
}
