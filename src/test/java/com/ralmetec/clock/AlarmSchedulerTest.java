/*
 * Checks how AlarmScheduler computes ring times and arms alarms: the alert with its one-minute
 * pre-alert and sleep alert, and the confirm dialog for a passed one-off date. It also covers
 * countdown, dated and weekly alarms, working and rest days with per-day overrides, and a
 * daylight-saving change. ScheduleSettings is static shared state. Each test sets what it needs
 * and calls refreshCache(true) before computing, and the zone test restores the zone and the cache
 * on the way out.
 */
package com.ralmetec.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.widget.ListView;

import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.data.AlarmDays;
import com.ralmetec.clock.data.ScheduleSettings;
import com.ralmetec.clock.util.AlarmScheduler;
import com.ralmetec.clock.util.CalendarUtils;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {
    static final String ALERT = "com.ralmetec.clock.ALARM_ALERT";

    /**
     * Start of today as CalendarUtils.today() gives it, moved by offset days. The assertions treat
     * day(1) as the next 00:00.
     */
    static long day(int offset) {
        Calendar c = CalendarUtils.today();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c.getTimeInMillis();
    }

    /**
     * Ring time in milliseconds for a type, hour, minutes, repeat-day mask and date, computed via
     * computeAlarmCalendar.
     */
    static long next(int type, int hour, int minutes, int days, long date) {
        return AlarmScheduler.computeAlarmCalendar(type, hour, minutes, new AlarmDays(days), date).getTimeInMillis();
    }

    /** Gives one day a type of its own (1 work, 2 off) in the month table. */
    static void dayType(int offset, int type) {
        Calendar day = CalendarUtils.today();
        day.add(Calendar.DAY_OF_MONTH, offset);
        // fillMonthKeysFor fills the twelve key slots, and bits[0] pairs with keys[0]. The other
        // eleven words stay zero, so they carry no day types.
        int[] keys = new int[12];
        long[] bits = new long[12];
        ScheduleSettings.fillMonthKeysFor(keys, day);
        // Each day takes two bits. For example, day 15 with type 2 gives 2 << 28, and a long has
        // room for 32 such days, enough for any month.
        bits[0] = (long) type << (2 * (day.get(Calendar.DAY_OF_MONTH) - 1));
        ScheduleSettings.setMonths(keys, bits);
    }

    @Test
    public void armsTheAlertPreAlertAndSleepAlertAndWritesTheNextAlarmText() {
        EngineRig rig = new EngineRig();
        ScheduleSettings.sleepMode = 1;
        Calendar c = Calendar.getInstance();
        // Three hours ahead leaves the sleep alert, 90 minutes before the ring, still about 90
        // minutes in the future.
        c.add(Calendar.HOUR_OF_DAY, 3);
        Alarm a = rig.alarm(0, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), 127);
        a.flags = 11; // sleep reminder an hour and a half before
        AlarmScheduler.saveAlarm(rig.app, a, true);

        long ring = AlarmScheduler.getAlarm(rig.app.getContentResolver(), a.id).alarmTime;
        assertEquals(AlarmScheduler.getNextTriggerTime(a), ring);
        assertEquals(ring, rig.at(ALERT));
        // For a ring at 10:00, the pre-alert is armed at 09:59 and the sleep alert at 08:30.
        assertEquals(ring - 60000, rig.at("com.ralmetec.clock.READY_ALERT"));
        assertEquals(ring - 90 * 60000, rig.at("com.ralmetec.clock.SLEEP_ALERT"));
        String text = Settings.System.getString(rig.app.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);
        // The system next-alarm text must end with a space, the formatted ring time and "@Clock".
        assertTrue(text, text.endsWith(" " + AlarmScheduler.formatTime(rig.app, c) + "@Clock"));

        // Disabling by id must cancel all three alerts and blank the next-alarm text.
        AlarmScheduler.setAlarmEnabledById(rig.app, a.id, false);
        assertEquals(-1, rig.at(ALERT));
        assertEquals(-1, rig.at("com.ralmetec.clock.READY_ALERT"));
        assertEquals(-1, rig.at("com.ralmetec.clock.SLEEP_ALERT"));
        assertEquals("", Settings.System.getString(rig.app.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED));
    }

    @Test
    public void enablingAOneOffAlarmWhoseDayPassedAsksFirst() {
        EngineRig rig = new EngineRig();
        Alarm a = new Alarm();
        a.type = 1;
        a.hour = 7;
        // Type 1 is a dated one-off alarm, and its date here lies two days back.
        a.date = day(-2);
        AlarmScheduler.insertAlarm(rig.app, a);
        AlarmPanelActivity panel = Robolectric.setupActivity(AlarmPanelActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        ListView list = (ListView) panel.findViewById(android.R.id.list);
        // Child 0 is expected to be the new 07:00 row, ahead of the seeded 07:30 and 09:30.
        // Tapping its indicator asks first, so nothing is armed yet.
        list.getChildAt(0).findViewById(R.id.indicator).performClick();
        assertEquals(-1, rig.at(ALERT));
        Dialog ask = ShadowDialog.getLatestDialog();
        // button1 is the dialog's positive button; confirming it enables the alarm.
        ask.findViewById(android.R.id.button1).performClick();
        rig.drain();

        Alarm stored = AlarmScheduler.getAlarm(rig.app.getContentResolver(), a.id);
        // Once confirmed, the passed date no longer counts, and the ring is the next 07:00 from
        // now.
        long ring = Alarm.toCalendar(7, 0).getTimeInMillis();
        assertTrue(stored.enabled);
        assertEquals(ring, stored.alarmTime);
        assertEquals(ring, rig.at(ALERT));
    }

    @Test
    public void nextRingOfCountdownDateAndRepeatDays() {
        new EngineRig();
        long before = System.currentTimeMillis();
        // Type 10 with 0 and 90 is a countdown expected to ring 90000 ms after the call. Hence the
        // window runs from before + 90000 to now + 90000.
        long countdown = next(10, 0, 90, 0, 0);
        assertTrue(countdown >= before + 90000 && countdown <= System.currentTimeMillis() + 90000);
        // a one-off date rings on that day, even when it has passed
        assertEquals(day(-3) + (8 * 60 + 15) * 60000, next(1, 8, 15, 0, day(-3)));
        // 00:00 has always passed today
        assertEquals(day(1), next(1, 0, 0, 0, 0));
        // Maps DAY_OF_WEEK to a bit index with Monday as 0: Monday (2) gives 7 % 7 = 0, and Sunday
        // (1) gives 6.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Only today's bit is set at 00:00, and today's 00:00 has passed, so the ring is a week
        // away.
        assertEquals(day(7), next(0, 0, 0, 1 << today, 0));
        assertEquals(day(1), next(0, 0, 0, 1 << (today + 1) % 7, 0));
        // repeat days win over a stored date
        assertEquals(day(1), next(0, 0, 0, 1 << (today + 1) % 7, day(-3)));
    }

    @Test
    public void workingAndRestDaysFollowThePatternAndTheDayOverrides() {
        new EngineRig();
        // A one-day pattern starting today with every day working, so only the override at day(1)
        // makes an off day.
        ScheduleSettings.periodStartMillis = day(0);
        ScheduleSettings.period = 1;
        ScheduleSettings.workingDays = new boolean[] { true };
        dayType(1, 2);
        ScheduleSettings.refreshCache(true);
        // The working-day alarm skips the off day(1) and rings at day(2), while the rest-day alarm
        // takes day(1).
        assertEquals(day(2), next(0, 0, 0, 128, 0));
        assertEquals(day(1), next(0, 0, 0, 256, 0));

        // Now every day is off by pattern and only day(3) is overridden to working. Working-day
        // alarms wait for day(3), while rest-day ones ring at day(1).
        ScheduleSettings.workingDays = new boolean[] { false };
        dayType(3, 1);
        ScheduleSettings.refreshCache(true);
        assertEquals(day(3), next(0, 0, 0, 128, 0));
        assertEquals(day(1), next(0, 0, 0, 256, 0));
    }

    @Test
    public void aWorkingDayAlarmKeepsItsDayAfterTheClocksGoForward() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            new EngineRig();
            // A seven-day pattern from the week start with the first five days working. The
            // dayBit(monday) check below expects Monday to count as working.
            ScheduleSettings.periodStartMillis = ScheduleSettings.getWeekStart().getTimeInMillis();
            ScheduleSettings.period = 7;
            ScheduleSettings.workingDays = new boolean[] { true, true, true, true, true, false, false };
            ScheduleSettings.refreshCache(true);
            // the next Sunday of 23 hours, and the Monday after it
            Calendar sunday = CalendarUtils.today(), monday = CalendarUtils.tomorrow();
            // Steps day by day until the gap between two starts of day is not 24 hours. That day
            // becomes sunday, and the one after it becomes monday.
            while (monday.getTimeInMillis() - sunday.getTimeInMillis() == DateUtils.DAY_IN_MILLIS) {
                sunday = (Calendar) monday.clone();
                monday.add(Calendar.DATE, 1);
            }
            assertEquals(1, ScheduleSettings.dayBit(monday));
            // From the short Sunday, a working-day alarm must still be exactly one day away.
            assertEquals(1, new AlarmDays(128).daysUntilAlarm(sunday));
        } finally {
            // Restoring the zone and rebuilding the cache keeps Berlin dates out of later tests.
            TimeZone.setDefault(zone);
            ScheduleSettings.refreshCache(true);
        }
    }
}
