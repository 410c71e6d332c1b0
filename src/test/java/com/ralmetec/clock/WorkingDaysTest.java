/*
 * Exercises the schedule model in ScheduleSettings, both through its static fields and through
 * VacationActivity, WorkingDayActivity and the alarm panel. That static state is shared by every
 * test in the process, so freshSettings resets it before tests that need defaults and again after
 * each test. Per-day overrides are two-bit fields packed into one long per month, indexed
 * alongside month keys. A working-day cycle is a boolean array of period slots counted from
 * periodStartMillis. Tests that move the default time zone restore it in finally and check that
 * day counts follow calendar days, not elapsed milliseconds.
 */
package com.ralmetec.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.data.AlarmDays;
import com.ralmetec.clock.data.ScheduleSettings;
import com.ralmetec.clock.util.AlarmScheduler;
import com.ralmetec.clock.util.CalendarUtils;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Vacation days, working-day types, per-day overrides and the working-day cycle. */
@RunWith(RobolectricTestRunner.class)
public class WorkingDaysTest {

    /** Default schedule (Monday to Friday), no per-day overrides, whatever earlier tests left. */
    static void freshSettings() {
        ScheduleSettings.autoSilence = 0;
        // monthValues is private, so the reflection helper swaps in an empty SparseArray, dropping
        // any overrides held in memory before refreshCache(true) rebuilds from that state.
        ReflectionHelpers.setStaticField(ScheduleSettings.class, "monthValues", new SparseArray<Long>());
        ScheduleSettings.refreshCache(true);
        ScheduleSettings.showLunar = false;
    }

    @After
    public void defaults() {
        freshSettings();
    }

    /** The panel with the working-day (7:30, id 1) and rest-day (9:30, id 2) alarms on. */
    static AlarmPanelActivity panelWithDayAlarms() {
        // Resets before the panel is built, so its alarms are scheduled against the default week.
        freshSettings();
        AlarmPanelActivity panel = Robolectric.setupActivity(AlarmPanelActivity.class);
        CalendarJobsTest.idle(3000);
        AlarmScheduler.setAlarmEnabledById(panel, 1, true);
        AlarmScheduler.setAlarmEnabledById(panel, 2, true);
        return panel;
    }

    static Calendar ring(Activity a, int id) {
        // Reads the stored alarmTime of alarm id and turns it into a Calendar for comparison with
        // expected times.
        return Alarm.toCalendar(AlarmScheduler.getAlarm(a.getContentResolver(), id).alarmTime);
    }

    static Calendar at(int days, int hour, int minute) {
        Calendar c = CalendarUtils.today();
        // Adds calendar days, so a daylight-saving change in between still leaves the requested
        // wall-clock hour.
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c;
    }

    /** Berlin or Sydney, whichever is on summer time now and put its clocks forward longer ago. */
    static TimeZone summerZone() {
        TimeZone best = null;
        for (String id : new String[] { "Europe/Berlin", "Australia/Sydney" }) {
            TimeZone z = TimeZone.getTimeZone(id);
            // A zone qualifies only while it is on summer time now, and among those the earlier
            // Monday wins; the result is null when neither zone is on summer time.
            if (z.inDaylightTime(new Date()) && (best == null || mondayBeforeClocksWentForward(z).isBefore(mondayBeforeClocksWentForward(best)))) {
                best = z;
            }
        }
        return best;
    }

    /** The Monday before the zone's last change of clocks (forward, for a zone on summer time). */
    static LocalDate mondayBeforeClocksWentForward(TimeZone z) {
        // previousTransition gives the last change before now; its local time just before the
        // change is stepped back a day and then back to a Monday. Example: a change early on a
        // Sunday steps back to Saturday, whose Monday is six days before the change. The day back
        // keeps the result strictly before the change even if the change falls on a Monday.
        return z.toZoneId().getRules().previousTransition(Instant.now()).getDateTimeBefore().toLocalDate()
                .minusDays(1).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
    }

    /** Whether this week is the second of a two-week cycle that started on the given Monday. */
    static boolean secondWeekSince(LocalDate start, TimeZone z) {
        LocalDate monday = LocalDate.now(z.toZoneId()).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        // Both dates are Mondays, so the day count is a multiple of 7 and the remainder is 0 or 7.
        // Example: 21 days gives 7, the second week, and 28 gives 0.
        return ChronoUnit.DAYS.between(start, monday) % 14 >= 7;
    }

    @Test
    public void vacationDaysAreSavedAndMoveTheAlarms() {
        AlarmPanelActivity panel = panelWithDayAlarms();
        // Captured before editing: the next ring times of the working-day and rest-day alarms,
        // whose days are the ones tapped.
        Calendar work = ring(panel, 1), rest = ring(panel, 2);
        panel.findViewById(R.id.pref_vacation).performClick();
        ShadowActivity.IntentForResult req = shadowOf(panel).getNextStartedActivityForResult();
        VacationActivity vacation = Robolectric.buildActivity(VacationActivity.class, req.intent).setup().get();
        CalendarJobsTest.idle(100);
        ListView weeks = CalendarJobsTest.weeks(vacation);
        PickerJobsTest.tapDay(weeks, work); // a working day becomes a day off
        PickerJobsTest.tapDay(weeks, rest); // a rest day becomes a working day
        // The positive button inside calendar_layout saves the choice and sets RESULT_OK.
        vacation.findViewById(R.id.calendar_layout).findViewById(android.R.id.button1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(vacation).getResultCode());

        // The tapped working day now reads as type 2, and the tapped rest day as type 3.
        assertEquals(2, ScheduleSettings.dayTypeOf(work));
        assertEquals(3, ScheduleSettings.dayTypeOf(rest));
        // The month key followed by a comma shows that the tapped day's month was written to
        // vacation_defines.
        assertTrue(AlarmApp.preferences().getString("vacation_defines", "").contains(CalendarUtils.monthKey(work) + ","));
        // the working-day alarm leaves its day: to a later one, or to the rest day made a working day
        assertTrue(ring(panel, 1).after(work) || CalendarUtils.isSameDay(ring(panel, 1), rest));
        assertFalse(CalendarUtils.isSameDay(ring(panel, 1), work));
        // The rest-day alarm cannot keep a day that has been made a working day.
        assertFalse(CalendarUtils.isSameDay(ring(panel, 2), rest));
    }

    @Test
    public void theHolidayPromptsYesOpensTheCalendarAndItsNoCloses() {
        freshSettings();
        // The intelligent_set action opens the activity as a yes/no prompt rather than straight
        // into the calendar.
        Intent prompt = new Intent("intelligent_set").setClass(RuntimeEnvironment.getApplication(), VacationActivity.class);
        VacationActivity yes = Robolectric.buildActivity(VacationActivity.class, prompt).setup().get();
        View buttons = yes.findViewById(R.id.button_layout);
        TextView yesButton = (TextView) buttons.findViewById(android.R.id.button1);
        assertEquals(yes.getString(R.string.eys_alert_yes), yesButton.getText().toString());
        yesButton.performClick();
        assertEquals(View.VISIBLE, yes.findViewById(R.id.calendar_layout).getVisibility());
        assertFalse(yes.isFinishing());

        VacationActivity no = Robolectric.buildActivity(VacationActivity.class, prompt).setup().get();
        // button3 carries the no label, just as button1 carried the yes label, both checked
        // against the string resources.
        TextView noButton = (TextView) no.findViewById(R.id.button_layout).findViewById(android.R.id.button3);
        assertEquals(no.getString(R.string.eys_alert_no), noButton.getText().toString());
        noButton.performClick();
        assertTrue(no.isFinishing());
    }

    @Test
    public void eachWorkingDayTypeIsSavedAndDrivesTheWorkingDayAlarm() {
        AlarmPanelActivity panel = panelWithDayAlarms();
        // Two days ahead at 7:30, the working-day alarm's time, is where each type's single
        // working day lands.
        Calendar day2 = at(2, 7, 30);
        // Calendar numbers Sunday 1 through Saturday 7, so adding 5 and taking mod 7 counts days
        // since Monday. Monday gives 7 % 7 = 0, and Sunday gives 6.
        int monday = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int[] tabs = { R.id.btn_type_normal, R.id.btn_type_bigsmall, R.id.btn_type_shifts };
        // the one working day, counted from this Monday (weeks) or from today (shifts)
        int[] checked = { (monday + 2) % 7, monday + 2, 2 };
        // The expected stored working_type and period per tab: one week, two weeks with the
        // small-week preset, and four-day shifts.
        int[] types = { 0, 11, 20 }, periods = { 7, 14, 4 };
        for (int type = 0; type < 3; type++) {
            panel.findViewById(R.id.pref_working_day).performClick();
            ShadowActivity.IntentForResult req = shadowOf(panel).getNextStartedActivityForResult();
            WorkingDayActivity editor = Robolectric.buildActivity(WorkingDayActivity.class, req.intent).setup().get();
            editor.findViewById(tabs[type]).performClick();
            if (type == 1) {
                editor.findViewById(R.id.btn_week_small).performClick();
            } else if (type == 2) {
                editor.findViewById(R.id.pref_working_day_period).performClick();
                ListView periods4 = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
                periods4.performItemClick(null, 2, 2); // "4 days"
            }
            for (int i = 0; i < periods[type]; i++) {
                // Day rows carry ids from 10000 upward, one per slot of the period.
                View row = editor.findViewById(10000 + i);
                // Clicks only rows whose checkbox disagrees with the target, leaving exactly one
                // slot checked whatever the preset had set.
                if (((CheckBox) row.findViewById(R.id.check)).isChecked() != (i == checked[type])) {
                    row.performClick();
                }
            }
            editor.findViewById(R.id.save).performClick();
            // Delivers the editor's result code to the panel under the original request.
            shadowOf(panel).receiveResult(req.intent, shadowOf(editor).getResultCode(), null);

            SharedPreferences prefs = AlarmApp.preferences();
            assertEquals(types[type], prefs.getInt("working_type", -1));
            assertEquals(periods[type], prefs.getInt("period", -1));
            assertEquals(String.valueOf(checked[type]), prefs.getString("working_days", ""));
            // With one working slot per period, alarm 1 next rings at day2.
            assertEquals(day2.getTime(), ring(panel, 1).getTime());
            Calendar again = (Calendar) day2.clone();
            // A full period later the same slot is working again, and the day before it is not.
            // For shifts, day2 + 4 is working and day2 + 3 is not.
            again.add(Calendar.DATE, periods[type]);
            assertTrue(ScheduleSettings.isWorkingDay(again));
            again.add(Calendar.DATE, -1);
            assertFalse(ScheduleSettings.isWorkingDay(again));
        }
    }

    @Test
    public void aWeekPresetOutlivesAPauseBeforeSaving() {
        freshSettings();
        ActivityController<WorkingDayActivity> c = Robolectric.buildActivity(WorkingDayActivity.class).setup();
        WorkingDayActivity editor = c.get();
        editor.findViewById(R.id.btn_type_bigsmall).performClick();
        editor.findViewById(R.id.btn_week_small).performClick();
        // A full pause-to-resume round trip on the same instance, after which the preset must
        // still show.
        c.pause().stop().restart().start().resume();
        for (int i = 0; i < 14; i++) {
            View row = editor.findViewById(10000 + i);
            // Expected rows are Monday to Friday in both weeks (i % 7 < 5) plus index 5, the first
            // week's Saturday, giving six days and then five.
            assertEquals("day " + i, i % 7 < 5 || i == 5, ((CheckBox) row.findViewById(R.id.check)).isChecked());
        }
    }

    @Test
    public void perDayOverridesAreKeptAndBeatTheSchedule() {
        freshSettings();
        Calendar saturday = CalendarUtils.today(), monday, tuesday;
        // Today counts if it is already Saturday.
        while (saturday.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
            saturday.add(Calendar.DATE, 1);
        }
        monday = (Calendar) saturday.clone();
        monday.add(Calendar.DATE, 2);
        tuesday = (Calendar) saturday.clone();
        tuesday.add(Calendar.DATE, 3);
        int[] keys = new int[12];
        long[] bits = new long[12];
        // m below is the month offset from Saturday's month and indexes bits and keys alike.
        ScheduleSettings.fillMonthKeysFor(keys, saturday);
        for (Object[] d : new Object[][] { { saturday, 3L }, { monday, 2L }, { tuesday, 2L } }) {
            Calendar c = (Calendar) d[0];
            // Counting months as year × 12 + month keeps the offset right across a December to
            // January step; here it is 0 or 1.
            int m = (c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH)) - (saturday.get(Calendar.YEAR) * 12 + saturday.get(Calendar.MONTH));
            // Each day takes two bits at bit 2 × (date − 1). Example: Saturday the 6th with type 3
            // sets 3L << 10.
            bits[m] |= (Long) d[1] << 2 * (c.get(Calendar.DATE) - 1);
        }
        ScheduleSettings.setMonths(keys, bits);
        ScheduleSettings.save(true);
        // read back as after a restart
        ScheduleSettings.autoSilence = 0;
        // The same reset as freshSettings, minus showLunar, so the values read next can only come
        // from what save(true) wrote.
        ReflectionHelpers.setStaticField(ScheduleSettings.class, "monthValues", new SparseArray<Long>());
        ScheduleSettings.refreshCache(true);

        assertEquals(3, ScheduleSettings.dayTypeOf(saturday));
        assertEquals(2, ScheduleSettings.dayTypeOf(tuesday));
        assertEquals(1, ScheduleSettings.dayBit(saturday));
        assertEquals(0, ScheduleSettings.dayBit(monday));
        // Monday and Tuesday, consecutive type-2 days, form the vacation span from Monday's start
        // to Tuesday's.
        assertEquals(monday.getTimeInMillis(), ScheduleSettings.vacationStartMillis);
        assertEquals(tuesday.getTimeInMillis(), ScheduleSettings.vacationEndMillis);
        AlarmDays workingDays = new AlarmDays(128), restDays = new AlarmDays(256);
        // Saturday, marked type 3, lets the working-day alarm ring at once, while the rest-day
        // alarm waits one day for Sunday.
        assertEquals(0, workingDays.daysUntilAlarm(saturday));
        assertEquals(1, restDays.daysUntilAlarm(saturday));
        // From Monday, the two type-2 days push the working-day alarm to Wednesday, two days on.
        assertEquals(2, workingDays.daysUntilAlarm(monday));

        // Writing all-zero months clears the overrides in memory, without a save.
        ScheduleSettings.setMonths(keys, new long[12]);
        assertEquals(0, ScheduleSettings.dayTypeOf(saturday));
        assertEquals(0, ScheduleSettings.monthBits(keys[0]));
    }

    @Test
    public void workingDayCycleWrapsBeforeItsStartAndBeyondTheCache() {
        freshSettings();
        // A four-slot cycle starting today: slots 0 and 1 are off, and slots 2 and 3 are working.
        ScheduleSettings.workingDays = new boolean[] { false, false, true, true };
        ScheduleSettings.period = 4;
        ScheduleSettings.periodStartMillis = CalendarUtils.today().getTimeInMillis();
        ScheduleSettings.refreshCache(true);
        Calendar yesterday = at(-1, 0, 0), threeBefore = at(-3, 0, 0), far = at(400, 0, 0);
        // Offsets before the start wrap upward: −1 is slot 3 (working), and −3 is slot 1 (off).
        assertTrue(ScheduleSettings.isWorkingDay(yesterday));
        assertFalse(ScheduleSettings.isWorkingDay(threeBefore));
        AlarmDays workingDays = new AlarmDays(128), restDays = new AlarmDays(256);
        // From today (slot 0) the first working slot is 2. From day 2 the next off slot is day 4,
        // two days on.
        assertEquals(2, workingDays.daysUntilAlarm(CalendarUtils.today()));
        assertEquals(2, restDays.daysUntilAlarm(at(2, 0, 0)));
        // 400 days on lies past the 384-day cache: the cycle alone decides
        assertEquals(2, workingDays.daysUntilAlarm(far));
        // 400 mod 4 = 0, an off slot, so the rest-day alarm rings that day and the working-day
        // alarm two days later.
        assertEquals(0, restDays.daysUntilAlarm(far));
    }

    @Test
    public void workingDayCycleKeepsItsPlaceWhenTheClocksGoForward() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            ScheduleSettings.workingDays = new boolean[] { true, true, true, true, true, false, false };
            ScheduleSettings.period = 7;
            // from Monday 22 March 2027; the clocks go forward on Sunday the 28th
            ScheduleSettings.periodStartMillis = new GregorianCalendar(2027, Calendar.MARCH, 22).getTimeInMillis();
            // The Sunday of the change is day 6 of the cycle, an off slot.
            assertFalse(ScheduleSettings.isWorkingDay(new GregorianCalendar(2027, Calendar.MARCH, 28)));
            // Only 6 days 23 hours of milliseconds separate the start from this Monday. Counting
            // calendar days still gives 7, slot 0, a working day, whereas dividing by 86,400,000
            // would give 6.
            assertTrue(ScheduleSettings.isWorkingDay(new GregorianCalendar(2027, Calendar.MARCH, 29)));
            // The next Sunday is day 13, slot 6, off again after the change.
            assertFalse(ScheduleSettings.isWorkingDay(new GregorianCalendar(2027, Calendar.APRIL, 4)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aVacationEndingOnTheDayTheClocksGoForwardEndsThatDay() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            freshSettings();
            // the next Sunday of 23 hours, and the Saturday before it
            Calendar sunday = CalendarUtils.today(), next = CalendarUtils.tomorrow();
            // A day is kept while the next start lies exactly 86,400,000 ms later. The loop stops
            // on the first day of another length, 82,800,000 ms when the clocks go forward.
            while (next.getTimeInMillis() - sunday.getTimeInMillis() == 86400000L) {
                sunday = (Calendar) next.clone();
                next.add(Calendar.DATE, 1);
            }
            Calendar saturday = (Calendar) sunday.clone();
            saturday.add(Calendar.DATE, -1);
            int[] keys = new int[12];
            ScheduleSettings.fillMonthKeysFor(keys, saturday);
            long[] bits = new long[12];
            // 10 is binary 1010, which puts the value 2 in Saturday's two-bit field and in the
            // next one, Sunday's. Both sit in bits[0] only while Sunday shares Saturday's month.
            bits[0] = 10L << 2 * (saturday.get(Calendar.DATE) - 1); // days off: 2, 2
            ScheduleSettings.setMonths(keys, bits);
            ScheduleSettings.refreshCache(true);
            assertEquals(saturday.getTimeInMillis(), ScheduleSettings.vacationStartMillis);
            // The span ends at the start of Sunday, the last day off, even though that day is an
            // hour short.
            assertEquals(sunday.getTimeInMillis(), ScheduleSettings.vacationEndMillis);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theEditorKeepsTheWeekOfTheBigSmallCycleAcrossTheClocksGoingForward() {
        TimeZone zone = TimeZone.getDefault(), summer = summerZone();
        TimeZone.setDefault(summer);
        try {
            freshSettings();
            LocalDate start = mondayBeforeClocksWentForward(summer);
            ScheduleSettings.workingType = 10; // big week first
            ScheduleSettings.period = 14;
            // Fourteen slots from the start: six working days in the first week and five in the
            // second.
            ScheduleSettings.workingDays = new boolean[] { true, true, true, true, true, true, false, true, true, true, true, true, false, false };
            // Midnight of the start Monday in the summer zone, before the clocks went forward, so
            // elapsed milliseconds up to today fall an hour short of whole days.
            ScheduleSettings.periodStartMillis = start.atStartOfDay(summer.toZoneId()).toInstant().toEpochMilli();
            ScheduleSettings.refreshCache(true);
            WorkingDayActivity editor = Robolectric.buildActivity(WorkingDayActivity.class).setup().get();
            // The editor opens on the stored cycle and is saved unchanged.
            editor.findViewById(R.id.save).performClick();
            // saved from this Monday, so the part now names this week
            assertEquals(secondWeekSince(start, summer) ? 11 : 10, AlarmApp.preferences().getInt("working_type", -1));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
