/*
 * Shows an alarm over the lock screen and moves the user through three panels that swap by flip
 * animations: the alert panel, a snooze-duration picker and a note panel shown after dismissal. An
 * alarm that arrives while another is on screen goes onto the static alarmStack, and stopAlarm
 * later pops it and rebuilds the view, or finishes the activity when the stack is empty. The
 * static currentAlarm, alarmStack and activeInstance let takeAlarm hand queued or current alarms
 * to other code. onCreate and onNewIntent load the alarm and then build the view. onResume starts
 * the turn-over sensor, amplitude recording and the time tick receiver, and onPause releases them.
 * Voice memos play one after another through VoiceRecorder, which reports back through
 * onRecorderStateChanged.
 */
package com.ralmetec.clock;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.data.HolidayRecord;
import com.ralmetec.clock.data.ScheduleSettings;
import com.ralmetec.clock.data.VoiceMemo;
import com.ralmetec.clock.util.AlarmScheduler;
import com.ralmetec.clock.util.Logger;
import com.ralmetec.clock.util.MiscTools;
import com.ralmetec.clock.util.RecorderListener;
import com.ralmetec.clock.util.ToastHelper;
import com.ralmetec.clock.util.VoiceMemoStore;
import com.ralmetec.clock.util.VoiceRecorder;
import com.ralmetec.clock.view.FlipAnimation;
import ixsavel.compat.WindowCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Stack;

/**
 * Full screen alarm alert which shows over the lock screen.
 */
public class AlarmAlertFullScreen extends Activity implements View.OnClickListener, RecorderListener {

	/**
	 * The alarm on screen. It is static so takeAlarm can hand it out, and it is null after a
	 * snooze or once the stack runs dry.
	 */
	protected static Alarm currentAlarm;
	// Main clock view
	private TextView timeText;
	/**
	 * Gets the same text as timeText in updateTimeDisplay, so both panels show one time.
	 */
	private TextView timeText2;
	/**
	 * The panel in front. showSnoozeOptions switches it between the alert and snooze panels, and
	 * dismissAlarm flips it to the note panel.
	 */
	private View alertLayout;
	// note layout
	private View notifyLayout;
	private ImageButton playButton;
	/**
	 * Set by selectSnoozeButton when a button's duration equals the stored snooze setting.
	 */
	TextView selectedSnoozeView;
	CharSequence selectedSnoozeText;
	private Button dismissButton;
	ProgressBar progressBar;
	/**
	 * AlertMemo entries in play order. The alarm's own recording, if valid, is at index 0.
	 */
	ArrayList voiceMemos;
	/**
	 * Setting this to voiceMemos.size() makes playNextMemo return false, so a stop or pause ends
	 * the memo chain instead of moving on.
	 */
	private int voiceMemoIndex = 0;
	/**
	 * Only the field is shown here; no code in this class reads or writes it.
	 */
	int snoozeSeconds;
	/**
	 * One object both plays memos and records to amp.amr.
	 */
	VoiceRecorder audioPlayer;

	// Place queue to hold multi alarm at once
	protected static Stack alarmStack = new Stack();

	/**
	 * Sum of the lengths of memos already finished. playNextMemo adds to it and restartPlayback
	 * resets it to 0.
	 */
	int accumulatedDuration = 0;

	/**
	 * The time shown. Demo alarms show their own alarmTime here instead of the clock.
	 */
	private Calendar now = Calendar.getInstance();

	// Turn over to snooze
	private SensorManager sensorManager;
	/**
	 * Keeps the listener from being registered twice or unregistered when it was never registered.
	 */
	private boolean sensorRegistered = false;
	private AlarmSensorListener sensorListener = new AlarmSensorListener(this);

	/**
	 * Cleared when the intent says the screen was off, and set again on a dismiss click.
	 */
	boolean soundEnabled = true;
	/**
	 * While this or animating is set, onClick ignores input. animating is set before every flip
	 * animation starts.
	 */
	private boolean clickInProgress = false;
	boolean animating = false;

	// Receives the TIME_TICK broadcast
	private final BroadcastReceiver timeTickReceiver = new TimeTickReceiver(this);

	// The alert activity currently shown
	static private Activity activeInstance = null;

	/**
	 * Message codes used in this class: 104 carries the wake lock, 111 is the auto-silence delay,
	 * 101 to 103 are sent when a flip animation ends, 121 repeats while recording, and 112 is
	 * removed before snoozing or releasing.
	 */
	Handler handler = new AlarmAlertFullScreenHandler(AlarmAlertFullScreen.this);
	/**
	 * Posted when playback starts and removed when the last memo ends.
	 */
	private Runnable progressRunnable = new AlarmAlertProgressTask(AlarmAlertFullScreen.this);

	// Receives the alarm killed/snooze/dismiss broadcasts
	private BroadcastReceiver alarmActionReceiver = new AlarmActionReceiver(AlarmAlertFullScreen.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window flags go on before any content so the alert shows over the keyguard. The alarm
		// must load before setUpAlertView because the view binding reads currentAlarm.
		super.onCreate(savedInstanceState);

		activeInstance = this;
		AlarmDateFormats.initFormats(this);
		AlarmApp.cancelFinishing();
		// Volume keys change the music stream only while the note panel is visible, because
		// dispatchKeyEvent consumes them otherwise.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		audioPlayer = new VoiceRecorder();

		final Window win = getWindow();

		WindowCompat.applyDimming(win);
		final int flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
		win.addFlags(flags);
		// Parse the intent
		loadAlarmFromIntent(getIntent());

		setUpAlertView();

		// Register to get the alarm killed/snooze/dismiss intent.
		IntentFilter filter = new IntentFilter("alarm_killed");
		filter.addAction("com.ralmetec.clock.ALARM_SNOOZE");
		filter.addAction("com.ralmetec.clock.ALARM_DISMISS");
		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(alarmActionReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(alarmActionReceiver);
		// An alert started in this one's place (AlarmAlert hands over to this class) stays active.
		if (activeInstance == this) activeInstance = null;

		AlarmApp.startFinishing();
	}

	/**
	 * Non-forcing form: the shown alarm is never handed out while a live alert exists.
	 */
	public static Alarm takeAlarm(int id) {
		return takeAlarm(id, false);
	}

	/**
	 * Removes the alarm with the given id from the queue, or takes the current
	 * alarm when the alert is not shown or force is set.
	 */
	public static Alarm takeAlarm(int id, boolean force) {
		// The stack is searched first, and a queued match is returned whatever force is. Example:
		// alarm 3 on screen and nothing queued: takeAlarm(3) returns null, while takeAlarm(3,
		// true) returns it and clears currentAlarm.
		Iterator iterator = alarmStack.iterator();
		while (iterator.hasNext()) {
			Alarm alarm = (Alarm) iterator.next();
			if (alarm.id == id) {
				// Returning right after remove means the iterator is never advanced after the
				// stack has changed.
				alarmStack.remove(alarm);
				return alarm;
			}
		}
		if (!force && activeInstance != null && !activeInstance.isFinishing()) {
			return null;
		}
		if (currentAlarm != null && currentAlarm.id == id) {
			Alarm alarm = currentAlarm;
			currentAlarm = null;
			return alarm;
		}
		return null;
	}

	public static boolean isActive() {
		return activeInstance != null && !activeInstance.isFinishing();
	}

	/**
	 * Sets up the window from the intent and installs the alarm from its extra, queuing any
	 * different alarm already shown.
	 */
	private void loadAlarmFromIntent(Intent intent) {
		final Window win = getWindow();
		boolean screen_off = intent.getBooleanExtra("screen_off", false);
		if (!screen_off) {
			int flags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;
			win.addFlags(flags);
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			// The wake lock is acquired here, then sent to the handler in message 104 with a 500
			// ms delay for release.
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
			wl.acquire();// 申请获取锁
			// The handler releases the wake lock
			Message msg = Message.obtain(handler, 104, wl);
			if (msg != null) {
				handler.sendMessageDelayed(msg, 500);
			}
		} else {
			soundEnabled = false;
		}
		Alarm alarm;
		alarm = intent.getParcelableExtra("intent.extra.alarm");
		if (alarm == null) {
			Logger.error("Wrong, alarm extra is null");
		} else {

			// A forced take pulls the same alarm out of the stack or out of currentAlarm, so one
			// alarm is never both queued and shown.
			Alarm newAlert = takeAlarm(alarm.id, true);

			if (currentAlarm != null) {
				// Only a different alarm is pushed. Its sensor, recording and playback stop, and
				// it reappears when stopAlarm pops it. A re-fire of the same id pushes nothing.
				if (newAlert != currentAlarm) {
					alarmStack.push(currentAlarm);
					releaseResources();
					if (audioPlayer != null) {
						audioPlayer.stopPlayback();
					}
				}
			}
			// The instance already held is kept, with its dismissed flag, in preference to the
			// copy from the intent.
			currentAlarm = newAlert == null ? alarm : newAlert;
			// Only a non-demo alarm taken from the intent is reloaded from the database.
			if (currentAlarm == alarm && !currentAlarm.demo) {
				// Reload the alarm from the database
				currentAlarm = AlarmScheduler.getAlarm(getContentResolver(), currentAlarm.id);
			}
		}
	}

	/**
	 * this is called when a second alarm is triggered while a previous alert
	 * window is still active.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed because setUpAlertView reads getIntent().getAction() for
		// cancel_snooze.
		setIntent(intent);
		loadAlarmFromIntent(intent);
		setUpAlertView();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The index is set before stopPlayback, so the idle callback this may trigger does not
		// start the next memo.
		releaseResources();
		if (voiceMemos != null) {
			voiceMemoIndex = voiceMemos.size();
		}
		audioPlayer.stopPlayback();
		audioPlayer.setListener(null);

		// Registered on the application object in onResume; the two calls must stay on the same
		// object.
		AlarmApp.getInstance().unregisterReceiver(timeTickReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Type 10 alarms start neither the sensor nor recording.
		startAlertMedia();
		audioPlayer.setListener(this);
		// Register to get the TIME_TICK intent, so we can reset this activity
		// when it's left up.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		AlarmApp.getInstance().registerReceiver(timeTickReceiver, filter);
	}

	@Override
	protected void onUserLeaveHint() {
		// Leaving always finishes. A demo alarm also stops the alert service and clears
		// currentAlarm. A real alarm stays in currentAlarm, and takeAlarm can hand it out once
		// this instance is finishing.
		if (currentAlarm != null && currentAlarm.demo) {
			stopService(new Intent("com.ralmetec.clock.ALARM_ALERT").setPackage(getPackageName()));
			currentAlarm = null;
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// While the note panel is hidden, these keys are consumed on both down and up. The snooze
		// action runs only on up, so one press acts once, and only when volumeButtonSetting is on
		// and no flip is running.
		boolean up = event.getAction() == KeyEvent.ACTION_UP;
		View notify = notifyLayout;
		if (notify.getVisibility() != View.VISIBLE) {
			switch (event.getKeyCode()) {
				// Volume keys and camera keys snooze the alarm
				case KeyEvent.KEYCODE_VOLUME_UP:
				case KeyEvent.KEYCODE_VOLUME_DOWN:
				case KeyEvent.KEYCODE_CAMERA:
				case KeyEvent.KEYCODE_FOCUS:
				case KeyEvent.KEYCODE_VOLUME_MUTE:
					if (up && ScheduleSettings.volumeButtonSetting && !animating) {
						showSnoozeOptions();
					}
					return true;
				default:
					break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Inflates a fresh layout on every call, including after an alarm is popped from the stack.
	 * All listeners and view fields are rebound, and alertLayout points back at the alert panel.
	 */
	private void setUpAlertView() {
		// Inflate the layout
		final View group = LayoutInflater.from(this).inflate(getLayoutId(), null);
		setContentView(group);

		// Set the buttons
		View snoozeButton = group.findViewById(R.id.snooze);
		snoozeButton.setOnClickListener(this);
		alertLayout = group.findViewById(R.id.alarm_alert_layout);
		dismissButton = (Button) alertLayout.findViewById(R.id.dismiss);
		dismissButton.setOnClickListener(this);
		View snoozeLayout = group.findViewById(R.id.alarm_snooze_layout);

		snoozeLayout.findViewById(R.id.dismiss).setOnClickListener(this);
		group.findViewById(R.id.done).setOnClickListener(this);
		notifyLayout = group.findViewById(R.id.alarm_notify_layout);
		// Bind views, etc
		bindAlarmInfo();

		if (currentAlarm.dismissed) {//当前alarm是made already 不需要顯示snoozeOption面板
			dismissAlarm(false);
		} else {
			if ("cancel_snooze".equals(getIntent().getAction())) {
				//已经做了snooze不需要顯示snoozeOption面板
				// The cancel is acted on once, so an alarm popped from the stack later is not closed with it.
				getIntent().setAction(null);
				// Repeat/snoozed alarm
				if (currentAlarm.daysOfWeek.isAnyDaySet()) {
					// A repeating alarm is rescheduled and a one-time alarm is disabled, the same
					// rule stopAlarm applies.
					AlarmScheduler.saveAlarm(this, currentAlarm, true);
				} else {
					AlarmScheduler.setAlarmEnabledById(this, currentAlarm.id, false);
				}
				dismissAlarm(false);
			} else {
				// Close dialog after a standard amount of time
				handler.removeMessages(111);
				int alertmin = ScheduleSettings.autoSilence;
				if (alertmin != -1) {
					int silenceDelay = (1000 * 60 * alertmin);
					handler.sendEmptyMessageDelayed(111, silenceDelay);
				}
			}
		}
	}

	/**
	 * A subclass may return another layout, but it must contain every view id looked up here.
	 */
	protected int getLayoutId() {
		return R.layout.eys_alarm_alert_fullscreen;
	}

	private void bindAlarmInfo() {
		// Dismiss text, snooze icons and snooze hint all depend on type. Only type 0 shows the
		// snooze icons.
		if (currentAlarm.type == 0) {
			dismissButton.setText(R.string.eys_alarm_alert_dismiss_wake_text);
		} else if (currentAlarm.type == 10) {
			dismissButton.setText(R.string.eys_countdown_dismiss);
		} else {
			dismissButton.setText(R.string.eys_alarm_alert_dismiss_text);
		}
		timeText = (TextView) findViewById(R.id.txt_time);
		Typeface typeface = AlarmApp.getInstance().fontRegular;
		timeText.setTypeface(typeface);
		timeText2 = (TextView) findViewById(R.id.txt_time2);
		timeText2.setTypeface(typeface);
		updateTimeDisplay();
		String title = currentAlarm.getLabel(this);
		TextView txtTitle = ((TextView) findViewById(R.id.txt_title));
		txtTitle.setText(title);
		txtTitle = ((TextView) findViewById(R.id.txt_title2));
		txtTitle.setText(title);

		int visibility = currentAlarm.type == 0 ? View.VISIBLE : View.INVISIBLE;
		findViewById(R.id.img_snooze_1).setVisibility(visibility);
		findViewById(R.id.img_snooze_2).setVisibility(visibility);
		String message;
		if (currentAlarm.type == 0) {
			message = getString(R.string.eys_alarm_alert_snooze_click, currentAlarm.snooze);
		} else if (currentAlarm.type == 10) {
			message = getString(R.string.eys_countdown_repeat);
		} else if (currentAlarm.daysOfWeek.isNever()) {
			message = getString(R.string.eys_alarm_alert_snooze_text);
		} else {
			message = getString(R.string.eys_alarm_alert_snooze_click_custom, currentAlarm.snooze);
		}
		// Turn-over and roam hints are skipped for type 10, matching startAlertMedia, which starts
		// neither the sensor nor recording for that type.
		if (currentAlarm.type != 10) {
			if (ScheduleSettings.turnoverSnooze && ScheduleSettings.roamEnable) {
				message += "\n" + getString(R.string.eys_msg_try_turn_roam);
			} else if (ScheduleSettings.turnoverSnooze) {
				message += "\n" + getString(R.string.eys_msg_try_turn);
			} else if (ScheduleSettings.roamEnable) {
				message += "\n" + getString(R.string.eys_msg_try_roam);
			}
		}

		((TextView) findViewById(R.id.txt_snooze)).setText(message);
		final String weekdayMonthDay = AlarmDateFormats.weekdayMonthDayFormat;

		TextView txtDate = ((TextView) findViewById(R.id.txt_date));
		if (currentAlarm.type == 10) {
			txtDate.setText(getString(R.string.eys_countdown_time) + currentAlarm.getCountdownText());
		} else {
			txtDate.setText(DateFormat.format(weekdayMonthDay, now));
			txtDate = ((TextView) findViewById(R.id.txt_date2));
			txtDate.setText(DateFormat.format(weekdayMonthDay, now));
			String message1 = null, message2 = null;
			View alertNoteView = findViewById(R.id.alarm_notify_layout);

			// A null result hides the note block, and showNoteLayout is then false.
			HolidayRecord holiday = AlarmApp.findHoliday(1, 7, now);
			boolean showNoteLayout = true;
			if (holiday == null) {
				alertNoteView.findViewById(R.id.alert_note_layout).setVisibility(View.GONE);
				showNoteLayout = false;
			} else {

				alertNoteView.findViewById(R.id.alert_note_layout).setVisibility(View.VISIBLE);
			}

			if (showNoteLayout) {
				// Only show the days left when the holiday is still ahead
				boolean showReturnDay = !holiday.contains(now)
						&& holiday.getStartCalendar().getTimeInMillis() >= now.getTimeInMillis();
				if (!showReturnDay) {

					alertNoteView.findViewById(R.id.alert_note_layout).setVisibility(View.GONE);

				} else {
					message1 = String.format(getString(R.string.eys_alert_days_to_holiday_start), holiday.holidayName);
					((TextView) alertNoteView.findViewById(R.id.txt_note_start)).setText(message1);
					message2 = String.format(getString(R.string.eys_alert_days_to_holiday_end), holiday.holidayName);
					((TextView) alertNoteView.findViewById(R.id.txt_note_end)).setText(message2);
					txtDate = (TextView) alertNoteView.findViewById(R.id.txt_note_day);
					// Day count is the millisecond gap divided by a day, plus one. A start 36
					// hours ahead gives 1 + 1 = 2.
					message1 = "" + ((holiday.getStartCalendar().getTimeInMillis() - now.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS + 1);
					txtDate.setText(message1);

					typeface = AlarmApp.getInstance().fontRegular;

					txtDate.setTypeface(typeface);
				}
			}
		}
	}

	// Binds the lunar, airplane and voice memo views of the note layout
	private void bindNotifyInfo(View view) {
		View lunar = view.findViewById(R.id.layout_lunar);
		TextView txtLunar;
		if (ScheduleSettings.showLunar) {
			lunar.setVisibility(View.VISIBLE);
			String message1 = MiscTools.formatLunarCalendar(this, now, false);

			txtLunar = (TextView) view.findViewById(R.id.txt_lunar);

			txtLunar.setText(getString(R.string.eys_cn_lunar) + "\n" + message1);
			txtLunar = (TextView) view.findViewById(R.id.txt_lunar_hour);

			int hour = now.get(Calendar.HOUR_OF_DAY);
			String lunarTime = MiscTools.getLunarHourName(this, hour);
			txtLunar.setText(lunarTime);

		} else {
			lunar.setVisibility(View.GONE);
		}

		CheckBox check = (CheckBox) view.findViewById(R.id.check_airplane);
		View txtAirplane = view.findViewById(R.id.txt_airplane);
		txtAirplane.setVisibility(View.GONE);
		check.setVisibility(View.GONE);
		// Only for non-demo type 0 alarms on devices that support airplane mode. The check box
		// shows when airplane mode is on, checked when sleepMode is non-zero. Otherwise the hint
		// text shows only when checkAndSetString returns false.
		if (!currentAlarm.demo && currentAlarm.type == 0) {
			if (AlarmApp.isAirplaneModeSupported()) {
				boolean bAirPlane = !AlarmScheduler.checkAndSetString(this, "airplane", "F");
				if (AlarmApp.getInstance().isAirplaneModeOn()) {
					check.setChecked(ScheduleSettings.sleepMode != 0);
					check.setVisibility(View.VISIBLE);
				} else if (bAirPlane) {
					txtAirplane.setVisibility(View.VISIBLE);
				}
			}
		}

		playButton = (ImageButton) view.findViewById(R.id.btn_alert_play);
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		// This enable is provisional; loadVoiceMemos disables the button again if no memo loads.
		if (currentAlarm.hasVoiceMemo()) {
			playButton.setOnClickListener(this);
			playButton.setEnabled(true);

		} else {
			playButton.setEnabled(false);
		}
		// Load the voicememos if they should be played
		loadVoiceMemos();

	}

	/**
	 * Demo alarms change the existing now in place; other alarms replace it with a new Calendar
	 * for the current time.
	 */
	void updateTimeDisplay() {
		if (currentAlarm != null && currentAlarm.demo) {
			now.setTimeInMillis(currentAlarm.alarmTime);// demo alarms show their own time
		} else {
			now = Calendar.getInstance();
		}
		CharSequence time;
		if (currentAlarm != null && currentAlarm.type == 10) {
			time = getString(R.string.eys_time_done);
		} else {
			time = AlarmScheduler.formatTime(this, now);
		}
		timeText.setText(time);
		timeText2.setText(time);
	}

	// Dismiss the alarm.
	void dismissAlarm(boolean killed) {

		Logger.info(killed ? "Alarm killed" : "Alarm dismissed by user");
		if (!killed) {
			// Stop the service first
			stopService(new Intent("com.ralmetec.clock.ALARM_ALERT").setPackage(getPackageName()));
		}
		if (currentAlarm == null) {
			// Can't finish what doesn't exist
			return;
		}

		currentAlarm.dismissed = true;
		// Release all locks before showing the note layout

		releaseResources();
		final Window win = getWindow();
		win.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

		// Kept because stopAlarm can replace currentAlarm with a popped alarm or null before the
		// demo check below.
		Alarm alarm = currentAlarm;

		// Type 10 skips the note panel and stops at once. Other types flip to the note panel, and
		// message 101 arrives when the flip ends.
		if (currentAlarm.type != 10) {
			View exitView = alertLayout;
			bindNotifyInfo(notifyLayout);
			Message msg = handler.obtainMessage(101);
			FlipAnimation ani = FlipAnimation.createFlipAnimation(
					exitView, notifyLayout,
					2, 300, msg);
			animating = true;
			exitView.startAnimation(ani);
		} else {
			stopAlarm(true);
		}

		if (!alarm.demo) {
			AlarmApp.startFinishing();
		}
	}

	/**
	 * A value of 0 means the alarm's own snooze length. currentAlarm is cleared before
	 * stopAlarm(false) so the snoozed alarm is not shown again. The false argument matters,
	 * because stopAlarm(true) dereferences currentAlarm.
	 */
	private void snoozeFor(int snoozeminute) {

		handler.removeMessages(112);
		if (currentAlarm != null) {
			Alarm alarm = currentAlarm;
			int minutesToFire = scheduleSnooze(currentAlarm, snoozeminute);
			String snoozed;
			// A 24 * 60 snooze is worded as one day; any other value as minutes. For example, 1440
			// gives "1 day" and 5 gives "5 minutes".
			if (minutesToFire == 1440) {
				snoozed = getResources().getQuantityString(R.plurals.days, 1, 1);
			} else {
				snoozed = getResources().getQuantityString(R.plurals.minutes, minutesToFire, minutesToFire);
			}
			snoozed = getString(alarm.demo ? R.string.eys_alarm_alert_snooze_set_demo : R.string.eys_alarm_alert_snooze_set, snoozed);
			Logger.debug(snoozed);

			Toast.makeText(this, snoozed, Toast.LENGTH_LONG).show();
			currentAlarm = null;

			stopAlarm(false);

		}
	}

	/**
	 * Returns the minutes actually used; alarm.snooze replaces a non-positive value. Demo alarms
	 * are neither scheduled nor notified but still get the minutes. Example: input 0 and
	 * alarm.snooze 10 set a trigger 600000 ms from now and return 10.
	 */
	int scheduleSnooze(Alarm alarm, int snoozeminute) {
		if (alarm == null) {
			return 0;
		}

		if (snoozeminute <= 0) {
			snoozeminute = alarm.snooze;
		}

		// When snooze button pressed ,we put a permanent notification throughout snoozing
		if (!alarm.demo) {
			final long triggerTime = System.currentTimeMillis() + (1000 * 60 * (snoozeminute));

			AlarmScheduler.snoozeAlarm(this, alarm, triggerTime);

			final Calendar c = Calendar.getInstance();
			c.setTimeInMillis(triggerTime);
			String label = alarm.getLabel(this);
			label = getString(R.string.eys_alarm_notify_snooze_label, label);
			String alarmTime;
			final Context context = this;
			// Intent to cancel snoozed alarm
			final Intent cancelSnooze = new Intent(context, AlarmReceiver.class);
			cancelSnooze.setAction("cancel_snooze");
			cancelSnooze.putExtra("intent.extra.alarm", alarm);
			// Using alarm.id as request code and notification id keeps each alarm's entry
			// separate. It also lets stopAlarm's cancel(currentAlarm.id) remove the snooze notice.
			final PendingIntent pendingCancel = PendingIntent.getBroadcast(context, alarm.id, cancelSnooze, 0);

			NotificationManager nm = getNotificationManager();

			alarmTime = alarm.type == 1 ? getString(R.string.eys_alarm_notify_snooze_text, AlarmScheduler.formatTime(this, c)) : getString(R.string.eys_alarm_notify_snooze_text, AlarmScheduler.formatTime(this, c));
			Notification n = MiscTools.createNotification(context, label, label, alarmTime, pendingCancel, Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT);
			nm.notify(alarm.id, n);
		}

		return snoozeminute;
	}

	// Shows a notification for a missed countdown
	void showMissedNotification(Alarm alarm) {
		String label = alarm.getLabel(this);
		String title = getString(R.string.eys_countdown_missed, label);
		Intent cancelIntent = new Intent(this, AlarmReceiver.class);
		cancelIntent.setAction("cancel_notification");
		cancelIntent.putExtra("intent.extra.alarm", alarm);
		PendingIntent pendingCancel = PendingIntent.getBroadcast(this, alarm.id, cancelIntent, 0);
		NotificationManager nm = getNotificationManager();
		Notification n = MiscTools.createNotification(this, title, title, getString(R.string.eys_countdown_missed_des),
				pendingCancel, Notification.FLAG_AUTO_CANCEL);
		nm.notify(alarm.id, n);
	}

	// Attempt to snooze this alert.
	protected void showSnoozeOptions() {
		handler.removeMessages(112);
		Alarm alarm = currentAlarm;
		if (alarm == null || alarm.dismissed) {
			return;
		}
		int alarmType = alarm.type;
		View snoozeLayout = findViewById(R.id.alarm_snooze_layout);
		View alarmLayout = findViewById(R.id.alarm_alert_layout);
		if (snoozeLayout.getVisibility() == View.VISIBLE) {
			FlipAnimation ani = FlipAnimation.createFlipAnimation(
					snoozeLayout, alarmLayout,
					2, 300, true,
					handler.obtainMessage(103));
			animating = true;
			snoozeLayout.startAnimation(ani);

			alertLayout = alarmLayout;
		} else {
			releaseResources();
			stopService(new Intent("com.ralmetec.clock.ALARM_ALERT").setPackage(getPackageName()));
			if (alarmType == 10) {
				stopAlarm(true);
			} else if (alarmType == 0 || alarm.daysOfWeek.isAnyDaySet()) {

				snoozeFor(0);
			} else {
				// Let the user pick a snooze duration
				setupSnoozeButtons(snoozeLayout);
				alertLayout = snoozeLayout;
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
				FlipAnimation ani = FlipAnimation.createFlipAnimation(
						alarmLayout, snoozeLayout,
						2, 300,
						handler.obtainMessage(102));
				animating = true;
				alarmLayout.startAnimation(ani);
			}
		}
	}

	/**
	 * Durations are read at index + 1 because durations[0] is 0. With snoozeDuration 20, index 3
	 * matches and snooze20 becomes the selection. snooze99 keeps its layout text and snoozes one
	 * day.
	 */
	private void setupSnoozeButtons(View parent) {
		Resources res = getResources();
		String[] names = res.getStringArray(R.array.snooze_duration_entries);

		int[] durations = {0, 5, 10, 20, 30};
		int current = ScheduleSettings.snoozeDuration;
		TextView txt = (TextView) parent.findViewById(R.id.snooze05);
		txt.setOnClickListener(this);
		txt.setText(names[0]);
		selectSnoozeButton(txt, 1, current, durations);

		txt = (TextView) parent.findViewById(R.id.snooze10);
		txt.setOnClickListener(this);
		txt.setText(names[1]);
		selectSnoozeButton(txt, 2, current, durations);
		txt = (TextView) parent.findViewById(R.id.snooze20);
		txt.setOnClickListener(this);
		txt.setText(names[2]);
		selectSnoozeButton(txt, 3, current, durations);
		txt = (TextView) parent.findViewById(R.id.snooze30);
		txt.setOnClickListener(this);
		txt.setText(names[3]);
		selectSnoozeButton(txt, 4, current, durations);
		txt = (TextView) parent.findViewById(R.id.snooze99);
		txt.setOnClickListener(this);
	}

	private void selectSnoozeButton(TextView btn, int index, int current, int[] durations) {

		if (current == durations[index]) {
			selectedSnoozeView = btn;
			selectedSnoozeText = btn.getText();
		}
	}

	@Override
	public void onBackPressed() {
		// User just press back key ,bind alarm information again
		View snoozeLayout = findViewById(R.id.alarm_snooze_layout);
		if (snoozeLayout.getVisibility() == View.VISIBLE && !animating) {
			showSnoozeOptions();
		}

	}

	/**
	 * Starts again from memo 0. This needs a non-empty voiceMemos, which holds because
	 * loadVoiceMemos enables the play button only when memos exist.
	 */
	final void restartPlayback() {
		voiceMemoIndex = 0;
		accumulatedDuration = 0;
		audioPlayer.getFileDuration(((AlertMemo) voiceMemos.get(voiceMemoIndex)).file);
		audioPlayer.startPlayback();
		progressBar.setProgress(0);
	}

	/**
	 * Returns false at the last memo or on an empty list, where size() - 1 is -1. With 3 memos at
	 * index 1 it adds memo 1's length, moves to index 2 and plays it.
	 */
	private boolean playNextMemo() {
		int cur = voiceMemoIndex;
		if (voiceMemos == null || cur >= voiceMemos.size() - 1) {
			return false;
		}
		accumulatedDuration += ((AlertMemo) voiceMemos.get(cur)).length;
		++voiceMemoIndex;
		audioPlayer.getFileDuration(((AlertMemo) voiceMemos.get(voiceMemoIndex)).file);
		audioPlayer.startPlayback();
		return true;
	}

	@Override
	public void onRecorderStateChanged(int newState) {
		if (newState == VoiceRecorder.STATE_IDLE) {
			handler.removeMessages(121);
			// Finished. Don't repeat forever.
			if (playButton != null && !playNextMemo()) {
				playButton.setImageResource(R.drawable.eys_btn_alert_play);
				handler.removeCallbacks(progressRunnable);
				progressBar.setProgress(progressBar.getMax());
			}
		} else if (newState == VoiceRecorder.STATE_RECORDING) {
			handler.sendEmptyMessage(121);
		} else {
			playButton.setImageResource(R.drawable.eys_btn_alert_stop);
			handler.post(progressRunnable);
		}
	}

	/**
	 * Stops timers, the sensor and amplitude recording, and deletes amp.amr. Memo playback is not
	 * stopped here, so callers stop it themselves.
	 */
	void releaseResources() {
		handler.removeMessages(112);
		handler.removeMessages(111);

		// Stop listening for sensor
		stopSensorListening();

		// Stop the amplitude recording
		if (audioPlayer.getState() == VoiceRecorder.STATE_RECORDING) {
			handler.removeMessages(121);
			audioPlayer.stopRecording();
			File file = getFileStreamPath("amp.amr");

			if (file.exists()) {
				file.delete();
			}
		}
	}

	// Stops alarm audio and disables alarm if it not snoozed and it not repeating

	protected void stopAlarm(boolean cancelNS) {
		if (cancelNS && !currentAlarm.demo) {
			NotificationManager nm = getNotificationManager();
			nm.cancel(currentAlarm.id);
			if (currentAlarm.voiceType == 1) {
				AlarmScheduler.recordReplay(this);// Mark run once
			}
			if (currentAlarm.type != 10) {
				if (currentAlarm.daysOfWeek.isAnyDaySet()) {
					// Reset the alarm.
					AlarmScheduler.saveAlarm(this, currentAlarm, true);
				} else {
					AlarmScheduler.setAlarmEnabledById(this, currentAlarm.id, false);
				}
			}
		}
		// Popped alarms appear last-in first-out, so the most recently queued one shows next.
		if (!alarmStack.empty()) {

			currentAlarm = (Alarm) alarmStack.pop();
			setUpAlertView();
		} else {
			currentAlarm = null;
			this.finish();
		}
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	// Stops listening for shakes or other sensors
	private void stopSensorListening() {
		if (sensorRegistered) {
			sensorManager.unregisterListener(sensorListener);
			sensorRegistered = false;
		}
	}

	/**
	 * Each database row is inserted at index 0, so the last row read plays first. The alarm's own
	 * recording is inserted last and so plays before all of them.
	 */
	private void loadVoiceMemos() {
		voiceMemos = new ArrayList();

		if (currentAlarm.hasVoiceMemo()) {

			String alarmMemo = currentAlarm.voice;

			Cursor cursor = null;
			if (currentAlarm.voiceType != 0) {
				// voiceType 2 loads every memo. Any other non-zero type loads only memos after the
				// last replay mark, which stopAlarm records for voiceType 1.
				if (currentAlarm.voiceType == 2) {
					cursor = VoiceMemoStore.queryAll(getContentResolver());
				} else {
					long replayValue = AlarmScheduler.getLastReplay(this);
					cursor = VoiceMemoStore.queryAfter(getContentResolver(), replayValue);
				}

				try {
					while (cursor != null && cursor.moveToNext()) {
						VoiceMemo vo = new VoiceMemo(cursor);
						AlertMemo memo = new AlertMemo(this);
						memo.length = vo.length;
						memo.file = vo.getFile();
						voiceMemos.add(0, memo);
					}

				} catch (Exception ex) {
					// Keep the memos read so far
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}

			// Current alert setup
			if (alarmMemo != null && currentAlarm.isValidRecording(alarmMemo)) {
				File file = AlarmApp.getFile(currentAlarm.voice);

				int duration = audioPlayer.getFileDuration(file);
				AlertMemo memo = new AlertMemo(this);
				memo.length = duration;
				memo.file = file;
				voiceMemos.add(0, memo);

			}
			final TextView txt = (TextView) findViewById(R.id.txt_record_count);
			if (voiceMemos.size() > 0) {

				txt.setText(getString(R.string.eys_have_voicememo, voiceMemos.size()));

				int total = 0;
				for (AlertMemo memo : (ArrayList<AlertMemo>) voiceMemos) {
					total += memo.length;
				}
				// The maximum is total length / 1000. Memos of 4500 and 3000 give 7.
				progressBar.setMax(total / 1000);
				playButton.setEnabled(true);
				return;
			} else {

				txt.setText(R.string.eys_no_voicememo);
			}
		}

		playButton.setEnabled(false);
	}

	@Override
	public void onRecorderError(int error) {
		String errorString = getString(R.string.eys_playback_no_sdcard);
		ToastHelper.showMessage(this, errorString, Toast.LENGTH_SHORT);

	}

	@Override
	public void onClick(View v) {
		// The flag is cleared at the end of this method, so it blocks only clicks that arrive
		// while a click is still being handled.
		if (clickInProgress || animating) {
			return;
		}

		clickInProgress = true;

		final int id = v.getId();
		if (v == playButton) {
			// play record
			if (audioPlayer.getState() == VoiceRecorder.STATE_IDLE) {
				restartPlayback();
			} else {
				// The index is set before stopPlayback so the idle callback does not chain to the
				// next memo.
				voiceMemoIndex = voiceMemos.size();
				audioPlayer.stopPlayback();
				progressBar.setProgress(progressBar.getMax());
			}
		} else if (id == R.id.dismiss) {
			soundEnabled = true;
			dismissAlarm(false);
		} else if (id == R.id.done) {
			CheckBox check = (CheckBox) findViewById(R.id.check_airplane);
			// A checked, visible box turns airplane mode off before the alarm stops.
			if (AlarmApp.isAirplaneModeSupported() && check.getVisibility() == View.VISIBLE) {
				if (check.isChecked()) {
					AlarmApp.getInstance().setAirplaneMode(false);
				}
			}
			audioPlayer.stopPlayback();
			stopAlarm(true);
		}
		// Snooze
		else if (id == R.id.snooze) {
			// A non-demo type 10 alarm is enabled again before showSnoozeOptions, which then
			// dismisses it.
			if (currentAlarm != null && currentAlarm.type == 10 && !currentAlarm.demo) {
				AlarmApp.getInstance().enableAlarm(true, currentAlarm, this);
			}
			showSnoozeOptions();
		} else if (id == R.id.snooze05) {
			snoozeFor(5);
		} else if (id == R.id.snooze10) {
			snoozeFor(10);
		} else if (id == R.id.snooze20) {
			snoozeFor(20);
		} else if (id == R.id.snooze30) {
			snoozeFor(30);
		} else if (id == R.id.snooze99) {
			snoozeFor(24 * 60);
		}
		clickInProgress = false;

	}

	/**
	 * Returns for type 10 alarms. Otherwise it registers the accelerometer listener after a reset
	 * when turn-over snooze is on, and starts recording to amp.amr with message 121 when roam is
	 * enabled. Each is skipped if already running.
	 */
	void startAlertMedia() {
		if (currentAlarm != null && currentAlarm.type == 10) {
			return;
		}

		if (ScheduleSettings.turnoverSnooze && !sensorRegistered) {
			sensorListener.reset();
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
			sensorRegistered = true;
		}
		if (ScheduleSettings.roamEnable) {
			if (audioPlayer.getState() != VoiceRecorder.STATE_RECORDING) {
				audioPlayer.startRecordingTo(this, "amp.amr");
				handler.sendEmptyMessage(121);
			}
		}

	}
}
