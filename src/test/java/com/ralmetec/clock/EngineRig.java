/*
 * A per-test rig for the alarm engine tests. Its constructor first clears the statics the app
 * keeps across tests: scheduler preferences, the full-screen alert's instance and stack, the
 * current alarm and the monthly schedule cache. It then reloads settings and installs Robolectric
 * hooks for media and file descriptors. Alarms are inserted through AlarmScheduler, each followed
 * by drain so that the app's background thread and the main looper finish. Armed alarms are then
 * found in the AlarmManager shadow by their broadcast action and can be read or fired.
 * soundStopped and startedService pop entries from the shadow's queues, so each intent is seen
 * only once.
 */
package com.ralmetec.clock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;

import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.data.AlarmColumns;
import com.ralmetec.clock.data.AlarmDays;
import com.ralmetec.clock.data.ScheduleSettings;
import com.ralmetec.clock.util.AlarmScheduler;
import com.ralmetec.clock.util.AppInitializer;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Set-up shared by the engine tests: the static state of earlier tests cleared, first-run settings,
 * the app's background thread drained, and alarms made, looked up in AlarmManager and fired.
 */
final class EngineRig {
    /**
     * The Robolectric application and its system services; the tests read and fire through their
     * shadows.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    EngineRig() {
        // Reflection is needed because these fields are private. The monthly cache is given back
        // an empty SparseArray rather than null.
        setStatic(AlarmScheduler.class, "preferences", null);
        setStatic(AlarmAlertFullScreen.class, "activeInstance", null);
        setStatic(ScheduleSettings.class, "monthValues", new SparseArray<Long>());
        AlarmAlertFullScreen.currentAlarm = null;
        AlarmAlertFullScreen.alarmStack.clear();
        AlarmApp.setCurrentAlarm(null);
        ((AlarmApp) app).reloadSettings();
        ScheduleSettings.refreshCache(true);
        // Every data source reports a 60 000 ms duration and no preparation delay, so any alert
        // the app plays has media info without being registered one by one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // the default reads FileDescriptor.fd by reflection, which the JDK refuses
        DataSource.setFileDescriptorTransform((fd, offset) -> "fd@" + offset);
        // A last drain makes sure work queued by the reload has finished before the test starts.
        drain();
    }

    /**
     * Turns reflection failures into an AssertionError so that callers need no throws clause.
     */
    static void setStatic(Class<?> owner, String name, Object value) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs what the app queued on its background thread and on the main looper. */
    void drain() {
        // Three rounds are used because background work can post to the main looper, and the main
        // looper can queue more background work in turn.
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            // A countdown task queued on the app's executor marks where the earlier work ends. If
            // it has not run within ten seconds, the assertion fails the test.
            AppInitializer.execute(done::countDown);
            try {
                assertTrue(done.await(10, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Runs the main-looper tasks that are due now; these may queue the background work
            // that the next round waits for.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Stores an enabled alarm through the scheduler, as the editor does. */
    Alarm alarm(int type, int hour, int minutes, int days) {
        Alarm a = new Alarm();
        a.type = type;
        a.hour = hour;
        a.minutes = minutes;
        a.daysOfWeek = new AlarmDays(days);
        a.enabled = true;
        // Fixed snooze, message and alert values give every test the same stored alarm apart from
        // its type, time and days.
        a.snooze = 7;
        a.message = "wake";
        a.alert = android.net.Uri.parse("content://media/external/audio/media/1");
        AlarmScheduler.insertAlarm(app, a);
        drain();
        return a;
    }

    /** An alarm that rings within the next two minutes. */
    Alarm ringingSoon(int type, int days) {
        // Calendar.add carries the two minutes over the hour and the day, so 23:59 gives 00:01
        // tomorrow.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, 2);
        return alarm(type, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), days);
    }

    void setAlarmTime(Alarm a, long time) {
        // Writes only the alarmtime column of the alarm's row, addressed by the alarm's id,
        // through the content resolver.
        ContentValues v = new ContentValues();
        v.put("alarmtime", time);
        app.getContentResolver().update(ContentUris.withAppendedId(AlarmColumns.CONTENT_URI, a.id), v, null, null);
    }

    ShadowAlarmManager.ScheduledAlarm scheduled(String action) {
        // Returns the first armed alarm whose PendingIntent's saved intent has this action, or
        // null when none matches.
        for (ShadowAlarmManager.ScheduledAlarm s : shadowOf(am).getScheduledAlarms()) {
            if (action.equals(shadowOf(s.operation).getSavedIntent().getAction())) {
                return s;
            }
        }
        return null;
    }

    /** When AlarmManager rings the broadcast of this action, or -1 when none is armed. */
    long at(String action) {
        ShadowAlarmManager.ScheduledAlarm s = scheduled(action);
        return s == null ? -1 : s.getTriggerAtMs();
    }

    /** AlarmManager rings the armed broadcast of this action. */
    void fire(String action) {
        // Drains after firing so that the receiver's work on both threads has finished before the
        // test asserts.
        shadowOf(am).fireAlarm(scheduled(action));
        drain();
    }

    void clearAlarmManager() {
        // Cancels each armed PendingIntent so that later lookups see only alarms armed afterwards.
        for (ShadowAlarmManager.ScheduledAlarm s : shadowOf(am).getScheduledAlarms()) {
            am.cancel(s.operation);
        }
    }

    Notification notification(int id) {
        return shadowOf(nm).getNotification(id);
    }

    /** Whether something asked AlarmKlaxon to stop since the last call. */
    boolean soundStopped() {
        Intent i;
        // Pops stopped services until an ALARM_ALERT stop is found. Entries before it are dropped,
        // entries after it stay for the next call, and an empty queue gives false.
        while ((i = shadowOf(app).getNextStoppedService()) != null) {
            if ("com.ralmetec.clock.ALARM_ALERT".equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** The next started service of the given class, skipping others. */
    Intent startedService(Class<?> service) {
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            // Explicit intents match on the component class name. An implicit intent counts only
            // when AlarmKlaxon is asked for and the action is ALARM_ALERT. Every skipped intent is
            // lost from the queue.
            if (i.getComponent() != null ? i.getComponent().getClassName().equals(service.getName())
                    : service == AlarmKlaxon.class && "com.ralmetec.clock.ALARM_ALERT".equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }
}
