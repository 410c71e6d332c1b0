/*
 * Checks the app-wide schedules that are armed when the app starts: the daily memo cleanup at
 * 05:30, the evening check at 19:30 that looks at tomorrow's working day and holidays, the
 * idle-process shutdown, and the spring greeting. Each test fires the receiver action by hand
 * through EngineRig, then checks the effect and that the action is armed again for its next day.
 * Tests that change static settings, the default time zone or the shared holiday list put them
 * back in finally blocks, because those statics outlive the test.
 */
package com.ralmetec.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.util.SparseArray;

import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.data.HolidayRecord;
import com.ralmetec.clock.data.ScheduleSettings;
import com.ralmetec.clock.data.VoiceMemo;
import com.ralmetec.clock.util.AlarmScheduler;
import com.ralmetec.clock.util.CalendarUtils;
import com.ralmetec.clock.util.VoiceMemoStore;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AlarmAppTest {
    /**
     * Action of the daily cleanup receiver, which the tests expect armed for 05:30.
     */
    static final String DEFRAG = "com.ralmetec.clock.action.DEFRAG_RECEIVER";
    /**
     * Action of the evening check, which the tests expect armed for 19:30.
     */
    static final String EVENING = "com.ralmetec.clock.action.INTELLIGENT_RECEIVER";

    /** The next time of day h:m, as the daily schedules count it. */
    static long daily(int hour, int minute) {
        // Milliseconds keep their current value, so the result is cut to whole seconds and callers
        // compare it with rig.at(...) / 1000; at 06:00, for example, daily(5, 30) gives tomorrow's
        // 05:30 because today's has already passed.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        if (c.getTimeInMillis() < System.currentTimeMillis()) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return c.getTimeInMillis() / 1000;
    }

    /**
     * Stores a memo with the given date and creates its file, so the cleanup has both a row and a
     * file to remove.
     */
    static VoiceMemo memo(EngineRig rig, long date) throws Exception {
        VoiceMemo m = new VoiceMemo();
        m.date = date;
        VoiceMemoStore.insert(rig.app, m);
        assertTrue(m.getFile().createNewFile());
        return m;
    }

    @Test
    public void theDailyCleanupDropsOldMemosAndComesBack() throws Exception {
        EngineRig rig = new EngineRig();
        assertEquals(daily(5, 30), rig.at(DEFRAG) / 1000); // armed when the app starts
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ScheduleSettings.recordSaveTime = 2; // days
        // Three days old is past the two-day limit, so this memo goes; the one-day-old memo stays.
        VoiceMemo old = memo(rig, System.currentTimeMillis() - 3 * 86400000L);
        VoiceMemo recent = memo(rig, System.currentTimeMillis() - 86400000L);
        // A recording file that has no row; the cleanup is expected to delete it too.
        File stray = new File(AlarmApp.getAppStorageDir(), "1.amr");
        assertTrue(stray.createNewFile());

        rig.fire(DEFRAG);
        Cursor left = VoiceMemoStore.queryAll(rig.app.getContentResolver());
        assertEquals(1, left.getCount());
        left.moveToFirst();
        assertEquals(recent.id, new VoiceMemo(left).id);
        left.close();
        assertFalse(old.getFile().exists());
        assertFalse(stray.exists());
        // The cleanup arms itself again for the next 05:30.
        assertEquals(daily(5, 30), rig.at(DEFRAG) / 1000);
    }

    @Test
    public void theEveningCheckOffersToSkipWorkingDayAlarmsOnAHolidayTomorrow() {
        EngineRig rig = new EngineRig();
        assertEquals(daily(19, 30), rig.at(EVENING) / 1000);
        // today is a day off, tomorrow a working day that the holiday list calls a holiday
        ScheduleSettings.periodStartMillis = CalendarUtils.today().getTimeInMillis();
        // A two-day period that starts today: day 0 is off and day 1, tomorrow, is working, as
        // workingDays gives.
        ScheduleSettings.period = 2;
        ScheduleSettings.workingDays = new boolean[] { false, true };
        ScheduleSettings.refreshCache(true);
        // A 07:00 alarm that the evening check must move off the holiday.
        Alarm work = rig.alarm(0, 7, 0, 128);
        AlarmDateFormats.initFormats(rig.app);
        // A holiday record for tomorrow in the tab-separated form the constructor reads, using the
        // first holiday key; it goes first in the shared list and is always removed after the
        // fire.
        HolidayRecord holiday = new HolidayRecord(android.text.format.DateFormat.format("yyyyMMdd", CalendarUtils.tomorrow())
                + "\t1\tv\t" + AlarmDateFormats.holidayKeys[0] + "\t1");
        AlarmDateFormats.holidays.add(0, holiday);
        try {
            rig.fire(EVENING);
        } finally {
            AlarmDateFormats.holidays.remove(holiday);
        }
        assertEquals(daily(19, 30), rig.at(EVENING) / 1000);

        // The check asks by starting IntelligentActivity; tapping the dialog's positive button
        // accepts the skip.
        Intent ask = shadowOf(rig.app).getNextStartedActivity();
        ActivityController<IntelligentActivity> screen = Robolectric.buildActivity(IntelligentActivity.class, ask).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(android.R.id.button1).performClick();
        rig.drain();
        assertTrue(screen.get().isFinishing());
        long skipped = AlarmScheduler.getAlarm(rig.app.getContentResolver(), work.id).alarmTime;
        // The period repeats every two days, so tomorrow (day 1) is skipped, day 2 is off, and the
        // next working day is today + 3 at 07:00.
        Calendar third = CalendarUtils.today();
        third.add(Calendar.DAY_OF_MONTH, 3);
        third.set(Calendar.HOUR_OF_DAY, 7);
        assertEquals(third.getTimeInMillis(), skipped); // the next working day after tomorrow
        // The ring is armed again at the moved time.
        assertEquals(skipped, rig.at("com.ralmetec.clock.ALARM_ALERT"));
    }

    @Test
    public void theEveningCheckTellsOfAHolidayStartingTomorrowOnADayOf23Hours() {
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is 6 a.m. now and the clocks go forward at noon today (as the nth
        // weekday of the month, which also allows 29 February)
        int hours = Math.floorMod(6 - LocalTime.now(ZoneOffset.UTC).getHour(), 24);
        hours = hours > 12 ? hours - 24 : hours;
        LocalDate day = LocalDate.now(ZoneOffset.ofHours(hours));
        // Daylight time starts today at noon, given as the nth weekday of this month: on day 29,
        // (29 + 6) / 7 = 5 picks the fifth such weekday, and % 7 + 1 maps java.time's
        // Monday=1..Sunday=7 to Calendar's Sunday=1, Monday=2. It ends at noon on day 1 of the
        // month six months later.
        TimeZone.setDefault(new SimpleTimeZone(hours * 3600000, "short day", day.getMonthValue() - 1, (day.getDayOfMonth() + 6) / 7,
                day.getDayOfWeek().getValue() % 7 + 1, 12 * 3600000, (day.getMonthValue() + 5) % 12, 1, 0, 12 * 3600000));
        try {
            EngineRig rig = new EngineRig();
            Calendar tomorrow = CalendarUtils.tomorrow();
            int[] keys = new int[12];
            long[] bits = new long[12];
            ScheduleSettings.fillMonthKeysFor(keys, tomorrow);
            // Each day of the month takes two bits, so for the 5th, 2 << 8 puts the value 2 in
            // that day's slot of the month paired with keys[0].
            bits[0] = 2L << 2 * (tomorrow.get(Calendar.DATE) - 1); // a day off
            ScheduleSettings.setMonths(keys, bits);
            ScheduleSettings.refreshCache(true);
            rig.fire(EVENING);
            // The evening check posts its notice under id 9999999, and its title must be the
            // vacation-begin text.
            assertEquals(rig.app.getString(R.string.eys_vacation_begin_title),
                    rig.notification(9999999).extras.getCharSequence("android.title").toString());
        } finally {
            TimeZone.setDefault(zone);
            // The month table is static, so it is emptied by reflection and the cache rebuilt
            // before later tests run.
            ReflectionHelpers.setStaticField(ScheduleSettings.class, "monthValues", new SparseArray<Long>());
            ScheduleSettings.refreshCache(true);
        }
    }

    @Test
    public void theIdleProcessEndsAMinuteAfterThePanelClosesUnlessAnAlarmIsNear() {
        EngineRig rig = new EngineRig();
        // With autoKill off, the process would not be ended at all.
        ScheduleSettings.autoKill = true;
        ActivityController<AlarmPanelActivity> panel = Robolectric.buildActivity(AlarmPanelActivity.class).setup();
        // Lets the panel finish setting up before it is closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        panel.get().finish();
        panel.destroy();
        // 59 seconds after the panel is gone the process must still be alive; one more second, the
        // full minute, ends it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // The kill is only recorded by the shadow, so the record is cleared and the same wait
        // repeated with an alarm ringing soon; after 61 seconds there must be no kill.
        ShadowProcess.clearKilledProcesses();
        rig.ringingSoon(0, 127);
        AlarmApp.startFinishing();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void theSpringGreetingKeepsItsPastDateButItsScreenOpens() {
        EngineRig rig = new EngineRig();
        // The broadcast must start no screen, yet the greeting screen still opens when started
        // directly, and its dismiss button closes it.
        rig.app.sendBroadcast(new Intent("com.ralmetec.clock.action.SPRING_EVENT"));
        rig.drain();
        assertNull(shadowOf(rig.app).getNextStartedActivity());
        SpringFullScreen greeting = Robolectric.setupActivity(SpringFullScreen.class);
        greeting.findViewById(R.id.dismiss).performClick();
        assertTrue(greeting.isFinishing());
    }
}
