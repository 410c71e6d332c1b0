/*
 * Static helpers shared by the screen tests. reset waits for the background initializer, clears
 * cached preferences and settings statics, and deletes every stored alarm. alarm inserts an alarm
 * straight through AlarmScheduler with its next trigger time already worked out. panel starts the
 * panel the way a launcher does, idles past the splash and cancels any dialogs still showing. The
 * remaining helpers read dialogs and text, tap views and empty the queue of started activities.
 * Taps idle the main looper for 100 ms so that their posted work has run before the caller
 * asserts.
 */
package com.ralmetec.clock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.data.AlarmDays;
import com.ralmetec.clock.data.ScheduleSettings;
import com.ralmetec.clock.util.AlarmScheduler;
import com.ralmetec.clock.util.AppInitializer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the screen job tests share: a clean start, alarms of their own, taps and waits. */
final class Jobs {

    /** Clears what the app keeps in statics from an earlier test and drops the seeded alarms. */
    static void reset() throws Exception {
        CountDownLatch drained = new CountDownLatch(1);
        // Waits up to ten seconds for a marker task on the initializer's thread, so the
        // initializer's earlier work has had its turn before statics are reset.
        AppInitializer.execute(drained::countDown);
        drained.await(10, TimeUnit.SECONDS);
        Field prefs = AlarmScheduler.class.getDeclaredField("preferences");
        prefs.setAccessible(true);
        prefs.set(null, null);
        // These two fields are zeroed, and then load and refreshCache(true) read the settings
        // again from scratch.
        ScheduleSettings.autoSilence = 0;
        ScheduleSettings.statusBarHeight = 0;
        ScheduleSettings.load();
        ScheduleSettings.refreshCache(true);
        AlarmApp.setCurrentAlarm(null);
        // Deletes go through the scheduler, one alarm at a time, over a snapshot of every stored
        // row.
        for (Alarm a : stored()) {
            AlarmScheduler.deleteAlarm(app(), a);
        }
        // The current alarm is cleared again after the deletes, as alarm() does after an insert,
        // so no test starts with one set.
        AlarmApp.setCurrentAlarm(null);
    }

    static AlarmApp app() {
        return (AlarmApp) RuntimeEnvironment.getApplication();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Stores an enabled or disabled alarm of the given type, time and repeat days. */
    static Alarm alarm(int type, int hour, int minutes, int days, boolean enabled) {
        Alarm a = new Alarm();
        a.type = type;
        a.hour = hour;
        a.minutes = minutes;
        a.daysOfWeek = new AlarmDays(days);
        a.enabled = enabled;
        // An enabled alarm is stored with its next trigger time already computed; a disabled one
        // is stored with 0.
        a.alarmTime = enabled ? AlarmScheduler.getNextTriggerTime(a) : 0;
        AlarmScheduler.insertAlarm(app(), a);
        AlarmApp.setCurrentAlarm(null);
        return a;
    }

    static ArrayList<Alarm> stored() {
        ArrayList<Alarm> list = new ArrayList<Alarm>();
        // Reads every alarm row through a cursor and closes it once the rows are copied into Alarm
        // objects.
        Cursor c = AlarmScheduler.queryAllAlarms(app().getContentResolver());
        while (c.moveToNext()) {
            list.add(new Alarm(c));
        }
        c.close();
        return list;
    }

    static Alarm stored(int id) {
        // PanelJobsTest expects null from this once the alarm with that id has been deleted.
        return AlarmScheduler.getAlarm(app().getContentResolver(), id);
    }

    /** Opens the panel as the launcher does, past the splash delay, with its dialogs closed. */
    static ActivityController<AlarmPanelActivity> panel() {
        // ACTION_MAIN with the launcher category starts the panel the way a launcher tap would.
        ActivityController<AlarmPanelActivity> c = Robolectric.buildActivity(AlarmPanelActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        idle(2000);
        Dialog d;
        // Cancels the newest showing dialog until the latest dialog is gone or no longer showing.
        while ((d = ShadowDialog.getLatestDialog()) != null && d.isShowing()) {
            d.cancel();
        }
        idle(500);
        // Forgets the splash or wizard activities the start-up asked for, so tests see only what
        // they trigger themselves.
        drain();
        return c;
    }

    /** Forgets the activities started so far. */
    static void drain() {
        // The empty loop body is intended: each getNextStartedActivity call removes one entry.
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
    }

    /** The dialog on top, which must be showing. */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("a dialog shows", d != null && d.isShowing());
        return d;
    }

    /** Taps the OK button of the dialog on top. */
    static void ok() {
        // button1 is the platform id of a dialog's positive button.
        dialog().findViewById(android.R.id.button1).performClick();
        idle(100);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(100);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The next activity the app started, or fails when there is none. */
    static Intent started() {
        // Takes one entry off the application shadow's queue, so two calls return two different
        // starts.
        Intent i = shadowOf(app()).getNextStartedActivity();
        assertTrue("an activity was started", i != null);
        return i;
    }
}
