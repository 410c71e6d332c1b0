/*
 * Runs a reminder screen over the lock screen before an alarm. onCreate needs an alarm parcel. It
 * wakes the screen, stops the alert service and may play the bundled sleep sound on the voice-call
 * stream and vibrate, both per ScheduleSettings. It then shows the current time and the alarm's
 * wake time. Leaving the screen stops the sound or vibration, may switch on airplane mode, and
 * finishes. When the player goes idle, vibration is cancelled and any call volume saved earlier is
 * restored. savedVolume, player and paused carry state between onCreate, the recorder callback and
 * onPause.
 */
package com.ralmetec.clock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.data.ScheduleSettings;
import com.ralmetec.clock.util.MiscTools;
import com.ralmetec.clock.util.RecorderListener;
import com.ralmetec.clock.util.VoiceRecorder;
import com.ralmetec.clock.util.WakeLockHelper;

import java.util.Arrays;
import java.util.Calendar;

public class SleepReminderActivity extends Activity implements
		View.OnClickListener, RecorderListener {

	private CheckBox airplaneCheck;
	/**
	 * The first value is an off delay and the second an on time, 500 ms each.
	 */
	private static final long[] vibratePattern = new long[] { 500, 500 };
	boolean paused = false;

	/**
	 * The night window runs from 23:00 to 05:59. Hour 23 and hour 5 return true; hour 6 and hour
	 * 22 return false.
	 */
	private boolean isNightHour(int hour) {
		return hour >= 23 || hour < 6;
	}

	private Handler handler = new SleepReminderHandler(this);

	/**
	 * A value of -1 means the call volume was never changed, so nothing is restored when playback
	 * ends.
	 */
	private int savedVolume = -1;

	public void onRecorderError(int error) {

	}

	/**
	 * Only STATE_IDLE is acted on. It cancels vibration and, if a volume was saved, puts back the
	 * voice-call volume and turns the speaker off.
	 */
	public void onRecorderStateChanged(int newState) {
		switch (newState) {
		case VoiceRecorder.STATE_IDLE:

			AlarmApp.getVibrator().cancel();

			// Restore the speaker volume
			if (savedVolume >= 0) {
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
						savedVolume, 0);
				audioManager.setSpeakerphoneOn(false);
			}

			break;
		}
	}

	public void onBackPressed() {
		finish();
	}

	public void onClick(View v) {
		final int id = v.getId();

		if (id == R.id.dismiss) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		overridePendingTransition(0, 0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Alarm alarm = getIntent().getParcelableExtra(
				"intent.extra.alarm");

		// Disable the activity if no data is passed
		if (alarm == null) {
			finish();
		} else {
			final Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wl = pm.newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
			wl.acquire();
			// This lock takes over from the one AlarmReceiver held until the reminder showed
			WakeLockHelper.releaseWakeLock();

			// The handler takes over the wake lock
			Message msg = Message.obtain(handler, 101, wl);
			handler.sendMessageDelayed(msg, 500);

			// Stop the alarm alert service
			stopService(new Intent("com.ralmetec.clock.ALARM_ALERT").setPackage(getPackageName()));

			AudioManager audio = AlarmApp.getAudioManager();

			// Vibrate mode counts as silent here, the same as silent mode.
			final boolean effectivelySilent = audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT
					|| audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;

			// Sound plays only when the ringer is normal or alarmInSilentMode is set, and
			// alarmVolume is above 0. For example, vibrate mode with alarmInSilentMode off gives
			// no sound even at volume 7.
			final boolean playSound = (!effectivelySilent || ScheduleSettings.alarmInSilentMode)
					&& ScheduleSettings.alarmVolume > 0;

			// Obtain the audio for the alert
			if (playSound) {
				AlarmApp.getInstance().sendNoisyBroadcast();
				player = new VoiceRecorder();
				player.setListener(this);
				TelephonyManager tele = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// The call volume is saved and raised only when no call is active. During a call
				// the player starts without its stream type set to the voice-call stream.
				if (tele.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
					// Save the speaker volume
					savedVolume = audio
							.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
					audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
							ScheduleSettings.alarmVolume, 0);
					player.setStreamType(AudioManager.STREAM_VOICE_CALL);
					MiscTools.ensureAlarmStream(audio, null, player);

				}

				String pkgName = getPackageName();
				Uri uri = Uri.parse("android.resource://" + pkgName
						+ "/raw/eys_sleep");
				player.setPlaybackUri(uri);
				player.setVolume(0.6f);
				player.startPlayback();
			}

			// Vibrate the device if user has configured it
			if (ScheduleSettings.vibrate) {
				// With sound, the pattern repeats from index 0 until the vibrator is cancelled.
				// Without sound, a one-shot array of 10 entries, each 500 ms, gives five off/on
				// pulses over 5 seconds.
				if (playSound)
					AlarmApp.getVibrator().vibrate(vibratePattern, 0);
				else {
					long[] fivePulses = new long[vibratePattern.length * 5];
					Arrays.fill(fivePulses, 500);
					AlarmApp.getVibrator().vibrate(fivePulses, -1);
				}
			}

			setContentView(R.layout.eys_sleep_reminder);

			Calendar c = Calendar.getInstance();

			final TextView wakeInfo = (TextView) findViewById(R.id.txt_wakeinfo);
			wakeInfo.setText(getString(R.string.eys_sleep_txt_wakeinfo,
					alarm.getTimeText()));

			TextView time = (TextView) findViewById(R.id.txt_time_value);
			int hour = c.get(Calendar.HOUR_OF_DAY);
			// This gives zero-padded 24-hour time, so 7:05 shows as "07:05".
			time.setText(String.format("%02d:%02d", hour,
					c.get(Calendar.MINUTE)));
			time.setTypeface(AlarmApp.getInstance().fontRegular);

			TextView title = (TextView) findViewById(R.id.title);
			title.setText(R.string.eys_sleep_alert);

			// The hint lines keep their space but show only during night hours.
			if (!isNightHour(hour)) {
				findViewById(R.id.txt_hints).setVisibility(View.INVISIBLE);
				findViewById(R.id.txt_hints_text).setVisibility(View.INVISIBLE);
			}

			findViewById(R.id.dismiss).setOnClickListener(this);

			airplaneCheck = (CheckBox) findViewById(R.id.check_airplane);
			// The checkbox is hidden when sleepMode is 0, when airplane mode is unsupported, or
			// when it is already on. Otherwise it starts checked only for sleepMode 2.
			if (ScheduleSettings.sleepMode == 0
					|| !AlarmApp.isAirplaneModeSupported()
					|| AlarmApp.getInstance().isAirplaneModeOn()) {
				airplaneCheck.setVisibility(View.GONE);
			} else {
				airplaneCheck.setChecked(ScheduleSettings.sleepMode == 2);
			}
		}
	}

	private VoiceRecorder player;

	@Override
	protected void onPause() {
		super.onPause();
		// The first onPause after creation only sets the flag and returns. Sound, vibration and
		// the activity are left running until a later pause.
		if (!paused) {
			paused = true;
			return;
		}
		overridePendingTransition(R.anim.fade, R.anim.fade_out);

		// Without a player, as in the silent case, vibration is cancelled directly here.
		if (player != null) {
			player.stopPlayback();
		} else
			AlarmApp.getVibrator().cancel();

		// Airplane mode is switched on only when the box is checked and airplane mode is not
		// already on.
		if (AlarmApp.isAirplaneModeSupported() && airplaneCheck.isChecked()
				&& !AlarmApp.getInstance().isAirplaneModeOn()) {
			AlarmApp.getInstance().setAirplaneMode(true);
			// The pre-alert hands this over to the alert, which offers to switch it off again.
			AlarmApp.getInstance().setAirplaneModePending(true);
		}

		// This finishes the activity unless it is already finishing, so any pause past the first
		// ends the reminder.
		if (!isFinishing()) {
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.sendEmptyMessage(0);

	}
}
