/*
 * Checks the month calendar and the lunar date helpers under Robolectric. openFromHeader resets
 * the schedule settings, turns lunar dates on, taps the alarm panel's date header and builds
 * CalendarActivity from the intent the panel asked to start. cell finds the week row holding a day
 * by that row's rowStart field, then reads the row's per-day arrays by reflection: day labels,
 * lunar or festival labels, marker types and working days. Two tests go through the displayed
 * calendar. The others call AlarmApp.findHoliday and the MiscTools lunar conversions directly. The
 * @After hook resets the settings again, because openFromHeader changes the static
 * ScheduleSettings.showLunar.
 */
package com.ralmetec.clock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetec.clock.data.ScheduleSettings;
import com.ralmetec.clock.util.CalendarUtils;
import com.ralmetec.clock.util.MiscTools;
import com.ralmetec.clock.view.CalendarView;

import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The month calendar, its holiday records and lunar dates. */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {

    /**
     * Runs after every test so that the lunar switch and any other setting changed here does not
     * carry into later tests, since these settings live in static fields.
     */
    @After
    public void defaults() {
        WorkingDaysTest.freshSettings();
    }

    /**
     * Advances the paused main looper's clock by this many milliseconds and runs every posted or
     * delayed task that falls due within that span.
     */
    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the calendar as the panel's date header does, with lunar dates on. */
    static CalendarActivity openFromHeader() {
        // The settings are reset first and the lunar switch is set after that, so the reset cannot
        // clear it.
        WorkingDaysTest.freshSettings();
        ScheduleSettings.showLunar = true;
        // A finger puts the window in touch mode; a dispatched event does not.
        ReflectionHelpers.callStaticMethod(ShadowWindowManagerGlobal.class, "setInTouchMode",
                ClassParameter.from(boolean.class, true));
        // setupActivity takes the panel through create, start and resume, and then three seconds
        // of its delayed work run before the header is tapped.
        AlarmPanelActivity panel = Robolectric.setupActivity(AlarmPanelActivity.class);
        idle(3000);
        panel.findViewById(R.id.layout_date).performClick();
        // The shadow records the started intent instead of launching anything, so the calendar is
        // built here from that same intent with its extras intact.
        Intent started = shadowOf(panel).getNextStartedActivity();
        CalendarActivity cal = Robolectric.buildActivity(CalendarActivity.class, started).setup().get();
        // A short idle lets the list lay out its week rows before the tests read them.
        idle(100);
        return cal;
    }

    /**
     * The week rows live in a ListView that has the platform list id, nested inside the calendar
     * view.
     */
    static ListView weeks(android.app.Activity a) {
        return (ListView) a.findViewById(R.id.calendar_view).findViewById(android.R.id.list);
    }

    /** {day label, lunar or festival label, marker type, rest-day fill} of a shown day. */
    static Object[] cell(ListView list, Calendar day) {
        // Only rows currently attached as children are searched, so a day that has scrolled off
        // screen ends in fail rather than a lookup in the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            Calendar start = ReflectionHelpers.getField(row, "rowStart");
            // Rounding the millisecond gap absorbs a 23 or 25 hour day at a daylight-saving
            // change. For example, a gap of 172 800 000 ms divided by 86 400 000 gives 2.0, which
            // is the third cell of the row. Any result outside 0 to 6 means the day belongs to
            // another row.
            int d = (int) Math.round((CalendarUtils.startOfDay(day).getTimeInMillis()
                    - CalendarUtils.startOfDay(start).getTimeInMillis()) / 86400000.0);
            if (d >= 0 && d < 7) {
                // The fourth element negates workingDay, so true means the day gets the rest-day
                // fill.
                return new Object[] { ((String[]) ReflectionHelpers.getField(row, "dayLabels"))[d],
                        ((String[]) ReflectionHelpers.getField(row, "subLabels"))[d],
                        ((int[]) ReflectionHelpers.getField(row, "markerTypes"))[d],
                        !((boolean[]) ReflectionHelpers.getField(row, "workingDay"))[d] };
            }
        }
        // fail throws an AssertionError, so the null return below is never reached.
        fail("not shown: " + day.getTime());
        return null;
    }

    /**
     * The expected title is formatted by DateUtils with this activity's locale, showing month and
     * year but no day of the month, so any date in the month gives the same text.
     */
    static void title(android.app.Activity a, Calendar c) {
        assertEquals(DateUtils.formatDateRange(a, c.getTimeInMillis(), c.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR),
                ((TextView) a.findViewById(R.id.month_name)).getText().toString());
    }

    @Test
    public void monthCalendarOpensFromThePanelHeaderAndScrolls() {
        CalendarActivity cal = openFromHeader();
        ListView list = weeks(cal);
        Calendar today = Calendar.getInstance();
        title(cal, today);
        Calendar day = (Calendar) today.clone();
        int month = today.get(Calendar.MONTH);
        // Visits every date of the current month, starting at the 1st and stopping when adding a
        // day moves into the next month.
        for (day.set(Calendar.DATE, 1); day.get(Calendar.MONTH) == month; day.add(Calendar.DATE, 1)) {
            Object[] c = cell(list, day);
            // Day labels are always two digits, so the 5th is expected as "05".
            assertEquals(String.format("%02d", day.get(Calendar.DATE)), c[0]);
            // With lunar dates switched on, every day is expected to carry some sub-label, either
            // a lunar date or a festival name.
            assertTrue(((String) c[1]).length() > 0);
            int dow = day.get(Calendar.DAY_OF_WEEK);
            // Under the fresh settings, Saturday and Sunday are expected to be the only days with
            // the rest fill.
            assertEquals(dow == Calendar.SATURDAY || dow == Calendar.SUNDAY, c[3]);
        }
        // The back button stays hidden while the calendar shows the current month.
        assertEquals(View.INVISIBLE, cal.backButton.getVisibility());

        // Swipe distances are scaled to one row's height so that the gesture covers the same
        // number of weeks at any density.
        int rowHeight = list.getChildAt(0).getHeight();
        // Three swipes, each of about two rows, move roughly six weeks up the list. Each swipe
        // starts 5 px above the list's bottom and makes ten moves 16 ms apart, each a fifth of a
        // row further up. It lifts two rows above where it started, and a two-second idle lets the
        // fling settle.
        for (int i = 0; i < 3; i++) {
            long t = SystemClock.uptimeMillis();
            float x = list.getWidth() / 2f, y = list.getHeight() - 5;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int s = 1; s <= 10; s++) {
                idle(16);
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * s, MotionEvent.ACTION_MOVE, x, y - rowHeight * s / 5f, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 2 * rowHeight, 0));
            idle(2000);
        }
        Calendar next = (Calendar) today.clone();
        // The 1st is set before adding a month so that a date such as the 31st is not clamped. A
        // December date rolls over to January of the next year, and the expected title follows.
        next.set(Calendar.DATE, 1);
        next.add(Calendar.MONTH, 1);
        title(cal, next);
        // Once the calendar is away from the current month, the back button shows; tapping it
        // returns to today's month and hides the button again.
        assertEquals(View.VISIBLE, cal.backButton.getVisibility());

        cal.backButton.performClick();
        idle(100);
        title(cal, today);
        assertEquals(View.INVISIBLE, cal.backButton.getVisibility());
    }

    @Test
    public void holidayRecordsMarkTheirDaysAndNameTheFestival() {
        CalendarActivity cal = openFromHeader();
        CalendarView view = (CalendarView) cal.findViewById(R.id.calendar_view);
        ListView list = weeks(cal);
        // Jumps the list to 20 January 2028 so that the rows from the 23rd to the 26th are
        // attached and can be read through cell.
        view.selectDate(new GregorianCalendar(2028, Calendar.JANUARY, 20).getTimeInMillis(), false, true);
        idle(100);
        // 20280123 w spring: a working day, never named
        assertEquals(2, cell(list, new GregorianCalendar(2028, 0, 23))[2]);
        // A working day inside the holiday record keeps its own sub-label, whatever the marker
        // says.
        assertNotEquals("Spring Festival", cell(list, new GregorianCalendar(2028, 0, 23))[1]);
        // 20280125 8 v spring 1: eight days off, the second one named; the shading follows the
        // working-day schedule alone
        assertArrayEquals(new Object[] { "25", "廿九", 1, false }, cell(list, new GregorianCalendar(2028, 0, 25)));
        // The 26th shows the festival name in place of its lunar label. It keeps marker 1 and no
        // rest fill, exactly like the 25th.
        assertArrayEquals(new Object[] { "26", "Spring Festival", 1, false }, cell(list, new GregorianCalendar(2028, 0, 26)));
        // Moves on to February so that the days after the record's span are on screen.
        view.selectDate(new GregorianCalendar(2028, Calendar.FEBRUARY, 10).getTimeInMillis(), false, true);
        idle(100);
        // Eight days counted from 25 January run through the 25th to the 31st and then 1 February,
        // so 1 February still carries marker 1.
        assertEquals(1, cell(list, new GregorianCalendar(2028, 1, 1))[2]);
        // 2 February falls after the eight days, so its marker drops to -1 and only its lunar
        // label shows.
        assertArrayEquals(new Object[] { "02", "初八", -1, false }, cell(list, new GregorianCalendar(2028, 1, 2)));
        // no record: the lunar Lantern Festival, and the Gregorian Valentine's Day
        assertEquals("Lantern Festival", cell(list, new GregorianCalendar(2028, 1, 9))[1]);
        assertEquals("Valentine's Day", cell(list, new GregorianCalendar(2028, 1, 14))[1]);
    }

    @Test
    public void aHolidayAheadIsFoundOnlyWhenTheDaysReachIntoIt() {
        // 20280125 8 v spring: two days from the 23rd end where it starts
        Calendar day = new GregorianCalendar(2028, Calendar.JANUARY, 23);
        // With a count of two, the days are the 23rd and 24th, which stop short of the record
        // starting on the 25th, so no holiday is returned.
        assertNull(AlarmApp.findHoliday(1, 2, day));
        // With a count of three, the days run from the 23rd to the 25th and take in the record's
        // first day, so its name comes back.
        assertEquals("Spring Festival", AlarmApp.findHoliday(1, 3, day).holidayName);
    }

    @Test
    public void lunarDatesFollowTheChineseCalendar() {
        // toLunar rewrites the {year, month, day} array in place and also returns a status; the
        // status is 1 for this date.
        int[] d = { 2026, 12, 31 };
        assertEquals(1, MiscTools.toLunar(d));
        assertArrayEquals(new int[] { 2026, 11, 23 }, d);
        d = new int[] { 2025, 7, 25 };
        MiscTools.toLunar(d);
        // The lunar month for 25 July 2025 comes back as a negative number, -6, rather than 6.
        assertArrayEquals(new int[] { 2025, -6, 1 }, d);
        d = new int[] { 2024, 2, 9 };
        MiscTools.toLunar(d);
        // Early February 2024 still falls in lunar year 2023, on day 30 of its twelfth month, so
        // the year can go back by one.
        assertArrayEquals(new int[] { 2023, 12, 30 }, d);
        d = new int[] { 2028, 1, 15 };
        // fromLunar runs the other way. Lunar day 15 of month 1 in 2028 becomes 9 February 2028,
        // the same day the calendar test expects to be named Lantern Festival.
        assertEquals(1, MiscTools.fromLunar(d));
        assertArrayEquals(new int[] { 2028, 2, 9 }, d);
        // For a negative month of 6 in 2026, fromLunar returns 0 instead of 1.
        assertEquals(0, MiscTools.fromLunar(new int[] { 2026, -6, 1 }));
        android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        assertEquals("闰六月初一", MiscTools.formatLunarDate(ctx, 2025, 7, 25, 3));
        assertEquals("乙巳年腊月初一", MiscTools.formatLunarDate(ctx, 2026, 1, 19, 7));
        // the hour's name asked first, before any other lunar name
        ReflectionHelpers.setStaticField(MiscTools.class, "earthNames", null);
        assertEquals("子时", MiscTools.getLunarHourName(ctx, 23));
    }
}
