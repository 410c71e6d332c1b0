/*
 * AlarmApp is the process-wide Application object. onCreate stores it in the static instance
 * field, loads the schedule settings, fonts and alarm manager, creates the receiver registry and
 * hands an init task to AppInitializer. Most static helpers here read instance, so they depend on
 * onCreate having run. The class lazily caches preferences, system services, package info, the
 * voice memo cursor and the next alarm. It also arms three daily one-shot broadcasts through
 * AlarmManager, and it tracks the single panel activity and a delayed app finish using handler
 * messages.
 */
package com.ralmetec.clock;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.data.HolidayRecord;
import com.ralmetec.clock.data.ScheduleSettings;
import com.ralmetec.clock.data.VoiceMemo;
import com.ralmetec.clock.util.AlarmScheduler;
import com.ralmetec.clock.util.MiscTools;
import com.ralmetec.clock.view.ClockDialog;

import ixsavel.compat.SharedPreferencesCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AlarmApp extends Application
{
	private static final String TAG = "AlarmApp";
	
	/**
	 * Opened on first use by preferences() and reused after that.
	 */
	private SharedPreferences prefs;
	/**
	 * Filled on first use by getVibrator(), getAudioManager() and getPowerManager(). alarmManager
	 * is set once in onCreate.
	 */
	private Vibrator vibrator = null;
	private AudioManager audioManager = null;
	private AlarmManager alarmManager;
	private PowerManager powerManager = null;
	
	public Typeface fontRegular;
	public Typeface fontThin;
	/**
	 * Created once by initRecorder(); resetRecorder() calls initRecorder() first, so it never sees
	 * this as null.
	 */
	ixsavel.bootstrap.RecorderController recorder;
	/**
	 * Stays null if the lookup in packageInfo() fails, so the next call tries the lookup again.
	 */
	private static PackageInfo packageInfo;
	
	/**
	 * The same list object is cleared and refilled by reloadVoiceMemos(), so anyone holding the
	 * list sees every reload.
	 */
	private ArrayList voiceMemos = new ArrayList();
	/**
	 * Opened lazily by getMemoCursor(); onTerminate() unregisters the observer and closes it.
	 */
	private Cursor memoCursor = null;
	private ContentObserver memoObserver = null;
	/**
	 * Set by deleteVoiceMemo() and cleared by reloadVoiceMemos().
	 */
	public boolean memosChanged;
	
	private com.ralmetec.clock.util.ReceiverRegistry receivers;
	
	static AlarmApp instance = null;
	/**
	 * Cache for nextAlarm(). Setting it to null through setCurrentAlarm forces the next call to
	 * query again.
	 */
	private static Alarm currentAlarm = null;
	/**
	 * The one panel that is tracked. setPanelActivity finishes an older live panel when a
	 * different one replaces it.
	 */
	private static AlarmPanelActivity panelActivity = null;
	/**
	 * Once set by markBootChecked(), getStartupState() returns 0 without running its checks.
	 */
	private boolean bootChecked = false;
	
	/**
	 * Set by startFinishing(), cleared by cancelFinishing(), and read by canFinishApp().
	 */
	public static boolean finishPending = false;
	
	WeatherHelper weatherHelper = null;
	// Set while the app writes settings itself; AlarmAppSettingsObserver then skips its reload.
	public boolean savingSettings = false;
	
	/**
	 * Receives what codes 153 from scheduleStatusCheck, 154 from postMessage and 155 from
	 * startFinishing.
	 */
	private Handler handler = new AlarmAppHandler(AlarmApp.this);
	
	@Override
    public void onCreate() 
	{
		super.onCreate();
		
		// Assigned before anything else, because the static helpers that dereference instance
		// would throw a NullPointerException until this runs.
		instance = this;
		// Loaded early so that anything started below can read ScheduleSettings.
		ScheduleSettings.load();
		
		fontRegular = Typeface.createFromAsset(getAssets(), "fonts/IxsaVel.ttf");
		fontThin = Typeface.createFromAsset(getAssets(), "fonts/IxsaVel_Thin.ttf");
		
		alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		
		receivers = com.ralmetec.clock.util.ReceiverRegistry.create(this);
		com.ralmetec.clock.util.AppInitializer.execute(new AlarmAppInitTask(AlarmApp.this));
	}
	
	/**
	 * Needs onCreate to have set instance. The private preference file is opened once and the same
	 * object is returned on later calls.
	 */
	public static SharedPreferences preferences()
	{
		AlarmApp app = getInstance();
		if (app.prefs == null)
			app.prefs = app.getSharedPreferences("eys_dclk.prefs", MODE_PRIVATE);
		
		return app.prefs;
	}
	
	/**
	 * Makes the settings and date formats usable in a process started for a broadcast.
	 */
	public static void init(Context context)
	{
		ScheduleSettings.load();
		AlarmDateFormats.initFormats(context);
	}
	
	/**
	 * Starts, once per process, what nothing else starts: the stats services, the event recorder
	 * and the app's periodic alarms.
	 */
	void initServices()
	{
		new ixsavel.bootstrap.StatsInitializer(this).start();
		initRecorder();
		// Arms the 5:30 cleanup and the 12:00 update check, then the 19:30 evening alarm.
		refreshAlarmState();
		scheduleEveningAlarm();
	}
	
	/**
	 * Reads the settings again from the preferences.
	 */
	void reloadSettings()
	{
		// autoSilence 0 marks the settings as not loaded.
		ScheduleSettings.autoSilence = 0;
		ScheduleSettings.load();
	}
	
	/**
	 * Checks two receiver components and re-enables any whose state is neither DEFAULT nor
	 * ENABLED, which covers the disabled states. DONT_KILL_APP keeps the running process alive
	 * through the change. A failure is logged per receiver, and the loop goes on to the next one.
	 */
	final void enableBootReceivers()
	{
		final PackageManager pm = getPackageManager();
		
		String[] receivers = new String[] 
		{
				com.ralmetec.clock.AlarmInitReceiver.class.getName(),
				com.ralmetec.clock.BootCompleteReceiver.class.getName()
		};
		
		for (String name : receivers)
		{
			ComponentName receiver = new ComponentName(this, name);
			try
			{
				int state = pm.getComponentEnabledSetting(receiver);
				if (state != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT && state != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) 
				{
					pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
				}		            
			}
			catch(Exception ex)
			{
				Log.e(TAG, "Could not enable key Module");
			} 
		}
	}
	
	/**
	 * Called from getVoiceMemos() while memoCursor is null. The observer is created only once. If
	 * the query returns null, nothing is registered, memoCursor stays null, and the next
	 * getVoiceMemos() call tries again.
	 */
	private void initVoiceMemos()
	{
		log("init voice memo");
		if (memoObserver == null)
		{
			memoObserver = new VoiceMemoObserver(this, new Handler());
		}
		
		if (getMemoCursor() != null)
		{
			memoCursor.registerContentObserver(memoObserver);
		}
		
		reloadVoiceMemos();
	}
	
	private static boolean isSplashShown()
	{
		return AlarmScheduler.checkOncePerDay(instance, "splash_time");
	}
	
	/**
	 * Returns null when VoiceMemoStore.queryAll returns null; in that case the query is repeated
	 * on the next call.
	 */
	private Cursor getMemoCursor()
	{
		if ( memoCursor == null )
			memoCursor = com.ralmetec.clock.util.VoiceMemoStore.queryAll(getContentResolver());
		
		return memoCursor;
	}
	
	@Override
	public void onTerminate() 
	{
		if (memoCursor != null)
		{
	    	// The observer is unregistered before the cursor is closed.
	    	memoCursor.unregisterContentObserver(memoObserver);
	    	memoCursor.close();
		}
    }
	
	/**
	 * Static; reads instance, so it needs onCreate to have run. Only the first call creates the
	 * controller and sets its mode.
	 */
	static void initRecorder()
	{
		if (instance.recorder == null)
		{
			instance.recorder = ixsavel.bootstrap.RecorderController.getInstance(instance);
			instance.recorder.setMode(0);
		}
	}
	
	// Returns the first record that contains the day; otherwise the second record
	// overlapping it within the offset, or the only overlapping one.
	public static HolidayRecord findHoliday(int type, int offset, Calendar day)
	{
		AlarmDateFormats.initFormats(instance);
		HolidayRecord result = null;
		
		ArrayList holidays = AlarmDateFormats.holidays;
		for ( int i = 0, size = holidays.size(); i < size; i++ )
		{
			HolidayRecord rec = (HolidayRecord)holidays.get(i);
			// A type of -1 matches records of every dayType.
			if ( ( rec.dayType == type || type == -1 ) )
			{
				if ( rec.contains(day) )
				{
					result = rec;
					break;
				}
				else if ( rec.overlapsWithin(offset, day) )
				{
					// Example: the list holds A that overlaps, B that overlaps, and C that
					// contains the day. A is kept, B replaces it and breaks the loop, so B is
					// returned and C is never checked.
					if ( result != null )
					{
						result = rec;
						break;
					}
					result = rec;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Resolves a name inside the app's private files directory; the file may not exist.
	 */
	public static File getFile(String name)
	{
		return instance.getFileStreamPath(name);
	}
	
	public static void refreshPanel()
	{
		// Skipped when no panel is set or when the panel is already finishing.
		if (panelActivity != null && !panelActivity.isFinishing())
		{
			panelActivity.applyStatusBarPadding();
		}
	}
	
	/**
	 * Called by onPanelCreated until AlarmScheduler reports that the working-type wizard is done.
	 */
	public static void showWizard(Activity owner)
	{
		ClockDialog dialog = new ClockDialog(owner, R.layout.eys_wizard_dialog);
		dialog.setTitle(R.string.eys_wizard_title);
		dialog.setItems(owner.getResources().getStringArray(R.array.wizard_entries), 0, 0);
		dialog.setListener(new WorkingDayPickListener(owner));
		dialog.show();
	}
	
	/**
	 * Each shorter overload fills in defaults and ends in the nine-argument form: labels of 0,
	 * allowCancel false, the alert title, style 0 and cancelable true.
	 */
	public void showConfirm(Activity activity, int messageId, Handler.Callback callback)
	{
		showConfirm(activity, messageId, 0, 0, callback);
	}
	
	public void showConfirm(Activity activity, int messageId, int positiveLabel, int negativeLabel, Handler.Callback callback)
	{
		showConfirm(activity, activity.getString(messageId), positiveLabel, negativeLabel, callback, false);
	}
	
	public void showConfirm(Activity activity, String message, Handler.Callback callback)
	{
		showConfirm(activity, message, 0, 0, callback, false, activity.getString(R.string.eys_title_alert));
	}
	
	public void showConfirm(Activity activity, String message, int positiveLabel, int negativeLabel, Handler.Callback callback, boolean allowCancel)
	{
		showConfirm(activity, message, positiveLabel, negativeLabel, callback, allowCancel, activity.getString(R.string.eys_title_alert));
	}
	
	public void showConfirm(Activity activity, String message, int positiveLabel, int negativeLabel, Handler.Callback callback, boolean allowCancel, String title)
	{
		showConfirm(activity, message, positiveLabel, negativeLabel, callback, allowCancel, title, 0);
	}
	
	public void showConfirm(Activity activity, String message, int positiveLabel, int negativeLabel, Handler.Callback callback, boolean allowCancel, String title, int style)
	{
		showConfirm(activity, message, positiveLabel, negativeLabel, callback, allowCancel, title, style, true);
	}
	
	public void showConfirm(Activity activity, String message, int positiveLabel, int negativeLabel, Handler.Callback callback, boolean allowCancel, String title, int style, boolean cancelable)
	{
		ClockDialog dialog = new ClockDialog(activity, R.layout.eys_confirm_dialog);
		// A null title, possible only through the longer overloads, leaves out both the title and
		// its icon.
		if (title != null)
		{
			dialog.setTitle(title);
			dialog.setTitleIcon(R.drawable.eys_ic_title_s);
		}
		
		// A label of 0 or below falls back to the platform OK string.
		dialog.setMessage(message)
			.setPositiveButton(positiveLabel > 0 ? positiveLabel : android.R.string.ok);
		
		// A negative label below zero hides the negative button
		if (negativeLabel >= 0)
		{
			// A label of exactly 0 picks the platform Cancel string.
			dialog.setNegativeButton(negativeLabel > 0 ? negativeLabel : android.R.string.cancel);
		}
		
		dialog.setListener(new ConfirmDialogListener(this, allowCancel, callback));
		// Only false changes the dialog; true leaves ClockDialog's own default as it is.
		if (!cancelable)
		{
			dialog.setCancelable(false);
		}
		dialog.setStyle(style);
		dialog.show();
	}
	
	/**
	 * Counts the enabled alarms that AlarmScheduler reports as conflicting. A disabled match for
	 * an alarm with no id yet (id 0 or below) lends the alarm its id and drops the count to 0,
	 * which skips the dialog. Example: conflicts are [enabled X, disabled Y that matches] and
	 * alarm.id is 0. The count becomes 1, then Y sets the id and the count goes to 0, so the
	 * listener is called directly with a null message.
	 */
	public void confirmSimilarAlarms(Activity activity, Alarm alarm, Handler.Callback listener)
	{
		int toggleCount = 0;
		ArrayList conflicts = AlarmScheduler.findConflictingAlarms(activity, alarm);
		for (int i=0, size=conflicts.size(); i<size; i++)
		{
			Alarm other = (Alarm)conflicts.get(i);
			if (other.enabled)
			{
				toggleCount++;
			}
			else if (alarm.id <= 0 && other.matches(alarm))
			{
				alarm.id = other.id;
				toggleCount = 0;
				break;
			}
		}
		
		if (toggleCount == 0)
		{
			listener.handleMessage(null);
		}
		else
		{
			// The count of enabled conflicts is placed in the confirmation text.
			showConfirm(activity, getString(R.string.eys_confirm_save_similar_alarm, toggleCount), listener);
		}
	}
	
	public static void unregisterLocalReceiver(BroadcastReceiver receiver)
	{
		instance.receivers.unregister(receiver);
	}
	
	public static void registerLocalReceiver(BroadcastReceiver rec, IntentFilter filter)
	{
		instance.receivers.register(rec, filter);
	}
	
	public static void resetRecorder(Context context)
	{
		initRecorder();
		instance.recorder.reset();
	}
	
	/**
	 * Passing the panel that is already set does not finish it. Passing null finishes the old live
	 * panel and leaves none set.
	 */
	public static synchronized void setPanelActivity(AlarmPanelActivity activity)
	{
		log("dismissMainActivity "+panelActivity);
		if (panelActivity != null && panelActivity != activity && !panelActivity.isFinishing())
		{
			panelActivity.finish();
		}
		
		// A newly set panel stops any pending finish and clears the finishPending flag.
		cancelFinishing();
		panelActivity = activity;
	}
	
	/**
	 * First-start chores of a new panel: boot receivers, desktop shortcut and, once, the
	 * working-type wizard.
	 */
	public static void onPanelCreated(AlarmPanelActivity activity)
	{
		instance.enableBootReceivers();
		MiscTools.createDesktopShortcut(activity);
		if (!AlarmScheduler.isWorkingTypeWizardDone(activity))
			showWizard(activity);
	}
	
	/**
	 * Passing null makes the next nextAlarm() call query AlarmScheduler again.
	 */
	public static void setCurrentAlarm(Alarm alarm)
	{
		currentAlarm = alarm;
	}
	
	/**
	 * IOExceptions are caught and printed, not thrown, so callers check dst.exists(). If src
	 * cannot be opened, out stays null and any existing dst is left untouched.
	 */
	public static void copyFile(File src, File dst)
	{
		InputStream in = null;
		OutputStream out = null;
		
		try 
		{
	        in = new FileInputStream(src);
	        out = new FileOutputStream(dst);
	        copyStream(in, out);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			// A copy that failed midway leaves no truncated file behind.
			if (out != null)
				dst.delete();
		}
		finally
		{
			if (in != null)
				try {in.close();} catch (IOException e) {}
			if (out != null)
				try {out.close();} catch (IOException e) {}
		}
	}
	
	/**
	 * Same as copyFile, but the target is opened in the private files directory with MODE_PRIVATE,
	 * which replaces a file of the same name.
	 */
	public static void copyToInternal(File src, String dst)
	{
		InputStream in = null;
		OutputStream out = null;
		
		try 
		{
			in = new FileInputStream(src);
			out = instance.openFileOutput(dst, MODE_PRIVATE);
	        copyStream(in, out);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			// A copy that failed midway leaves no truncated file behind.
			if (out != null)
				instance.deleteFile(dst);
		}
		finally
		{
			if (in != null)
				try {in.close();} catch (IOException e) {}
			if (out != null)
				try {out.close();} catch (IOException e) {}
		}
	}
	
	private static void copyStream(InputStream in, OutputStream out) throws IOException
	{
		// The buffer size limits only how many bytes are copied per read; it does not limit the
		// file size.
		byte[] buf = new byte[1024];
		int count = 0;

		// Copies until read returns 0 or -1. Errors go to the caller, which also closes both
		// streams.
		while ((count = in.read(buf)) > 0)
			out.write(buf, 0, count);
	}
	
	static void log(String log)
	{
	}
	
	/**
	 * Cached after the first call; like the other service getters, this needs instance to be set.
	 */
	public static AudioManager getAudioManager()
	{
		if (instance.audioManager == null)
			instance.audioManager = (AudioManager)instance.getSystemService(AUDIO_SERVICE);
		
		return instance.audioManager;
	}
	
	public static PowerManager getPowerManager()
	{
		if (instance.powerManager == null)
			instance.powerManager = (PowerManager)instance.getSystemService(POWER_SERVICE);
		
		return instance.powerManager;
	}
	
	public static AlarmApp getInstance()
	{
		return instance;
	}
	
	/**
	 * Packs msgId into arg1 and the group id and caption into a two-element String array in obj.
	 * The message reaches the handler one second later.
	 */
	public static void postMessage(String groupId, String caption, int msgId)
	{
		Message msg = new Message();
		msg.what = 154;
		msg.arg1 = msgId;
		msg.obj = new String[] {groupId, caption};
		instance.handler.sendMessageDelayed(msg, 1000);
	}
	
	public static void logEvent(String group, String key, int value)
	{
		ixsavel.analytics.AnalyticsTracker.getInstance(instance).trackEvent(group, key, value);
	}
	
	public static Vibrator getVibrator()
	{
		if (instance.vibrator == null)
			instance.vibrator = (Vibrator)instance.getSystemService(VIBRATOR_SERVICE);
		
		return instance.vibrator;
	}
	
	public static boolean getBoolean(int resId)
	{
		return instance.getResources().getBoolean(resId); 
	}
	
	/**
	 * True when FLAG_SYSTEM is set in the application flags.
	 */
	public static boolean isSystemApp()
	{
		return (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
	}
	
	public static Alarm nextAlarm()
	{
		// Takes the first entry of findNextAlarms. If that entry is null, the cache stays null and
		// the next call queries again.
		if (currentAlarm == null)
			currentAlarm = AlarmScheduler.findNextAlarms(instance)[0];
		
		return currentAlarm;
	}
	
	public void setAirplaneMode(boolean on)
	{
		// From API 17 the setting lives in Settings.Global, where only a system app may write it.
		if (isBelowJellyBean())
			Settings.System.putInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, on ? 1 : 0);
		else
			Settings.Global.putInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
		
		// The broadcast carries the new value in the "state" extra.
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		intent.putExtra("state", on);
		sendBroadcast(intent);
	}
	
	public boolean isAirplaneModeOn()
	{
		if (isBelowJellyBean())
			return Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
		// A missing setting counts as off (default 0).
		return Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}
	
	/**
	 * Whether the app may write AIRPLANE_MODE_ON: below API 17, or as a system app.
	 */
	public static boolean isAirplaneModeSupported()
	{
		return isBelowJellyBean() || isSystemApp();
	}
	
	/**
	 * Set when the bedtime reminder has turned airplane mode on; the pre-alert hands it over to
	 * the alert. Kept in the preferences, as the process may end during the night.
	 */
	public boolean isAirplaneModePending()
	{
		return preferences().getBoolean("airplane_pending", false);
	}
	
	public void setAirplaneModePending(boolean pending)
	{
		SharedPreferencesCompat.apply(preferences().edit().putBoolean("airplane_pending", pending));
	}
	
	public void sendNoisyBroadcast()
	{
		// Sent only below API 19; on later versions this method does nothing.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		}
	}
	
	/**
	 * True below API 17 (JELLY_BEAN_MR1), the level at which AIRPLANE_MODE_ON moved from
	 * Settings.System to Settings.Global.
	 */
	public static boolean isBelowJellyBean()
	{
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;
	}
	
	public static boolean isExternalMounted()
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	public static File getExternalStorage()
	{
		return Environment.getExternalStorageDirectory();
	}
	
	/**
	 * Returns the .eys_dclk directory in external storage and creates it when it is missing.
	 * Returns null when storage is not mounted, or when mkdirs fails, for example because a plain
	 * file already has that name.
	 */
	public static File getAppStorageDir()
	{
		File result = null;
		
		if (isExternalMounted())
		{
			File dir = new File(getExternalStorage(), ".eys_dclk");
			if ((dir.exists() && dir.isDirectory()))
			{
				result = dir;
			}
			else if (dir.mkdirs())
			{
				result = dir;
			}
		}
	
		return result;
	}
	
	public static AlarmManager getAlarmManager()
	{
		return instance.alarmManager;
	}
	
	public static NotificationManager getNotificationManager()
	{
		return (NotificationManager)instance.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
    public static PackageInfo packageInfo()
    {
    	if ( packageInfo == null )
		{
			try
			{
				packageInfo = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
			}
			catch ( Exception ex )
			{
				Log.e(TAG, "Package name not found", ex);
			}
		}
		
		return packageInfo;
    }

	/**
	 * Returns 0 when packageInfo() yields null, because the resulting exception is swallowed.
	 */
	public static int getVersionCode()
	{
		int result = 0;
		try
		{
			result = packageInfo().versionCode;
		}
		catch ( Exception skip ){}

		return result;
	}
	
	/**
	 * Passes the current version code to AlarmScheduler.checkAndSetLong under the key curr_version
	 * and returns its answer; getStartupState reads this result.
	 */
	public static boolean isNewVersion()
	{
		int ver = getVersionCode();
		return AlarmScheduler.checkAndSetLong(instance, "curr_version", ver);
	}
	
	public static String appTitle()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(instance.getString(R.string.eys_app_name));
		// The condition compares two equal literals, so the release string is the one always
		// appended.
		sb.append(instance.getString("prod".equals("prod") ? R.string.eys_app_release
				: R.string.eys_app_test));
		sb.append(packageInfo().versionName);
		return sb.toString();
	}
	
	/**
	 * One-shot at 19:30 local time, pushed to tomorrow if that time has passed; for example, a
	 * call at 20:00 arms 19:30 the next day. Calendar.set leaves milliseconds at their current
	 * value. FLAG_CANCEL_CURRENT with request code 0 replaces any earlier pending intent for this
	 * action, so only one evening alarm is pending at a time.
	 */
	public static void scheduleEveningAlarm()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 19, 30, 0);
		long alarmTime = calendar.getTimeInMillis();
		if (alarmTime < System.currentTimeMillis())
			alarmTime += DateUtils.DAY_IN_MILLIS;
		
		Intent intent = new Intent("com.ralmetec.clock.action.INTELLIGENT_RECEIVER");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(instance, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		log("set intelligent am to "+new Date(alarmTime));
		getAlarmManager().set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
	}
	
	public static void checkUpdates()
	{
		com.ralmetec.appupdate.UpdateManager.getInstance(instance).checkUpdate();
	}
	
	/**
	 * Same pattern at 5:30. Its distinct action keeps its pending intent apart from the others,
	 * even with the shared request code 0.
	 */
	public static void scheduleDefragAlarm()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 5, 30, 0);
		long alarmTime = calendar.getTimeInMillis();
		if (alarmTime < System.currentTimeMillis())
			alarmTime += DateUtils.DAY_IN_MILLIS;
		
		Intent intent = new Intent("com.ralmetec.clock.action.DEFRAG_RECEIVER");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(instance, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		log("set defrag am to "+new Date(alarmTime));
		getAlarmManager().set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
	}
	
	public static void scheduleUpdateCheck()
	{
		Calendar calendar = Calendar.getInstance();
		// 12:00 today, or tomorrow if that has passed.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 12, 0, 0);
		long alarmTime = calendar.getTimeInMillis();
		if (alarmTime < System.currentTimeMillis())
			alarmTime += DateUtils.DAY_IN_MILLIS;
		
		// RTC_WAKEUP wakes the device to deliver this broadcast.
		Intent intent = new Intent("com.ralmetec.clock.action.UPDATE_CHECK_RECEIVER");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(instance, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		log("set update check am to "+new Date(alarmTime));
		getAlarmManager().set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
	}
	
	/**
	 * Arms the daily cleanup and update check again, for the time as it is now.
	 */
	public static void refreshAlarmState()
	{
		scheduleDefragAlarm();
		scheduleUpdateCheck();
	}
	
	/**
	 * Restarts the status-bar countdown of every enabled countdown alarm.
	 */
	public static void refreshCountdowns()
	{
		ArrayList alarms = AlarmScheduler.queryAlarms(instance, 10, -1, 0, true);
		for (int i = 0, size = alarms.size(); i < size; i++)
			AlarmScheduler.startCountdown(true, (Alarm)alarms.get(i), instance);
	}
	
	/**
	 * Requires more than 1,048,576 bytes (1 MB) free and a usable storage directory. The memo
	 * record is inserted first, and tmp.amr is then copied to <date>.amr, the same name
	 * deleteVoiceMemo removes.
	 */
	public void startVoiceMemo(AlarmPanelActivity activity, int duration)
	{
		if (!checkRecordingSpace(activity, 1048576L, R.string.eys_voicememo_no_sdcard))
		{
			return;
		}
		
		VoiceMemo voiceMemo = null;
		File externalDir = getAppStorageDir();
		if (externalDir == null)
		{
			com.ralmetec.clock.util.ToastHelper.showMessage(activity, getString(R.string.eys_voicememo_create_fail, ".eys_dclk"), Toast.LENGTH_SHORT);
			return;
		}
		
		voiceMemo = new VoiceMemo();
		voiceMemo.length = duration;
		com.ralmetec.clock.util.VoiceMemoStore.insert(this, voiceMemo);
		
		moveTempRecording(new File(externalDir, voiceMemo.date + ".amr").getAbsolutePath());
	}
	
	/**
	 * The file name is rebuilt from memo.date, as in startVoiceMemo. memosChanged is set before
	 * the record is deleted.
	 */
	public void deleteVoiceMemo(VoiceMemo memo)
	{
		File externalDir = getAppStorageDir();
		
		File f = new File(externalDir, memo.date + ".amr");
		f.delete();
		
		memosChanged = true;
		com.ralmetec.clock.util.VoiceMemoStore.deleteById(this, memo.id);
	}
	
	/**
	 * Updates the alarm state, reschedules through refreshAlarms, and shows the confirmation toast
	 * only when enabling.
	 */
	public void enableAlarm(boolean enabled, Alarm alarm, Activity activity)
	{
		AlarmScheduler.updateAlarmState(instance, alarm, enabled);
		AlarmScheduler.refreshAlarms(activity);
		if (enabled)
		{
			ixsavel.notice.AlarmSetToast.show(activity, alarm.type, alarm.hour, alarm.minutes, alarm.daysOfWeek, alarm.date, alarm.getLabel(activity));
		}
	}
	
	/**
	 * A call made with an AlarmPanelActivity resolves to this overload. If the alarm's time has
	 * already passed, the user confirms a date first, and AlarmPanelCallback carries on from
	 * there.
	 */
	public void enableAlarm(boolean enabled, Alarm alarm, AlarmPanelActivity activity)
	{
		if (enabled)
		{
			long overdueTime = alarm.getOverdueTime();
			if (overdueTime != 0L)
			{
				// Ask the user before enabling an alarm whose time has already passed
				Calendar day = Calendar.getInstance();
				day.setTimeInMillis(overdueTime);
				AlarmPanelCallback callback = new AlarmPanelCallback(this, alarm, day, enabled, activity);
				MiscTools.showDateConfirm(activity, R.string.eys_msg_overdue_enable, day, callback);
				return;
			}
		}
		
		// The cast picks the Activity overload; without it, this method would call itself.
		enableAlarm(enabled, alarm, (Activity)activity);
	}
	
	/**
	 * Debounces: any pending 153 is removed first, so calls at 0 s and 2 s produce one message at
	 * 5 s.
	 */
	public static void scheduleStatusCheck(Context context)
	{
		instance.handler.removeMessages(153);
		instance.handler.sendEmptyMessageDelayed(153, 3000);
	}
	
	static void ensureWeatherHelper()
	{
		if (instance.weatherHelper == null)
			instance.weatherHelper = new WeatherHelper();
	}
	
	/**
	 * The first call, made while the cursor is null, registers the observer and loads the list.
	 */
	public ArrayList getVoiceMemos()
	{
		if ( memoCursor == null )
			initVoiceMemos();
		
		return voiceMemos;
	}
	
	/**
	 * The list is cleared first, so a null cursor or a failed requery leaves it empty rather than
	 * stale.
	 */
	public void reloadVoiceMemos()
	{
		voiceMemos.clear();
		Cursor c = memoCursor;
		if ( c != null && memoCursor.requery() && c.moveToFirst() )
		{
			do
			{
				VoiceMemo rec = new VoiceMemo(c);
				voiceMemos.add(rec);
			}
			while ( c.moveToNext() );
		}
		
		memosChanged = false;
	}
	
	/**
	 * Returns true only when storage is mounted and has more than expectedSize bytes free.
	 * Otherwise it posts a status message, statusId when storage is unmounted or the sdcard-full
	 * text when space is short, and returns false.
	 */
	public static boolean checkRecordingSpace(AlarmPanelActivity activity, long expectedSize, int statusId)
	{
		if (!isExternalMounted())
		{
			activity.sendStatusMessage(activity.getString(statusId), 0);
		}
		else if (!hasFreeSpace(expectedSize))
		{
			activity.sendStatusMessage(activity.getString(R.string.eys_sdcard_full), 0);
		}
		else
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * The temporary recording, tmp.amr in private storage, that the save and move helpers copy
	 * from.
	 */
	public static File getTempRecording()
	{
		return instance.getFileStreamPath("tmp.amr");
	}
	
	/**
	 * An existing target is deleted first; if that delete fails, nothing is copied and the result
	 * is false. The result is true only if the target exists after the copy, and a copy that fails
	 * midway is deleted, which also gives false.
	 */
	public static boolean saveTempRecording(String note)
	{
		boolean result = false;
		File dst = getFile(note);
		File src = getTempRecording();
		if (src.exists() && (!dst.exists() || dst.delete()))
		{
			copyToInternal(src, note);
			result = dst.exists();
		}
		
		return result;
	}
	
	/**
	 * Same checks as saveTempRecording, but the target is an absolute path. tmp.amr is copied and
	 * left in place.
	 */
	public static boolean moveTempRecording(String note)
	{
		boolean result = false;
		File dst = new File(note);
		File src = getTempRecording();
		if (src.exists() && (!dst.exists() || dst.delete()))
		{
			copyFile(src, dst);
			result = dst.exists();
		}
		
		return result;
	}
	
	/**
	 * Free bytes are the block size times the available blocks, multiplied as longs. Example:
	 * 4096-byte blocks with 256 available make 1,048,576 bytes, so a request of exactly 1,048,576
	 * returns false because the test is strict.
	 */
	public static boolean hasFreeSpace(long size)
	{
		String extStorage = Environment.getExternalStorageDirectory().getPath();
		
		StatFs stats = new StatFs(extStorage);
		long blockSize = stats.getBlockSize();
		long availableBlocks = stats.getAvailableBlocks();
		
		return size < blockSize * availableBlocks;
	}
	
	public static void markBootChecked()
	{
		instance.bootChecked = true;
	}
	
	// 2 when the version check fails, 1 when the splash check fails, else 0
	public static int getStartupState()
	{
		// Both checks run on every call made before markBootChecked, even when the version check
		// alone decides the result.
		if (!instance.bootChecked)
		{
			boolean newVersion = isNewVersion();
			boolean splashShown = isSplashShown();
			
			if (!newVersion)
				return 2;
			else if (!splashShown)
				return 1;
		}
		
		return 0;
	}
	
	/**
	 * Returns whatever the receiver registry's send reports for the intent.
	 */
	public static boolean handlesIntent(Intent intent)
	{
		return instance.receivers.send(intent);
	}
	
	/**
	 * True only when a finish is pending, no live panel exists, no full-screen alert is active,
	 * and the next alarm is absent or at least 900,000 ms (15 minutes) away. Example: an alarm due
	 * in 10 minutes gives false. As a side effect, a finishing panel is dropped here.
	 */
	public static boolean canFinishApp()
	{
		boolean result = false;
		log("isfinshing = "+finishPending);

		if (finishPending)
		{
			if (panelActivity == null || panelActivity.isFinishing())
			{
				panelActivity = null;
				if (!AlarmAlertFullScreen.isActive())
				{
					// Only when no alarm is due within the next 15 minutes
					Alarm alarm = nextAlarm();
					result = alarm == null || alarm.alarmTime >= System.currentTimeMillis() + 900000L;
				}
			}
			else
			{
				log("activity not finished");
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the previous flag and removes any pending 155, so a queued finish does not fire.
	 */
	public static boolean cancelFinishing()
	{
		log("stopFinished "+finishPending);
		boolean result = finishPending;
		finishPending = false;

		instance.handler.removeMessages(155);
		return result;
	}
	
	/**
	 * Does nothing unless ScheduleSettings.autoKill is set; otherwise it posts message 155 after
	 * 60 seconds.
	 */
	public static void startFinishing()
	{
		if (ScheduleSettings.autoKill)
		{
			log("doFinishing "+finishPending);
			finishPending = true;

			instance.handler.sendEmptyMessageDelayed(155, 60000L);
		}
	}
}
