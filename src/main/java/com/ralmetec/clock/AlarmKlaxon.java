package com.ralmetec.clock;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;

import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.data.ScheduleSettings;
import com.ralmetec.clock.util.Logger;
import com.ralmetec.clock.util.MiscTools;
import com.ralmetec.clock.util.VolumeFader;
import com.ralmetec.clock.util.WakeLockHelper;

import ixsavel.options.ComponentHolder;

import java.io.IOException;

/**
 * Plays the alarm sound and vibration, stops them after ScheduleSettings.autoSilence minutes, and
 * puts the saved stream volume back on stop.
 */
public class AlarmKlaxon extends Service {

    /**
     * Off 500 ms, on 500 ms; repeat index 0 loops it until cancel().
     */
    private static final long[]  vibratePattern    = new long[] { 500, 500 };
    /**
     * Player gain per channel during a call, one eighth of full.
     */
    private static final float   IN_CALL_VOLUME    = 0.125f;

    // Messages for handler
    static final int              KILLER         = 1000;

    private Vibrator             vibrator;
    MediaPlayer                  mediaPlayer;
    private TelephonyManager     telephonyManager;

    int callState;

    // Alarm currently playing, if any
    Alarm currentAlarm;
    private long alarmStartTime;
    private boolean alarmPlaying = false;
    private boolean inCall = false;
    private boolean skipFadeIn = false;
    private VolumeFader volumeFader = null;
    /**
     * -1 means no volume was saved, so restoreAudioState leaves the stream volume alone.
     */
    private int originalVolume = -1;

    private Handler handler = new AlarmKlaxonHandler(this);

    // Listener for incoming calls.
    private PhoneStateListener phoneStateListener = new KlaxonPhoneStateListener(this);

    private void setDataSourceFromRaw(Resources r, MediaPlayer mp, int id) throws IOException {
        AssetFileDescriptor afd = r.openRawResourceFd(id);

        if (afd != null) {
            mp.setDataSource(afd.getFileDescriptor(),
                afd.getStartOffset(), afd.getLength());
            afd.close();
        }
    }

    private void startPlayback(MediaPlayer mp) throws IOException {
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        boolean isInSilentMode = false;
        int ringerMode = am.getRingerMode();
        boolean playSound = true;

        // Vibrate mode counts as silent too; sound then plays only with alarmInSilentMode.
        isInSilentMode = ringerMode != AudioManager.RINGER_MODE_NORMAL;
        playSound = !isInSilentMode || ScheduleSettings.alarmInSilentMode;

        // With volume 0 or the sound suppressed nothing plays, but startAlarm still vibrates and
        // schedules the timeout.
        if ((ScheduleSettings.alarmVolume > 0) && playSound) {
            if (inCall) {
                // Play the ringtone directly on the voice-call stream.
                mp.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                mp.setLooping(false);
            } else {
            	AlarmApp.getInstance().sendNoisyBroadcast();   

                // Saved before the stream volume is changed below so restoreAudioState can put it
                // back; the in-call path saves nothing.
                originalVolume = am.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                                 
                mp.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                am.setStreamMute(AudioManager.STREAM_VOICE_CALL, false);
                
                MiscTools.ensureAlarmStream(am, mp, null);
                mp.setLooping(true);
            }
            // Stream type and looping must be set before prepare().
            mp.prepare();

            // Fade in unless in a call or the alarm asks to skip it
            boolean fadeIn = !inCall && ScheduleSettings.volumeStepUp && !skipFadeIn;

            if (fadeIn) {
                volumeFader = new VolumeFader(mp);
                mp.start();
                volumeFader.startFade((float) 0.0, (float) 1.0, 300, true);
            } else {
                mp.start();
            }

            // A call keeps its own volume, which nothing saved; the reduced player gain is used
            // instead.
            if (!inCall) {
                am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, ScheduleSettings.alarmVolume, 0);
            }
        }
    }

    void sendSnoozeBroadcast(Alarm alarm) {
        // How many minutes has the alarm been ringing?
        long ringingMinutes = Math.round((System.currentTimeMillis() - alarmStartTime) / (double) DateUtils.MINUTE_IN_MILLIS);

        // An alert on screen snoozes the alarm; without one, AlarmReceiver posts the silenced
        // notification in place of the ringing one.
        Intent alarmSnooze = new Intent(AlarmAlertFullScreen.isActive() ? "com.ralmetec.clock.ALARM_SNOOZE" : "alarm_killed");
        alarmSnooze.putExtra("intent.extra.alarm", alarm);
        alarmSnooze.putExtra("alarm_killed_timeout", (int) ringingMinutes);
        sendBroadcast(alarmSnooze);
    }

    void restoreAudioState() {
        if (volumeFader != null) {
            volumeFader.stopFade();
            volumeFader = null;
        }

        if (originalVolume >= 0) {
            AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
            am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, originalVolume, 0);
            am.setSpeakerphoneOn(false);
        }
    }

    private void startAlarm(Alarm alarm) {
        // Starting always replaces a playing alarm and clears its timeout first.
        stopAlarm();

        Uri alarmNoise = alarm.alert;

        if (alarmNoise != null) {
            // Flag value -100 turns off the fade-in.
            skipFadeIn = (alarm.flags == -100);
        	
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(new KlaxonErrorListener(this));

            try {
                inCall = false;

                // During a call the chosen ringtone is ignored; the bundled fallback plays once at
                // reduced gain.
                if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                    // The user is already on the phone with someone. Give a reduced
                    // volume if we play the ringtone on the voice call stream.
                    inCall = true;

                    Logger.debug("Using the in-call alarm");
                    restoreAudioState();
                    mediaPlayer.setVolume(IN_CALL_VOLUME, IN_CALL_VOLUME);
                    
                    setDataSourceFromRaw(getResources(), mediaPlayer, ComponentHolder.raws.fallbackring);
                } else {
                    mediaPlayer.setDataSource(this, alarmNoise);
                }

                startPlayback(mediaPlayer);
            } catch (Exception ex) {
                // The alarmNoise may be on the sd card which could be busy right
                // now. Use the fallback ringtone.
                Logger.debug("Using the fallback ringtone");

                try {
                    // Must reset the media player to clear the error state.
                    mediaPlayer.reset();
                    setDataSourceFromRaw(getResources(), mediaPlayer, ComponentHolder.raws.fallbackring);
                    startPlayback(mediaPlayer);
                } catch (Exception ex2) {
                    // At this point we just don't play anything.
                    Logger.error("Failed to play fallback ringtone", ex2);
                }
            }
        }

        /* Start the vibrator after everything is ok with the media player */
        if (ScheduleSettings.vibrate) {
            // Runs even with no ringtone or failed playback, so vibration alone can still signal
            // the alarm.
            vibrator.vibrate(vibratePattern, 0);
        } else {
            vibrator.cancel();
        }

        scheduleTimeout(alarm);

        alarmPlaying = true;
        // Read by sendSnoozeBroadcast to work out how long it rang.
        alarmStartTime = System.currentTimeMillis();
    }

    private void cancelTimeout() {
        handler.removeMessages(KILLER);
    }

    private void scheduleTimeout(Alarm alarm) {
        // -1 disables auto-silence; otherwise minutes become ms, e.g. 10 gives 600 000.
        if (ScheduleSettings.autoSilence != -1) {
            handler.sendMessageDelayed(handler.obtainMessage(KILLER, alarm),
                ScheduleSettings.autoSilence * 1000 * 60);
        }
    }

    public void stopAlarm() {
        // Only the first stop after a start sends ALARM_DONE; the timeout is cancelled either way.
        if (alarmPlaying) {
            // Send intent to indicate that the alarm is done
            alarmPlaying = false;

            Intent alarmDone = new Intent("com.ralmetec.clock.ALARM_DONE");
            sendBroadcast(alarmDone);

            if (mediaPlayer != null) {
                // Volume is restored before the player is released.
                restoreAudioState();

                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;

            }

            vibrator.cancel();
        }

        cancelTimeout();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // Service life cycle
    @Override
    public void onCreate() {
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        ScheduleSettings.load();

		// Held for the service's whole life and released in onDestroy.
		WakeLockHelper.acquireWakeLock(this);
    }

    @Override
    public void onDestroy() {
        stopAlarm();

        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

        WakeLockHelper.releaseWakeLock();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {           
        // No intent, tell the system not to restart us.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // Get the alarm from the intent.
        Alarm alarm = intent.getParcelableExtra("intent.extra.alarm");

        if (alarm == null) {
            Logger.debug("AlarmKlaxon failed to parse the alarm from the intent");
            stopSelf();
            return START_NOT_STICKY;
        } else if (currentAlarm != null) {
        }
        	
        startAlarm(alarm);

        // Record the initial call state here so that the new alarm has the
        // newest state.
        currentAlarm = alarm;
        // Read after startAlarm, so it reflects the state at the moment the alarm began.
        callState = telephonyManager.getCallState();
            
        // A restart after being killed delivers a null intent, which the check above turns into a
        // stop.
        return START_STICKY;
    }
}
