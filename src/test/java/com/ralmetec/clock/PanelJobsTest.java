/*
 * Tests the alarm panel and the screens around it on a 360 by 1280 dp window: first start with the
 * splash and wizards, the alarm list rows and countdown header, the enable indicator, the row
 * popup and drags on the timeline. Each test starts from Jobs.reset, makes its own alarms with
 * Jobs.alarm and opens the panel with Jobs.panel. Activities the app starts are only recorded by
 * the application shadow, so tests read that queue and build the activities themselves where
 * needed. Animations move forward by idling the main looper and by drawing the window into an
 * offscreen bitmap frame by frame.
 */
package com.ralmetec.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.data.ScheduleSettings;
import com.ralmetec.clock.util.AlarmScheduler;
import com.ralmetec.clock.view.AlarmView;
import com.ralmetec.clock.view.DXViewPagerShower;
import com.ralmetec.clock.view.TabInfo;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The start, the wizards, the alarm list, toggling, the row popup and the timeline. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class PanelJobsTest {

    @Before
    public void setUp() throws Exception {
        Jobs.reset();
    }

    static String className(Intent i) {
        return i.getComponent().getClassName();
    }

    /** Lets the pager settle by drawing frames, as the screen does. */
    static void frames(Activity a) {
        // Sixty frames 16 ms apart give about a second of animation. Each draw lets views that
        // advance their scroll or animation while drawing take a step.
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 2560, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            Jobs.idle(16);
            a.getWindow().getDecorView().draw(canvas);
        }
    }

    static View row(AlarmPanelActivity panel, Alarm a) {
        // The tall window keeps every row attached starting from position 0, so the alarm's index
        // in the list is also its child index.
        return ((ListView) panel.findViewById(android.R.id.list)).getChildAt(panel.alarmList.indexOf(a));
    }

    static String toast(Activity a) {
        return Jobs.text(a.getWindow().getDecorView(), R.id.toast);
    }

    static void touch(View v, int action, float y) {
        // Down time and event time are both now, and x is the view's horizontal centre.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() / 2f, y, 0));
    }

    static int dot(ViewGroup dots, int i) {
        // Reads the resource id the dot's drawable was created from, which tells the lit indicator
        // from the plain one.
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    static Calendar in(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        return c;
    }

    @Test
    public void firstStartShowsTheSplashWithItsGuideThenTheListTab() {
        // Right after the reset no splash time or version is recorded, so the panel asks for the
        // splash with the wizard extra.
        ActivityController<AlarmPanelActivity> c = Robolectric.buildActivity(AlarmPanelActivity.class).setup();
        Intent splashIntent = Jobs.started();
        assertEquals(SplashActivity.class.getName(), className(splashIntent));
        assertTrue(splashIntent.getBooleanExtra("extra.wizard", false));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        // After 2600 ms the wizard splash still shows its gallery and stays open.
        Jobs.idle(2600);
        Gallery gallery = (Gallery) splash.findViewById(R.id.gallery);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        assertFalse(splash.isFinishing());
        // the first dot is lit, also when the dots are built again
        DXViewPagerShower dots = (DXViewPagerShower) splash.findViewById(R.id.indicator);
        assertEquals(R.drawable.eys_ic_indicator_hl, dot(dots, 0));
        // Rebuilding three indicators with index 0 must light the first dot again and leave the
        // others plain.
        dots.initIndicators(3, 0);
        assertEquals(R.drawable.eys_ic_indicator_hl, dot(dots, 0));
        assertEquals(R.drawable.eys_ic_indicator_normal, dot(dots, 1));
        // The start button on the third and last gallery page closes the splash.
        gallery.getAdapter().getView(2, null, gallery).findViewById(R.id.btn_start).performClick();
        assertTrue(splash.isFinishing());

        // Pausing and resuming brings the panel to the front; it then shows tab id 2 with the
        // alarm list visible.
        c.pause().resume();
        AlarmPanelActivity panel = c.get();
        assertEquals(2, ((TabInfo) panel.tabs.get(panel.currentTab)).getTabId());
        assertTrue(panel.findViewById(android.R.id.list).isShown());
    }

    @Test
    public void aKnownVersionGetsThePlainSplashThatClosesItself() {
        // Calling isNewVersion first makes this start count as a known version, so the splash is
        // asked for without the wizard extra.
        AlarmApp.isNewVersion();
        Robolectric.buildActivity(AlarmPanelActivity.class).setup();
        Intent splashIntent = Jobs.started();
        assertFalse(splashIntent.hasExtra("extra.wizard"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        Jobs.idle(2600);
        // After the same 2600 ms, the plain splash finishes by itself with its gallery gone.
        assertTrue(splash.isFinishing());
        assertEquals(View.GONE, splash.findViewById(R.id.gallery).getVisibility());
    }

    @Test
    public void theSplashShowsOnceADay() {
        AlarmApp.isNewVersion();
        // A splash time one hour ago falls within the same day, so the panel starts only
        // WizardActivity and nothing after it.
        Jobs.app().getSharedPreferences("AlarmClock", 0).edit()
                .putLong("splash_time", System.currentTimeMillis() - 3600000L).commit();
        AlarmPanelActivity panel = Robolectric.buildActivity(AlarmPanelActivity.class).setup().get();
        assertEquals(WizardActivity.class.getName(), className(Jobs.started()));
        assertNull(shadowOf(Jobs.app()).getNextStartedActivity());
        assertTrue(panel.findViewById(android.R.id.list) != null);
    }

    @Test
    public void wizardsShowOnceWhereTheirFlagsSay() {
        ActivityController<AlarmPanelActivity> c = Robolectric.buildActivity(AlarmPanelActivity.class).setup();
        Jobs.idle(2000);
        Dialog d = Jobs.dialog();
        assertEquals("Quick setup", Jobs.text(d.getWindow().getDecorView(), android.R.id.title));
        ListView types = (ListView) d.findViewById(android.R.id.list);
        // Tapping the third quick-setup choice stores working type 10 and opens
        // WorkingDayActivity.
        types.performItemClick(types.getAdapter().getView(2, null, types), 2, 2);
        assertEquals(10, ScheduleSettings.workingType);
        assertEquals(WorkingDayActivity.class.getName(), className(Jobs.started()));
        Jobs.drain();
        // the splash closes and the panel is in front again
        c.pause().resume();
        // The first resume starts the wizard overlay and the second starts nothing, so it shows
        // once.
        assertEquals(WizardActivity.class.getName(), className(Jobs.started()));
        c.pause().resume();
        assertNull(shadowOf(Jobs.app()).getNextStartedActivity());

        AlarmPanelActivity panel = c.get();
        // The timeline is opened twice. The wizard2 overlay is started only on the first visit,
        // and going back with frames returns the pager each time.
        for (int visit = 0; visit < 2; visit++) {
            Jobs.click(panel, R.id.btn_timeline);
            frames(panel);
            if (visit == 0) {
                Intent wizard = Jobs.started();
                assertEquals("wizard2", wizard.getAction());
            } else {
                assertNull(shadowOf(Jobs.app()).getNextStartedActivity());
            }
            panel.onBackPressed();
            frames(panel);
        }
        // A fresh panel must not bring up the quick-setup dialog again.
        Robolectric.buildActivity(AlarmPanelActivity.class).setup();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theWizardOverlayStepsThroughItsHints() {
        WizardActivity w = Robolectric.buildActivity(WizardActivity.class,
                new Intent(Jobs.app(), WizardActivity.class).setAction("wizard2")).setup().get();
        // With the wizard2 action, the first hint is hidden. The first tap swaps the setter hint
        // for the time hint, and the second tap finishes with RESULT_OK.
        assertEquals(View.GONE, w.findViewById(R.id.wizard_1).getVisibility());
        Jobs.click(w, R.id.main_window);
        assertEquals(View.GONE, w.findViewById(R.id.wizard_2_setter).getVisibility());
        assertEquals(View.VISIBLE, w.findViewById(R.id.wizard_2_time).getVisibility());
        assertFalse(w.isFinishing());
        Jobs.click(w, R.id.main_window);
        assertTrue(w.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());

        // Without an action, the overlay shows the first hint, and a single tap closes it.
        w = Robolectric.buildActivity(WizardActivity.class).setup().get();
        assertEquals(View.VISIBLE, w.findViewById(R.id.wizard_1).getVisibility());
        Jobs.click(w, R.id.main_window);
        assertTrue(w.isFinishing());
    }

    @Test
    public void theListShowsEachAlarmAndTheHeaderCountsDownToTheNext() {
        // Because the stored minute drops the seconds, an alarm 130 minutes ahead rings between
        // 129 and 130 minutes from now, and the header shows 02h09m. Repeat days of 127 set all
        // seven bits, which reads "Every day".
        Calendar soon = in(130);
        Alarm every = Jobs.alarm(0, soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE), 127, true);
        Alarm once = Jobs.alarm(1, 6, 15, 0, false);
        // For a countdown (type 10), the clock time is hidden and 300 shows as "05:00".
        Alarm countdown = Jobs.alarm(10, 0, 300, 0, false);
        AlarmPanelActivity panel = Jobs.panel().get();

        View r = row(panel, every);
        assertEquals(String.format("%02d:%02d", every.hour, every.minutes), Jobs.text(r, R.id.alarmlist_view_time));
        assertEquals("Every day", Jobs.text(r, R.id.alarmlist_view_daysOfWeek));
        // The next-ring text ends with the row's own clock time.
        assertTrue(Jobs.text(r, R.id.alarmlist_view_nextTime).endsWith(Jobs.text(r, R.id.alarmlist_view_time)));
        assertTrue(((CheckBox) r.findViewById(R.id.alarmlist_view_enable)).isChecked());
        r = row(panel, once);
        assertEquals("06:15", Jobs.text(r, R.id.alarmlist_view_time));
        // A disabled alarm's next-ring text reads "Off" and its box is unchecked.
        assertEquals("Off", Jobs.text(r, R.id.alarmlist_view_nextTime));
        assertFalse(((CheckBox) r.findViewById(R.id.alarmlist_view_enable)).isChecked());
        r = row(panel, countdown);
        assertEquals(View.GONE, r.findViewById(R.id.alarmlist_view_time).getVisibility());
        assertEquals("05:00", Jobs.text(r, R.id.alarmlist_view_daysOfWeek));

        View header = panel.findViewById(R.id.alarmlist_type);
        assertEquals("Time until New wake-up alarm", Jobs.text(header, R.id.txt_alarmlist_till));
        assertEquals("02h09m", Jobs.text(header, R.id.txt_alarmlist_d1) + Jobs.text(header, R.id.txt_alarmlist_t1)
                + Jobs.text(header, R.id.txt_alarmlist_d2) + Jobs.text(header, R.id.txt_alarmlist_t2));
    }

    @Test
    public void theHeaderPicksItsUnitsAndWording() {
        AlarmPanelActivity panel = Jobs.panel().get();
        View header = panel.findViewById(R.id.alarmlist_type);
        // With no alarms, the header shows only its "No alarms" text and hides the first number.
        assertEquals("No alarms", Jobs.text(header, R.id.txt_alarmlist_t1));
        assertEquals(View.GONE, header.findViewById(R.id.txt_alarmlist_d1).getVisibility());

        Calendar later = in(3 * 24 * 60);
        // The bit index (DAY_OF_WEEK + 5) % 7 maps Monday (2) to 0 and Sunday (1) to 6; a Thursday
        // (5) gives 10 % 7 = 3, so bit 8. An alarm three days ahead, minus the dropped seconds,
        // shows "02d" followed by the unit "h".
        int day = 1 << ((later.get(Calendar.DAY_OF_WEEK) + 5) % 7);
        Jobs.alarm(1, later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE), day, true);
        // The TIME_TICK broadcast is what refreshes the header without reopening the panel.
        Jobs.app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Jobs.idle(100);
        assertEquals("02d", Jobs.text(header, R.id.txt_alarmlist_d1) + Jobs.text(header, R.id.txt_alarmlist_t1));
        assertEquals("h", Jobs.text(header, R.id.txt_alarmlist_t2));

        // The countdown now ends sooner than the three-day alarm, so the header switches to its
        // wording. A value of 90 shows as "01m" with seconds as the second unit, that is 1 m 30 s.
        Alarm countdown = Jobs.alarm(10, 0, 90, 0, true);
        Jobs.app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Jobs.idle(100);
        assertEquals("New countdown ends in", Jobs.text(header, R.id.txt_alarmlist_till));
        assertEquals("01m", Jobs.text(header, R.id.txt_alarmlist_d1) + Jobs.text(header, R.id.txt_alarmlist_t1));
        assertEquals("s", Jobs.text(header, R.id.txt_alarmlist_t2));
    }

    @Test
    public void toggleStoresTheStateArmsTheAlarmAndToastsWhenItRings() {
        // An alarm 185 minutes ahead, minus the dropped seconds, is 184 to 185 minutes away, so
        // the toast may read 4 or 5 minutes past three hours.
        Calendar later = in(185);
        Alarm a = Jobs.alarm(1, later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE), 0, false);
        AlarmPanelActivity panel = Jobs.panel().get();
        row(panel, a).findViewById(R.id.indicator).performClick();
        Jobs.idle(500);
        Alarm on = Jobs.stored(a.id);
        assertTrue(on.enabled);
        // Turning the alarm on stores it enabled and arms AlarmManager at its stored time. Turning
        // it off again, below, disarms that same time.
        assertTrue(AlarmEditorTest.armedAt(on.alarmTime));
        assertTrue(toast(panel), toast(panel).matches("New alarm rings in 3 hours [45] minutes"));
        assertTrue(((CheckBox) row(panel, a).findViewById(R.id.alarmlist_view_enable)).isChecked());

        row(panel, a).findViewById(R.id.indicator).performClick();
        Jobs.idle(500);
        assertFalse(Jobs.stored(a.id).enabled);
        assertFalse(AlarmEditorTest.armedAt(on.alarmTime));
    }

    @Test
    public void toggleAsksForAnOverdueDateAndRefusesMissingRestDays() {
        Alarm overdue = Jobs.alarm(1, 7, 0, 0, false);
        // A one-shot alarm whose date is two days in the past is saved disabled, so turning it on
        // must first ask about its next date.
        overdue.date = in(-2 * 24 * 60).getTimeInMillis();
        AlarmScheduler.saveAlarm(Jobs.app(), overdue, false);
        Alarm rest = Jobs.alarm(0, 9, 0, 0, false);
        rest.daysOfWeek.setRestDays();
        AlarmScheduler.saveAlarm(Jobs.app(), rest, false);
        AlarmPanelActivity panel = Jobs.panel().get();

        row(panel, overdue).findViewById(R.id.indicator).performClick();
        assertTrue(AlarmEditorTest.message().startsWith("The alarm will next ring"));
        // Confirming the dialog enables the alarm with a trigger time in the future.
        Jobs.ok();
        assertTrue(Jobs.stored(overdue.id).enabled);
        assertTrue(Jobs.stored(overdue.id).alarmTime > System.currentTimeMillis());

        // With all seven days marked as working, a rest-day alarm has no day to ring on. It shows
        // a toast and stays off.
        ScheduleSettings.workingDays = new boolean[] {true, true, true, true, true, true, true};
        row(panel, rest).findViewById(R.id.indicator).performClick();
        Jobs.idle(100);
        assertEquals(panel.getString(R.string.eys_msg_no_rest_day_enable), toast(panel));
        assertFalse(Jobs.stored(rest.id).enabled);
    }

    @Test
    public void theRowPopupSkipsPreviewsEditsAndDeletes() {
        Calendar soon = in(130);
        Alarm a = Jobs.alarm(0, soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE), 127, true);
        AlarmPanelActivity panel = Jobs.panel().get();
        View popup = panel.findViewById(R.id.popup_click_to_exit_view);

        // The row's menu button opens the popup, and each popup action closes it again.
        row(panel, a).findViewById(R.id.alarmlist_view_menu).performClick();
        assertEquals(View.VISIBLE, popup.getVisibility());
        long before = Jobs.stored(a.id).alarmTime;
        Jobs.click(panel, R.id.popup_btn_skip);
        // Skip moves a daily alarm forward exactly 24 hours, so the 2h09m wait becomes one day and
        // two hours in the toast.
        assertEquals(before + 24 * 3600000L, Jobs.stored(a.id).alarmTime);
        assertTrue(toast(panel).startsWith("New wake-up alarm rings in 1 day 2 hours"));
        assertEquals(View.INVISIBLE, popup.getVisibility());

        row(panel, a).findViewById(R.id.alarmlist_view_menu).performClick();
        // Preview starts the full-screen alert and the ALARM_ALERT service for this alarm.
        Jobs.click(panel, R.id.popup_btn_preview);
        assertEquals(AlarmAlertFullScreen.class.getName(), className(Jobs.started()));
        assertEquals("com.ralmetec.clock.ALARM_ALERT", shadowOf(Jobs.app()).getNextStartedService().getAction());

        row(panel, a).findViewById(R.id.alarmlist_view_menu).performClick();
        Jobs.click(panel, R.id.popup_btn_edit);
        // Edit starts an activity for a result and passes the alarm as a parcelable extra with the
        // same id.
        Intent edit = shadowOf(panel).getNextStartedActivityForResult().intent;
        assertEquals(a.id, ((Alarm) edit.getParcelableExtra("intent.extra.alarm")).id);

        row(panel, a).findViewById(R.id.alarmlist_view_menu).performClick();
        // Delete asks first. After OK, the row, the stored alarm and the list entry are all gone.
        Jobs.click(panel, R.id.popup_btn_delete);
        assertEquals("Delete New wake-up alarm?", AlarmEditorTest.message());
        Jobs.ok();
        Jobs.idle(500);
        assertNull(Jobs.stored(a.id));
        assertEquals(0, panel.alarmList.size());
        assertEquals("New wake-up alarm deleted", toast(panel));
    }

    @Test
    public void thePopupOffersOnlyWhatApplies() {
        Alarm off = Jobs.alarm(0, 7, 0, 127, false);
        Alarm countdown = Jobs.alarm(10, 0, 300, 0, true);
        Alarm rest = Jobs.alarm(0, 9, 0, 0, true);
        rest.daysOfWeek.setRestDays();
        AlarmScheduler.saveAlarm(Jobs.app(), rest, false);
        ScheduleSettings.workingDays = new boolean[] {true, true, true, true, true, true, true};
        AlarmPanelActivity panel = Jobs.panel().get();
        // Expected skip and preview visibility for each alarm: the disabled daily alarm and the
        // countdown get preview but no skip, while the rest-day alarm with no rest days gets skip
        // but no preview.
        int[][] shown = {{View.GONE, View.VISIBLE}, {View.GONE, View.VISIBLE}, {View.VISIBLE, View.GONE}};
        Alarm[] alarms = {off, countdown, rest};
        for (int i = 0; i < 3; i++) {
            row(panel, alarms[i]).findViewById(R.id.alarmlist_view_menu).performClick();
            assertEquals(shown[i][0], panel.findViewById(R.id.popup_btn_skip).getVisibility());
            assertEquals(shown[i][1], panel.findViewById(R.id.popup_btn_preview).getVisibility());
            // Tapping outside the popup closes it before the next row's popup is opened.
            Jobs.click(panel, R.id.popup_click_to_exit_view);
        }
    }

    @Test
    public void draggingTheTimelineSetterSetsATimeAndRevertUndoesIt() throws Exception {
        AlarmPanelActivity panel = Jobs.panel().get();
        Jobs.click(panel, R.id.btn_timeline);
        frames(panel);
        View setter = panel.findViewById(R.id.hotarea_setter);
        View root = panel.getWindow().getDecorView();
        String start = Jobs.text(root, R.id.txt_time);
        // The press starts at the setter's vertical centre, and the looper runs 600 ms of the
        // press.
        touch(setter, MotionEvent.ACTION_DOWN, setter.getHeight() / 2f);
        Jobs.idle(600);
        // the setter adds an alarm only after a press of more than a second
        Thread.sleep(1000);
        // towards the middle of the day, so that the ruler's ends never stop the drag
        int dir = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12 ? 8 : -8;
        // Five moves of 8 px each carry the touch 40 px from where it started, and the shown time
        // must change.
        for (int step = 1; step <= 5; step++) {
            touch(setter, MotionEvent.ACTION_MOVE, setter.getHeight() / 2f + step * dir);
            Jobs.idle(20);
        }
        String set = Jobs.text(root, R.id.txt_time);
        assertFalse(start.equals(set));
        touch(setter, MotionEvent.ACTION_UP, setter.getHeight() / 2f + 5 * dir);
        Jobs.idle(300);
        // The reset left no alarms, so the only stored alarm is the one the drag added, with the
        // time shown at release and the default ringtone.
        Alarm added = Jobs.stored().get(0);
        assertEquals(set, String.format("%02d:%02d", added.hour, added.minutes));
        assertTrue(added.enabled);
        assertEquals(ScheduleSettings.ringtoneUri, added.alert);
        // The popup holding the revert button shows after the add; reverting removes the new alarm
        // and shows a toast.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.layout_popup).getVisibility());

        Jobs.click(panel, R.id.btn_revert);
        assertEquals(0, Jobs.stored().size());
        assertEquals("Changes undone", toast(panel));
    }

    @Test
    public void draggingAChipOnTheTimelineMovesItsAlarmAndUndoMovesItBack() throws Exception {
        Alarm alarm = Jobs.alarm(1, 12, 0, 0, true);
        AlarmPanelActivity panel = Jobs.panel().get();
        Jobs.click(panel, R.id.btn_timeline);
        frames(panel);
        // Each timeline chip's view id is 10000 plus its alarm's id.
        View chip = panel.findViewById(10000 + alarm.id);
        touch(chip, MotionEvent.ACTION_DOWN, chip.getHeight() / 2f);
        Jobs.idle(600);
        // Five moves of 20 px, with the release 100 px below the press point, carry the chip away
        // from 12:00.
        for (int step = 1; step <= 5; step++) {
            touch(chip, MotionEvent.ACTION_MOVE, chip.getHeight() / 2f + step * 20);
            Jobs.idle(20);
        }
        // the drag saves only after a press of more than 100 ms
        Thread.sleep(200);
        touch(chip, MotionEvent.ACTION_UP, chip.getHeight() / 2f + 100);
        frames(panel);
        Alarm moved = Jobs.stored().get(0);
        assertFalse(moved.hour == 12 && moved.minutes == 0);
        assertOneChip(panel, moved);

        // Revert must put the chip back at 12:00 with no second chip left behind.
        Jobs.click(panel, R.id.btn_revert);
        frames(panel);
        assertOneChip(panel, alarm);
    }

    /** The timeline draws one chip, that of the alarm and at its time, and no removed chip. */
    private static void assertOneChip(Activity panel, Alarm alarm) throws Exception {
        View chip = panel.findViewById(10000 + alarm.id);
        ViewGroup timeLine = (ViewGroup) chip.getParent();
        // mDisappearingChildren holds views that have been removed but are still animating out. An
        // empty or missing list means the old chip is no longer drawn.
        Field disappearing = ViewGroup.class.getDeclaredField("mDisappearingChildren");
        disappearing.setAccessible(true);
        List<?> removed = (List<?>) disappearing.get(timeLine);
        assertTrue(removed == null || removed.isEmpty());
        assertEquals(1, timeLine.getChildCount());
        Alarm shown = ((AlarmView) chip).getAlarm();
        // The times are compared in minutes of the day, so 12:00 is 720.
        assertEquals(alarm.hour * 60 + alarm.minutes, shown.hour * 60 + shown.minutes);
    }
}
