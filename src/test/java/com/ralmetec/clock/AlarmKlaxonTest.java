/*
 * Drives the alarm sound service through auto-silence, an incoming call, an ongoing call and a
 * start with no alarm in the intent. Robolectric records started services instead of running them.
 * Each test therefore fires the alert through the rig, then builds AlarmKlaxon itself from the
 * intent the rig saw started. Time moves on with the main looper's clock, and rig.drain() runs
 * before the results are checked.
 */
package com.ralmetec.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.data.ScheduleSettings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AlarmKlaxonTest {
    static final String ALERT = "com.ralmetec.clock.ALARM_ALERT";

    /**
     * Fires the alert, creates the service from the recorded start intent and runs one start
     * command with start id 1. The controller is returned so a test can destroy the service
     * afterwards.
     */
    static ServiceController<AlarmKlaxon> ring(EngineRig rig) {
        rig.fire(ALERT);
        return Robolectric.buildService(AlarmKlaxon.class, rig.startedService(AlarmKlaxon.class)).create().startCommand(0, 1);
    }

    @Test
    public void autoSilenceStopsTheSoundAndLeavesTheSilencedNotice() {
        EngineRig rig = new EngineRig();
        ScheduleSettings.vibrate = true;
        Alarm a = rig.ringingSoon(0, 127);
        ServiceController<AlarmKlaxon> sound = ring(rig);
        // Advances the main looper by exactly the auto-silence minutes, the point at which the
        // sound is expected to stop itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(ScheduleSettings.autoSilence));
        rig.drain();

        assertTrue(shadowOf(sound.get()).isStoppedBySelf());
        // mediaPlayer is expected to be null only after onDestroy, so the destroy has to come
        // before that check.
        sound.destroy();
        assertNull(sound.get().mediaPlayer);
        assertTrue(shadowOf((Vibrator) rig.app.getSystemService(Context.VIBRATOR_SERVICE)).isCancelled());
        Notification n = rig.notification(a.id);
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Alarm silenced after"));
        // Tapping the silenced notice is expected to open SetAlarmActivity.
        assertEquals(SetAlarmActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void autoSilenceWhileTheAlertShowsSnoozes() {
        EngineRig rig = new EngineRig();
        Alarm a = rig.ringingSoon(0, 127);
        ring(rig);
        // the alert opens a minute later, so the sound's timeout comes before the alert's own
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // The alert activity is built from the saved intent of the notification's full-screen
        // PendingIntent, the way the system would launch it.
        AlarmAlert screen = Robolectric.buildActivity(AlarmAlert.class,
                shadowOf(rig.notification(a.id).fullScreenIntent).getSavedIntent()).setup().get();
        long before = System.currentTimeMillis();
        // One minute has already passed, so this brings the total since the sound started up to
        // the auto-silence length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(ScheduleSettings.autoSilence - 1));
        rig.drain();
        assertTrue(screen.isFinishing());
        long snoozed = rig.at(ALERT) - before;
        // The next alert must be armed 420000 to 479999 ms after before. That value was read
        // before the clock moved on by autoSilence minus one minutes.
        assertTrue(snoozed >= 7 * 60000 && snoozed < 8 * 60000);
    }

    @Test
    public void aCallStopsTheRinging() {
        EngineRig rig = new EngineRig();
        rig.ringingSoon(0, 127);
        AlarmKlaxon klaxon = ring(rig).get();
        // Setting the shadow call state to ringing and then idling the looper lets the running
        // service react to the call.
        shadowOf((TelephonyManager) rig.app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(klaxon).isStoppedBySelf());
    }

    @Test
    public void anAlarmDuringACallLeavesTheCallVolumeAsItWas() {
        EngineRig rig = new EngineRig();
        rig.ringingSoon(0, 127);
        AudioManager audio = (AudioManager) rig.app.getSystemService(Context.AUDIO_SERVICE);
        // Volume 2 is set on the voice-call stream before the call goes off-hook. The check after
        // destroy then shows whether ringing and stopping left it unchanged.
        audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 2, 0);
        shadowOf((TelephonyManager) rig.app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        ring(rig).destroy();
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
    }

    @Test
    public void withoutAnAlarmTheSoundServiceStops() {
        // The rig is built only for its setup; nothing from it is used here.
        new EngineRig();
        // A bare ALERT intent carries no alarm, so the service has nothing to play.
        AlarmKlaxon klaxon = Robolectric.buildService(AlarmKlaxon.class, new Intent(ALERT)).create().startCommand(0, 1).get();
        assertTrue(shadowOf(klaxon).isStoppedBySelf());
        assertNull(klaxon.mediaPlayer);
    }
}
