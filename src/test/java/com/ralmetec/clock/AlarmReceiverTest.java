/*
 * Fires the alarm broadcast and checks what follows it: an ongoing notification, sound and
 * vibration from AlarmKlaxon, and which alert activity the full-screen intent opens. It also
 * covers the two cases in which nothing rings: an alert with no alarm inside it, and a one-off
 * alarm arriving 31 minutes late.
 */
package com.ralmetec.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Vibrator;
import android.widget.TextView;

import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.data.ScheduleSettings;
import com.ralmetec.clock.util.AlarmScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    static final String ALERT = "com.ralmetec.clock.ALARM_ALERT";

    @Test
    public void firedAlertPostsTheNotificationStartsTheSoundAndShowsTheAlert() {
        EngineRig rig = new EngineRig();
        ScheduleSettings.vibrate = true;
        Alarm a = rig.ringingSoon(0, 127);
        rig.fire(ALERT);

        Notification n = rig.notification(a.id);
        // FLAG_ONGOING_EVENT keeps the notice from being dismissed while the alarm rings.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        AlarmKlaxon klaxon = Robolectric.buildService(AlarmKlaxon.class, rig.startedService(AlarmKlaxon.class))
                .create().startCommand(0, 1).get();
        assertTrue(klaxon.mediaPlayer.isPlaying());
        // The player's source must be the alarm's own alert URI.
        assertEquals(a.alert, shadowOf(klaxon.mediaPlayer).getSourceUri());
        assertTrue(shadowOf((Vibrator) rig.app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // The alert activity is not started directly but through the notification's full-screen
        // intent.
        Intent shown = shadowOf(n.fullScreenIntent).getSavedIntent();
        assertEquals(AlarmAlert.class.getName(), shown.getComponent().getClassName());
        AlarmAlert screen = Robolectric.buildActivity(AlarmAlert.class, shown).setup().get();
        // The title is expected to read "wake" for the alarm the rig set up.
        assertEquals("wake", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void underTheLockScreenTheFullScreenAlertIsUsed() {
        EngineRig rig = new EngineRig();
        // Restricted input mode is how the shadow KeyguardManager reports the lock screen. With it
        // on, the full-screen intent must target AlarmAlertFullScreen.
        shadowOf((KeyguardManager) rig.app.getSystemService(Context.KEYGUARD_SERVICE)).setInRestrictedInputMode(true);
        Alarm a = rig.ringingSoon(1, 0);
        rig.fire(ALERT);
        Intent shown = shadowOf(rig.notification(a.id).fullScreenIntent).getSavedIntent();
        assertEquals(AlarmAlertFullScreen.class.getName(), shown.getComponent().getClassName());
    }

    @Test
    public void anUnreadableOrLateAlertRingsNothing() {
        EngineRig rig = new EngineRig();
        Alarm a = rig.ringingSoon(1, 0);
        // Emptying the alarm manager first proves that the alert armed afterwards comes from this
        // broadcast.
        rig.clearAlarmManager();
        rig.app.sendBroadcast(new Intent(ALERT));
        rig.drain();
        // without an alarm in it the alert only arms the next one again
        assertEquals(AlarmScheduler.getAlarm(rig.app.getContentResolver(), a.id).alarmTime, rig.at(ALERT));
        assertNull(rig.notification(a.id));

        // more than half an hour late: the one-off alarm is put off without ringing
        a.alarmTime = System.currentTimeMillis() - 31 * 60000;
        // The stored row gets the same late time, 1860000 ms before now, so the parcel and the
        // database agree.
        rig.setAlarmTime(a, a.alarmTime);
        // The alarm travels as marshalled Parcel bytes under intent.extra.alarm_raw, not as a
        // Parcelable extra.
        Parcel p = Parcel.obtain();
        a.writeToParcel(p, 0);
        rig.app.sendBroadcast(new Intent(ALERT).putExtra("intent.extra.alarm_raw", p.marshall()));
        rig.drain();
        assertNull(rig.notification(a.id));
        // No start of the sound service is expected at all.
        assertNull(rig.startedService(AlarmKlaxon.class));
        // Putting the one-off alarm off also leaves it disabled in the store.
        assertFalse(AlarmScheduler.getAlarm(rig.app.getContentResolver(), a.id).enabled);
    }
}
