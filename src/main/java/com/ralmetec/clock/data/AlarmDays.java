/*
 * Interprets an alarm's repeat value, which is either a set of weekday bits or a working-day or
 * rest-day code, to count the days until the alarm next rings and to describe it as text. Weekday
 * bits are resolved directly against the Calendar. The two codes defer to ScheduleSettings:
 * daysUntilAlarm walks its cached day types first and falls back to daysUntilNextDay's repeating
 * period pattern. Setters change only the stored int.
 */
package com.ralmetec.clock.data;

import android.content.Context;
import android.text.format.DateUtils;

import com.ralmetec.clock.R;
import com.ralmetec.clock.util.CalendarUtils;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public final class AlarmDays {
    /**
     * Maps a bit index to a Calendar DAY_OF_WEEK value (bit 0 to 2, Monday; bit 6 to 1, Sunday),
     * which then indexes the DateFormatSymbols name arrays.
     */
    private static int[] WEEKDAY_ORDER = { 2, 3, 4, 5, 6, 7, 1, 100, 200 };
    // Bits 0-6 are Monday..Sunday; 128 means working days, 256 means rest days.
    private int days;

    public AlarmDays(int days) {
        this.days = days;
    }

    private boolean isDaySet(int day) {
        return (this.days & (1 << day)) > 0;
    }

    public int daysUntilAlarm(Calendar c) {
        int i;
        if (this.days == 0) {
            return -1;
        }
        if (this.days < 128) {
            // Shifts Calendar's Sunday=1..Saturday=7 so that Monday is 0 and Sunday is 6; e.g.
            // days 0b101 (Mon, Wed) on a Tuesday (today 1) finds bit 2 at i=1.
            int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            i = 0;
            while (i < 7 && !isDaySet((i + today) % 7)) {
                i++;
            }
            return i;
        }
        // Every value of 128 or more lands here; the cache is refreshed before its start time is
        // read.
        ScheduleSettings.refreshCache(false);
        int dayOffset = 0;
        Calendar dc = CalendarUtils.startOfDay(c);
        int offset = (int) ((dc.getTimeInMillis() - ScheduleSettings.cacheStartMillis) / DateUtils.DAY_IN_MILLIS);
        // A date before the cache start cannot be looked up, so the period pattern is used
        // instead.
        if (offset < 0) {
            return daysUntilNextDay(c);
        }
        while (true) {
            int type = ScheduleSettings.dayBit(dc);
            if (type == -1) {
                return daysUntilNextDay(c);
            }
            // Working days match type 1; every other code, including 256, matches type 0. The
            // start day itself counts as offset 0.
            if ((this.days == 128 && type == 1)
                    || (this.days != 128 && type == 0)) {
                return dayOffset;
            }
            // Calendar.add rolls over month and year ends.
            dc.add(Calendar.DAY_OF_MONTH, 1);
            dayOffset++;
        }
    }

    public String describe(Context c, boolean longFormat) {
        if (this.days == 0) {
            if (longFormat) {
                return c.getText(R.string.eys_never).toString();
            }
            return "";
        } else {
            String result;
            if (this.days == 127) {
                result = c.getText(R.string.eys_every_day).toString();
            } else if (isWorkingDays()) {
                result = c.getText(R.string.eys_working_day).toString()
                        + "("
                        + ScheduleSettings
                                .workingTypeName(c) + ")";
            } else if (isRestDays()) {
                result = c.getText(R.string.eys_rest_day).toString();
            } else {
                int i;
                StringBuilder ret = new StringBuilder();
                int dayCount = 0;
                int days = this.days;
                // Counts every set bit so that the separator goes between names but not after the
                // last; more than one day switches to short names.
                while (days > 0) {
                    if ((days & 1) == 1) {
                        dayCount++;
                    }
                    days >>= 1;
                }
                boolean useShortDayNames = dayCount > 1;
                DateFormatSymbols dfs = new DateFormatSymbols();
                String[] dayList = useShortDayNames ? dfs.getShortWeekdays()
                        : dfs.getWeekdays();
                for (i = 0; i < 7; i++) {
                    if ((this.days & (1 << i)) != 0) {
                        ret.append(dayList[WEEKDAY_ORDER[i]]);
                        dayCount--;
                        if (dayCount > 0) {
                            ret.append(c.getText(R.string.eys_day_concat));
                        }
                    }
                }
                result = ret.toString();
            }
            return result;
        }
    }

    public void setWorkingDays() {
        this.days = 128;
    }

    public void copyFrom(AlarmDays other) {
        this.days = other.days;
    }

    public int daysUntilNextDay(Calendar c) {
        int i;
        if (this.days == 0) {
            return -1;
        }
        if (this.days >= 128) {
            // Scans forward from today's index, wrapping with j % period, for the first working or
            // non-working entry; e.g. period 7, today 5 and only 0..4 working gives 7 - 5 = 2, and
            // no match within two periods gives -1.
            int todayIndex = ScheduleSettings.periodIndex(c);
            boolean[] workingDays = ScheduleSettings.workingDays;
            int period = workingDays.length;
            i = -1;
            int j;
            // Search up to two full periods for the next working (or rest) day.
            if (this.days == 128) {
                for (j = todayIndex; j < period * 2; j++) {
                    if (workingDays[j % period]) {
                        i = j;
                        break;
                    }
                }
            } else {
                for (j = todayIndex; j < period * 2; j++) {
                    if (!workingDays[j % period]) {
                        i = j;
                        break;
                    }
                }
            }
            if (i >= 0) {
                return i - todayIndex;
            }
            return -1;
        }
        // Same weekday-bit walk as in daysUntilAlarm.
        int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int dayOffset = 0;
        while (dayOffset < 7 && !isDaySet((dayOffset + today) % 7)) {
            dayOffset++;
        }
        return dayOffset;
    }

    public void setRestDays() {
        this.days = 256;
    }

    public void setDay(int day, boolean enable) {
        if (enable) {
            this.days |= 1 << day;
        } else {
            // XOR with -1 inverts the single-bit mask, so for day 2 only bit 2 is cleared.
            this.days &= (1 << day) ^ -1;
        }
    }

    public boolean isWorkingDays() {
        return this.days == 128;
    }

    public boolean isRestDays() {
        return this.days == 256;
    }

    public boolean isEveryDay() {
        return this.days == 127;
    }

    public boolean isNever() {
        return this.days == 0;
    }

    public int getDays() {
        return this.days;
    }

    public boolean[] toBooleanArray() {
        boolean[] ret = new boolean[7];
        for (int i = 0; i < 7; i++) {
            // Index 0 is Monday, matching the bit layout; bits 7 and above are not reported.
            ret[i] = isDaySet(i);
        }
        return ret;
    }

    public boolean isAnyDaySet() {
        return this.days != 0;
    }
}
