/*
 * Holds a static cache of locale-dependent date format strings, holiday key and value arrays, and
 * a sorted holiday list, all read from resources. initFormats reloads them only on the first call
 * or when the default locale string differs from the last one loaded. It is synchronized, so
 * concurrent callers do not load twice. Callers read the public fields directly and see null until
 * initFormats has run. The spring event fields give a fixed date that setSpringEventTime writes
 * into a Calendar.
 */
package com.ralmetec.clock;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.ralmetec.clock.data.HolidayRecord;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

/**
 * Shared date formats and holiday data, loaded from resources in initFormats.
 */
public final class AlarmDateFormats {
    /**
     * The fixed date used by setSpringEventTime. AlarmInitRunnable compares it with the current time.
     */
    public static int springEventYear = 2013;
    public static int springEventMonth = Calendar.FEBRUARY;
    public static int springEventDay = 10;
    /**
     * Locale string of the last completed load, compared with the current default locale to detect
     * a change.
     */
    private static String language;
    public static String[] holidayKeys = null;
    public static String[] holidayValues = null;

    public static String monthDayYearFormat = null;
    public static String monthDayFormat = null;
    public static String weekdayMonthDayFormat = null;
    public static String fullTimeFormat = null;
    public static String dayFormat = null;
    public static String weekdayFormat = null;
    public static String yearMonthFormat = null;
    public static ArrayList holidays = null;

    public static synchronized void initFormats(Context context) {
        // Locale.toString gives a value such as "zh_CN". Any different value on a later call
        // forces a full reload.
        String current_language = Locale.getDefault().toString();
        // reload only on first use or after a locale change
        if (monthDayYearFormat != null && (current_language == null
            || current_language.equals(language))) {
            return;
        }

        Resources resources = context.getResources();
        monthDayYearFormat = resources.getString(R.string.eys_full_month_day_year);
        monthDayFormat = resources.getString(R.string.eys_dateformat_month_day_short);
        weekdayMonthDayFormat = resources.getString(R.string.eys_dateformat_wday_month_day_short);
        fullTimeFormat = resources.getString(R.string.eys_dateformat_full_time);
        dayFormat = resources.getString(R.string.eys_dateformat_only_day);
        weekdayFormat = resources.getString(R.string.eys_dateformat_only_weekday);
        yearMonthFormat = resources.getString(R.string.eys_dateformat_year_month);
        holidayKeys = resources.getStringArray(R.array.holiday_key);
        holidayValues = resources.getStringArray(R.array.holiday_value);

        // loadHolidays does nothing while the list is non-null, so it must be cleared first, or a
        // locale change would keep the old list.
        holidays = null;
        loadHolidays(resources);
        // language is recorded only after loading finishes. If a step above throws, the next call
        // sees a mismatch and loads again.
        language = current_language;
    }

    /**
     * Builds the holiday list from a raw text resource, one HolidayRecord per line, then sorts it
     * by HolidayRecord's natural ordering. The reader is closed in every case. An IOException
     * mid-read leaves the records read so far, unsorted.
     */
    private static void loadHolidays(Resources resources) {
        if (holidays == null) {
            InputStream in = resources.openRawResource(R.raw.eys_holiday_cn);
            InputStreamReader ins = new InputStreamReader(in);
            BufferedReader holidaysFile = new BufferedReader(ins);
            holidays = new ArrayList();

            try {
                while (true) {
                    String line = holidaysFile.readLine();
                    if (line != null) {
                        HolidayRecord record = new HolidayRecord(line);
                        holidays.add(record);

                    } else {
                        // Sorting runs only once readLine returns null after the last line.
                        Collections.sort(holidays);
                        break;
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    holidaysFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 0: 00:00, 1: 01:00
     */
    public static void setSpringEventTime(Calendar calendar, int hour) {
        // Seconds are set to zero but milliseconds keep the calendar's previous value. For
        // example, hour 1 gives 01:00:00 on the event date plus those milliseconds.
        calendar.set(springEventYear, springEventMonth, springEventDay, hour, 0, 0);
    }

    /**
     * True only when Build.DEVICE equals "U880" exactly.
     */
    public static boolean isU880() {
        return "U880".equals(Build.DEVICE);
    }
}
