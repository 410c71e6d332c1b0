/*
 * Drives the alarm alert screens end to end under Robolectric. Each test builds an EngineRig and
 * lets an alarm ring through the ALERT action. It then opens AlarmAlert from the full-screen
 * intent of that alarm's notification, acts on it with taps, keys or sensor events, and checks
 * what AlarmManager and the notification hold afterwards. open and assertSnoozedFor are the shared
 * steps: open must run once an alarm is due, so that its notification exists, and assertSnoozedFor
 * drains pending work before it reads the new trigger time. The screens keep the alarm they show
 * in the static AlarmAlertFullScreen.currentAlarm, which the tests on overlapping alarms read
 * after each newIntent.
 */
package com.ralmetec.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.data.ScheduleSettings;
import com.ralmetec.clock.util.AlarmScheduler;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class AlarmAlertFullScreenTest {
    /**
     * Action of the alarm ring; rig.at(ALERT) reads the trigger time armed for it, and the preview
     * test expects -1 from it when nothing is armed.
     */
    static final String ALERT = "com.ralmetec.clock.ALARM_ALERT";

    /** AlarmManager rings the alarm and the alert opens from its notification. */
    static AlarmAlert open(EngineRig rig, Alarm a) {
        // Firing comes first because the notification whose full-screen intent is read below only
        // exists once the alarm has rung.
        rig.fire(ALERT);
        // The activity is built from the intent saved inside that PendingIntent, so it starts with
        // the same extras a ring would deliver.
        return Robolectric.buildActivity(AlarmAlert.class,
                shadowOf(rig.notification(a.id).fullScreenIntent).getSavedIntent()).setup().get();
    }

    /** The alert is closed and the alarm rings again after this many minutes. */
    static void assertSnoozedFor(EngineRig rig, Activity screen, long before, int minutes) {
        // Drains first so the broadcasts and rescheduling that follow the snooze have run before
        // anything is checked.
        rig.drain();
        assertTrue(screen.isFinishing());
        // before is taken just ahead of the snooze action, so the gap to the new trigger must fall
        // in [minutes, minutes + 1) minutes; with 7 that is 420000 to 479999 ms.
        long snoozed = rig.at(ALERT) - before;
        assertTrue(snoozed + "", snoozed >= minutes * 60000L && snoozed < (minutes + 1) * 60000L);
    }

    @Test
    public void snoozeRearmsAtNowPlusTheSnoozeAndDismissRearmsTheNextRing() {
        EngineRig rig = new EngineRig();
        // For this alarm the snooze tap is expected to rearm the ring 7 minutes ahead, with no
        // choice of length.
        Alarm a = rig.ringingSoon(0, 127);
        AlarmAlert screen = open(rig, a);
        long before = System.currentTimeMillis();
        screen.findViewById(R.id.snooze).performClick();
        assertSnoozedFor(rig, screen, before, 7);
        assertTrue(rig.soundStopped());
        // The notification stays after a snooze, now telling of the snooze rather than of the
        // ring.
        assertTrue(rig.notification(a.id).extras.getCharSequence("android.text").toString().startsWith("Snoozed until"));

        // Opening again fires the snoozed ring and builds a fresh screen for the same alarm.
        screen = open(rig, a);
        screen.findViewById(R.id.dismiss).performClick();
        // Dismiss does not close the screen at once; a second later the notify layout shows and
        // waits for the done button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.alarm_notify_layout).getVisibility());
        assertTrue(rig.soundStopped());
        screen.findViewById(R.id.done).performClick();
        rig.drain();
        assertTrue(screen.isFinishing());
        assertNull(rig.notification(a.id));
        // After done, the alarm is armed at its regular next ring rather than at a snooze time,
        // and its notification is gone.
        assertEquals(AlarmScheduler.getNextTriggerTime(a), rig.at(ALERT));
    }

    @Test
    public void theVolumeKeySnoozes() {
        EngineRig rig = new EngineRig();
        AlarmAlert screen = open(rig, rig.ringingSoon(0, 127));
        long before = System.currentTimeMillis();
        // Both halves of the key press are sent, and the same 7-minute snooze as the button is
        // expected.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertSnoozedFor(rig, screen, before, 7);
    }

    @Test
    public void turningThePhoneFaceDownSnoozes() {
        EngineRig rig = new EngineRig();
        // The turnover setting is switched on and an accelerometer is registered before the screen
        // opens.
        ScheduleSettings.turnoverSnooze = true;
        SensorManager sensors = (SensorManager) rig.app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accel);
        AlarmAlert screen = open(rig, rig.ringingSoon(0, 127));
        long before = System.currentTimeMillis();
        // Three tilted readings come first, then six with gravity on the negative z axis, which is
        // screen down; the snooze must follow from that face-down run.
        for (int i = 0; i < 9; i++) {
            float[] face = i < 3 ? new float[] { 0, 6, 6 } : new float[] { 0, 0, -9.8f };
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel).setValues(face).build());
        }
        assertSnoozedFor(rig, screen, before, 7);
    }

    @Test
    public void aOneOffCommonAlarmOffersSnoozeTimesAndTakesTheDefaultAfterTenSeconds() {
        EngineRig rig = new EngineRig();
        // For this alarm the snooze tap first shows a list of snooze lengths instead of snoozing
        // at once.
        AlarmAlert screen = open(rig, rig.ringingSoon(1, 0));
        long before = System.currentTimeMillis();
        screen.findViewById(R.id.snooze).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.alarm_snooze_layout).getVisibility());
        // Twelve seconds pass in all with no choice made, more than the ten-second wait, so the
        // default ScheduleSettings.snoozeDuration is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertSnoozedFor(rig, screen, before, ScheduleSettings.snoozeDuration);
    }

    @Test
    public void aPreviewIsNotSnoozedForReal() {
        EngineRig rig = new EngineRig();
        // A disabled alarm shown through showAlarmAlert from an ordinary activity acts as a
        // preview rather than a real ring.
        Alarm a = rig.alarm(0, 6, 0, 127);
        AlarmScheduler.setAlarmEnabledById(rig.app, a.id, false);
        Activity editor = Robolectric.setupActivity(Activity.class);
        AlarmScheduler.showAlarmAlert(editor, a);
        Intent preview = shadowOf(editor).getNextStartedActivity();
        AlarmAlertFullScreen screen = Robolectric.buildActivity(AlarmAlertFullScreen.class, preview).setup().get();
        screen.findViewById(R.id.snooze).performClick();
        rig.drain();
        assertTrue(screen.isFinishing());
        // Snoozing the preview must arm nothing and post no notification.
        assertEquals(-1, rig.at(ALERT));
        assertNull(rig.notification(a.id));
    }

    @Test
    public void anAlarmFiringWhileACancelledSnoozeIsShownStillRings() {
        EngineRig rig = new EngineRig();
        // Set twelve hours from the current hour so that it cannot ring during the test; at 15:00,
        // for example, (15 + 12) % 24 gives 3.
        Alarm a = rig.alarm(0, (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24, 0, 127);
        // the user taps the snooze notice: the alert opens only to close the snooze
        rig.app.sendBroadcast(new Intent(rig.app, AlarmReceiver.class).setAction("cancel_snooze").putExtra("intent.extra.alarm", a));
        rig.drain();
        // The cancel starts AlarmAlert, and the test keeps that activity alive so it can receive
        // the next ring.
        ActivityController<AlarmAlert> screen = Robolectric.buildActivity(AlarmAlert.class, shadowOf(rig.app).getNextStartedActivity()).setup();

        Alarm b = rig.ringingSoon(1, 0);
        rig.fire(ALERT);
        // b's ring reaches the open screen as a new intent rather than as a new activity.
        screen.newIntent(shadowOf(rig.notification(b.id).fullScreenIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The screen must switch to b and show it ringing, not stay on a's closed snooze.
        assertEquals(b.id, AlarmAlertFullScreen.currentAlarm.id);
        assertFalse(AlarmAlertFullScreen.currentAlarm.dismissed);
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.alarm_alert_layout).getVisibility());
    }

    @Test
    public void aSnoozeCancelledWhileAnotherAlarmRingsClosesOnlyItsOwnAlarm() {
        EngineRig rig = new EngineRig();
        // Twelve hours off, as in the test above, so a cannot ring on its own.
        Alarm a = rig.alarm(0, (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24, 0, 127);
        Alarm b = rig.ringingSoon(1, 0);
        rig.fire(ALERT);
        ActivityController<AlarmAlert> screen = Robolectric.buildActivity(AlarmAlert.class,
                shadowOf(rig.notification(b.id).fullScreenIntent).getSavedIntent()).setup();
        // a's snooze is cancelled while b's alert is on screen.
        rig.app.sendBroadcast(new Intent(rig.app, AlarmReceiver.class).setAction("cancel_snooze").putExtra("intent.extra.alarm", a));
        rig.drain();
        // The start caused by the cancel reaches the same screen, which then shows a as dismissed.
        screen.newIntent(shadowOf(rig.app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AlarmAlertFullScreen.currentAlarm.dismissed);

        // Done closes only a; the screen then returns to b, still ringing.
        screen.get().findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(b.id, AlarmAlertFullScreen.currentAlarm.id);
        assertFalse(AlarmAlertFullScreen.currentAlarm.dismissed);
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.alarm_alert_layout).getVisibility());
    }
}
