/*
 * Gathers static helpers for an alarm-clock app: it builds notifications, converts between
 * Gregorian and Chinese lunar dates, names lunar dates from string resources, shows confirm
 * dialogs, prunes voice recordings, and backs up and restores alarms, memos and settings as one
 * JSON file. Every lunar name helper calls initLunarNames first, which fills class-wide arrays
 * once per display language and reuses them afterwards. Backup writes the alarm list, the memo
 * list and the settings into a "backup" subfolder of the app storage folder, with the alarms'
 * voice files beside them. Restore reads that same file and deletes the current alarms and memos
 * only after the file has parsed. It then copies the voice files back into internal storage.
 */
package com.ralmetec.clock.util;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.icu.util.ChineseCalendar;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.ralmetec.appupdate.UpdateListener;
import com.ralmetec.appupdate.UpdateManager;
import com.ralmetec.clock.AlarmApp;
import com.ralmetec.clock.AlarmPanelActivity;
import com.ralmetec.clock.R;
import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.data.ScheduleSettings;
import com.ralmetec.clock.data.VoiceMemo;
import com.ralmetec.clock.view.ClockDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class MiscTools {
	/**
	 * These name tables are shared by the lunar helpers. lastLanguage records the display language
	 * they were built for, so a locale change forces a rebuild.
	 */
	private static String lastLanguage;
	private static String[] monthNames = null;
	private static String[] dayNames = null;
	private static String leapPrefix = null;
	private static String[] skyNames = null;
	private static String[] earthNames = null;

	/**
	 * Holds the decoded logo weakly, so the bitmap can be reclaimed under memory pressure and is
	 * decoded again on the next call.
	 */
	private static WeakReference logoCache = null;
	private static Bitmap loadLogoBitmap(Context ctx) {
		Bitmap logoBitmap = null;
		if (logoCache != null) {
			logoBitmap = (Bitmap) logoCache.get();
			if (logoBitmap != null)
				return logoBitmap;
		}

		// A decode exception returns null without caching. A null decode result is wrapped, but
		// get() then yields null, so the next call simply tries again.
		try {
			logoBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_logo);
		} catch (Exception e) {
			return logoBitmap;
		}

		logoCache = new WeakReference(logoBitmap);
		return logoBitmap;
	}

	public static Notification createNotification(Context ctx, CharSequence ticker, CharSequence title, CharSequence text, PendingIntent intent, int flag) {
		return createTimedNotification(ctx, ticker, title, text, intent, flag, 0);
	}
	/**
	 * flag is OR-ed into the notification's flags, and 0 adds none. when is applied only if
	 * positive; otherwise the builder's own timestamp stays, which is what createNotification gets
	 * by passing 0.
	 */
	public static Notification createTimedNotification(Context ctx, CharSequence ticker, CharSequence title, CharSequence text, PendingIntent intent, int flag, long when) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
		builder.setSmallIcon(R.drawable.eys_stat_notify_alarm).setLargeIcon(loadLogoBitmap(ctx)).setContentTitle(title).setContentText(text).setContentIntent(intent);
		if (ticker != null) builder.setTicker(ticker);
		Notification notif = builder.getNotification();
		if (flag != 0)
			notif.flags |= flag;

		if (when > 0)
			notif.when = when;

		return notif;
	}

	// Lunar {year, month (negative for a leap month), day} to Gregorian {year, month 1-12, day}
	// in place; 0 when no such lunar day exists.
	public static int fromLunar(int[] result) {
		// Keeps the requested lunar date so the result can be checked by converting it back.
		int[] lunar = result.clone();
		ChineseCalendar cc = new ChineseCalendar();
		cc.clear();
		// The offset added here is subtracted again in toLunar, so the two conversions invert each
		// other.
		cc.set(ChineseCalendar.EXTENDED_YEAR, result[0] + 2637);
		// Calendar months are zero-based and the sign carries the leap flag, so month -4 becomes
		// MONTH 3 with IS_LEAP_MONTH 1.
		cc.set(ChineseCalendar.MONTH, Math.abs(result[1]) - 1);
		cc.set(ChineseCalendar.IS_LEAP_MONTH, result[1] < 0 ? 1 : 0);
		cc.set(ChineseCalendar.DAY_OF_MONTH, result[2]);
		Calendar cal = Calendar.getInstance();
		cal.setTime(cc.getTime());
		result[0] = cal.get(Calendar.YEAR);
		result[1] = cal.get(Calendar.MONTH) + 1;
		result[2] = cal.get(Calendar.DAY_OF_MONTH);
		// A lenient calendar rolls an impossible day onto another date, for example day 30 of a
		// 29-day month or a leap month the year lacks. Converting that date back then differs from
		// the input, which yields 0. Either way the array is left holding the Gregorian date.
		int[] back = result.clone();
		toLunar(back);
		return Arrays.equals(back, lunar) ? 1 : 0;
	}

	// Gregorian {year, month 1-12, day} to lunar {year, month (negative for a leap month), day}
	// in place; the lunar year is the Gregorian year in which it starts.
	public static int toLunar(int[] result) {
		// The Gregorian date is taken at 12:00 local time, which places the instant in the middle
		// of that day rather than on its edge.
		ChineseCalendar cc = new ChineseCalendar(new GregorianCalendar(result[0], result[1] - 1, result[2], 12, 0).getTime());
		result[0] = cc.get(ChineseCalendar.EXTENDED_YEAR) - 2637;
		// The month comes out 1-based and signed, so a leap fourth month gives -4.
		result[1] = (cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? -1 : 1) * (cc.get(ChineseCalendar.MONTH) + 1);
		result[2] = cc.get(ChineseCalendar.DAY_OF_MONTH);
		return 1;
	}

	public static String getLunarHourName(Context ctx, int hour) {
		initLunarNames(ctx);
		// Each lunar hour covers two clock hours starting at an odd hour: 1 and 2 give index 1,
		// and 3 and 4 give 2. Hour 23 gives 12, which wraps to 0, so it shares index 0 with hour
		// 0.
		int index = (hour + 1) / 2;
		if (index >= 12)
			index = 0;

		return earthNames[index] + ctx.getString(R.string.eys_lunar_hour);
	}
	
	// flags: 4 shows the year, 2 the month, 1 the day
	public static String formatLunarDate(Context ctx, int year, int month, int day, int flags) {
		// toLunar overwrites res in place with the lunar year, the signed month and the day.
		int res[] = { year, month, day };
		if (toLunar(res) == 0) {
			Logger.warn("invalid date for lunar calendar : " + year + "-" + month + "-" + day);
			return "";
		}

		String lunarText = ""; 
		
		// With flags 7 the text has the year, month and day names; flags 3 drops the year.
		lunarText += (flags & 4) == 4 ? getLunarYearName(ctx, res[0]) + ctx.getString(R.string.eys_cn_year) : ""; 
		lunarText += (flags & 2) == 2 ? getLunarMonthName(ctx, res[1]) + ctx.getString(R.string.eys_cn_month) : "";
		lunarText += (flags & 1) == 1 ? getLunarDayName(ctx, res[2]) : "";

		return lunarText;
	}

	public static String formatLunarCalendar(Context ctx, Calendar cal, boolean showYear) {
		// showYear false gives flags 3, so only the month and day are shown.
		return formatLunarDate(ctx, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), (showYear ? 4 : 0) | 2 | 1);
	}

	public static void showDateConfirm(Activity ctx, int patternId, Calendar calendar, Handler.Callback callback) {
		// Any date that is not today is labelled as tomorrow.
		String day = CalendarUtils.isToday(calendar) ? ctx.getString(R.string.eys_today) : ctx.getString(R.string.eys_tomorrow);
		day += " " + Alarm.formatDate(calendar.getTimeInMillis());
		String msgStr = ctx.getString(patternId, day);
		AlarmApp.getInstance().showConfirm(ctx, msgStr, R.string.eys_yes, R.string.eys_no, callback, true);
	}

	public static void showSilenceAlertDialog(Activity ctx, Handler.Callback callback) {
		String msgStr = ctx.getString(R.string.eys_msg_silence_alert);
		AlarmApp.getInstance().showConfirm(ctx, msgStr, R.string.eys_btn_open_now, R.string.eys_btn_dismiss, callback, true);
	}

	public static void showDownloadConfirm(Activity ctx, Handler.Callback callback, int confirmCount) {
		String[] info = AlarmScheduler.getVersionInfo(ctx);
		// info[0] fills the message pattern, and info[1] is appended after a blank line.
		String msgStr = ctx.getString(R.string.eys_alert_confirm_download, info[0]);
		msgStr += "\n\n" + info[1];

		// From confirmCount 1 on, -1 is passed in place of the "no" label. The final argument is
		// true only while confirmCount is below 2.
		AlarmApp.getInstance().showConfirm(ctx, msgStr, R.string.eys_alert_confirm_download_yes,
				confirmCount >= 1 ? -1 : R.string.eys_alert_confirm_download_no, callback, true,
				ctx.getString(R.string.eys_message_new_update), 1, confirmCount < 2);
	}
	
	public static ArrayList loadAlarms(Context ctx, ArrayList alarms) {//ArrayList<Alarm>
		// The caller's list is cleared and refilled, and that same list is returned.
		alarms.clear();
		Cursor c = null;
		try {
			c = AlarmScheduler.queryAllAlarms(ctx.getContentResolver());
			if (c != null && c.moveToFirst()) {
				// The alarm whose id matches AlarmApp.nextAlarm() is marked selected; when there
				// is no next alarm, none is.
				Alarm currentAlarm = AlarmApp.nextAlarm();
				do {
					Alarm alarm = new Alarm(c);
					if ((currentAlarm != null) && (alarm.id == currentAlarm.id)) {
						alarm.setSelected(true);
					}

					alarms.add(alarm);
				} while (c.moveToNext());
			}
		} finally {
			// Closing in finally releases the cursor even when building an Alarm throws.
			if (c != null) {
				c.close();
			}
		}

		return alarms;
	}

	public static void cleanupUnusedRecordings() {
		int saveDays = ScheduleSettings.recordSaveTime;
		// A save time of zero or less turns off all the cleanup below.
		if (saveDays > 0) {
			// saveDays is multiplied by a long constant, so the product is long. With 7 days the
			// cutoff is now minus 604,800,000 ms.
			long limitedMills = System.currentTimeMillis() - saveDays * DateUtils.DAY_IN_MILLIS;
			AlarmApp app = AlarmApp.getInstance();
			ArrayList<VoiceMemo> vm = app.getVoiceMemos();
			app.memosChanged = true;
			for (VoiceMemo m : vm) {
				// Memos older than the cutoff, or whose audio file no longer exists, are deleted
				// from the store.
				if (m.date < limitedMills || !m.getFile().exists())
					VoiceMemoStore.deleteById(app, m.id);
			}

			app.reloadVoiceMemos();
			// In the storage folder an .amr file survives only if its name equals some memo's date
			// followed by ".amr".
			File recordDir = AlarmApp.getAppStorageDir();
			if (recordDir != null) {
				File[] files = recordDir.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						File f = files[i];
						if (f.isFile()) {
							String name = f.getName();
							if (name.endsWith(".amr")) {
								boolean contains = false;
								for (VoiceMemo m : vm) {
									if (name.equals(m.date + ".amr")) {
										contains = true;
										break;
									}
								}

								if (!contains) {
									f.delete();
								}
							}
						}
					}
				}
			}

			// In internal files an .amr file survives only if some alarm's voice field names it
			// exactly. The alarms are reloaded from the provider to test this.
			File[] files = app.getFilesDir().listFiles();
			if (files != null) {
				ArrayList<Alarm> alarms = new ArrayList<Alarm>();
				loadAlarms(app, alarms);
				for (int i = 0; i < files.length; i++) {
					File f = files[i];
					if (f.isFile()) {
						String name = f.getName();
						if (name.endsWith(".amr")) {
							boolean contains = false;
							for (Alarm alarm : alarms) {
								if (!TextUtils.isEmpty(alarm.voice)
										&& name.equals(alarm.voice)) {
									contains = true;
									break;
								}
							}

							if (!contains) {
								f.delete();
							}
						}
					}
				}
			}
		}
	}
	
	public static boolean isNetworkAvailable(boolean preferWifi) {
		ConnectivityManager connMgr = (ConnectivityManager) AlarmApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		// With preferWifi true, a connected mobile network counts as unavailable; with false, any
		// connected network counts.
		return info != null && info.isConnected() && (!preferWifi || info.getType() == ConnectivityManager.TYPE_WIFI);
	}
	
	public static void registerUpdateListener(Context ctx, UpdateListener listener) {
		UpdateManager.getInstance(ctx).addListener(listener, true);
	}
	
	public static void ensureAlarmStream(AudioManager manager, MediaPlayer player, VoiceRecorder recorder) {
		// Speakerphone is tried first. Only if it still reports off is playback moved to the alarm
		// stream, unmuted and set to the configured alarm volume. Flag 0 keeps any volume UI from
		// appearing.
		manager.setSpeakerphoneOn(true);
		if (!manager.isSpeakerphoneOn()) {
			Logger.warn("failSafeRinger to stream alarm " + android.os.Build.DISPLAY);
			if (player != null) {
				player.setAudioStreamType(AudioManager.STREAM_ALARM);
			}

			if (recorder != null) {
				recorder.setStreamType(AudioManager.STREAM_ALARM);
			}

			manager.setStreamMute(AudioManager.STREAM_ALARM, false);
			manager.setStreamVolume(AudioManager.STREAM_ALARM, ScheduleSettings.alarmVolume, 0);
		}
	}
	
	public static void disallowParentIntercept(View view) {
		// Stops the direct parent from taking over the current touch gesture. A detached view has
		// no parent, so nothing happens.
		ViewParent p = view.getParent();
		if (p != null)
			p.requestDisallowInterceptTouchEvent(true);
	}
	
	public static void swapButtonText(Button leftBtn, Button rightBtn) {
		CharSequence lb = leftBtn.getText();
		leftBtn.setText(rightBtn.getText());
		rightBtn.setText(lb);
	}
	
	public static void showAddToAlarmDialog(final AlarmPanelActivity ctx, final int duration, View button) {
		final ClockDialog cd = new ClockDialog(ctx, 0);
		cd.setTitle(R.string.eys_add_to_alarm);
		final ArrayList<Alarm> alarms = new ArrayList<Alarm>();
		// Position 0 holds a freshly built Alarm ahead of the panel's alarms, so list positions
		// match alarms.get(position) in the click listener. That entry takes the editor branch of
		// saveVoiceAlarm when its id is not positive.
		alarms.add(new Alarm());
		alarms.addAll(ctx.alarmList);
		LayoutInflater inflater = LayoutInflater.from(ctx);
		AlarmChoiceAdapter adapter = new AlarmChoiceAdapter(ctx, -1, -1, alarms, inflater, alarms, ctx);
		cd.setAdapter(adapter, 0);
		cd.setOnItemClickListener(new AddToAlarmClickListener(alarms, ctx));
		cd.show();
	}
	
	public static boolean isAlarmModeSupported(Context ctx) {
		return isActionResolvable(ctx, "com.ralmetec.power.ALARM_MODE");
	}

	public static boolean isIntentResolvable(Context ctx, Intent intent) {
		PackageManager pm = ctx.getPackageManager();
		// MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which are the
		// ones startActivity could open with this intent.
		return pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
	}
	
	public static boolean isActionResolvable(Context ctx, String action) {
		return isIntentResolvable(ctx, new Intent(action));
	}
	
	public static Intent createLauncherIntent(Context ctx) {
		Intent intent = new Intent(ctx, AlarmPanelActivity.class);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setAction(Intent.ACTION_MAIN);
		// These flags match what a launcher sends, so an existing task of the app is brought
		// forward instead of starting a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		return intent;
	}
	
	public static boolean backupData(AlarmPanelActivity ctx) {
		String msg;
		long backupTime;

		// At least 2 MB (2,097,152 bytes) of recording space must be available before anything is
		// written.
		if (!AlarmApp.checkRecordingSpace(ctx, 1024 * 1024 * 2L, R.string.eys_backup_no_sdcard))
			return false;
		// The old backup time is kept so it can be put back if the write fails.
		backupTime = ScheduleSettings.lastBackup;
		File backupFolder = AlarmApp.getAppStorageDir();
		if (backupFolder == null) {
			msg = ctx.getString(R.string.eys_backup_no_sdcard);
			ctx.sendStatusMessage(msg, 1);
			return false;
		}
		backupFolder = new File(backupFolder, "backup");
		if (!backupFolder.exists() && !backupFolder.isDirectory())
			backupFolder.mkdirs();
		File backupFile = new File(backupFolder, "eys_dclk.backup");
		msg = ctx.getString(R.string.eys_backup_doing);
		ctx.sendStatusMessage(msg, 1);

		ArrayList<Alarm> alarms = ctx.alarmList;
		JSONArray alarmArray = new JSONArray();
		for (Alarm alarm : alarms) {
			alarmArray.put(alarm.toJson());
			// Each alarm's voice file is copied into the backup folder under its own name, and
			// restoreBackup copies it back from there.
			if (!TextUtils.isEmpty(alarm.voice)) {
				AlarmApp.copyFile(AlarmApp.getFile(alarm.voice), new File(backupFolder, alarm.voice));
			}
		}

		JSONArray memoArray = new JSONArray();
		ArrayList<VoiceMemo> memos = AlarmApp.getInstance().getVoiceMemos();
		for (VoiceMemo memo : memos) {
			memoArray.put(memo.toJson());
		}

		// Stamped before ScheduleSettings.toJson, so the saved settings carry this backup's own
		// time.
		ScheduleSettings.lastBackup = System.currentTimeMillis();
		JSONObject set = ScheduleSettings.toJson();

		JSONObject o = new JSONObject();
		boolean success = true;
		try {
			o.put("alarms", alarmArray);
			o.put("voicememos", memoArray);
			o.put("settings", set);
			String json = o.toString();
			FileWriter w = null;
			try {
				w = new FileWriter(backupFile);
				w.write(json);
				// tags.dat is optional and is copied only when it exists.
				File tagsFile = AlarmApp.getFile("tags.dat");
				if (tagsFile.exists())
					AlarmApp.copyFile(tagsFile, new File(backupFolder, "tags.dat"));
				msg = ctx.getString(R.string.eys_backup_success);
				ctx.sendStatusMessage(msg, 1);
			} catch (IOException ex) {
				success = false;
				msg = ctx.getString(R.string.eys_backup_fail);
				ctx.sendStatusMessage(msg, 1);
				ex.printStackTrace();
			} finally {
				// Closing in finally keeps the writer from staying open after a write error; a
				// failure to close is ignored.
				if (w != null)
					try {
						w.close();
					} catch (IOException e) {
					}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			success = false;
		}
		
		// keep the previous backup time when this backup did not complete
		if (!success) {
			ScheduleSettings.lastBackup = backupTime;
		}
		
		return success;
	}
	
	
	public static boolean restoreBackup(AlarmPanelActivity ctx) {
		// Reads from the same folder and file name that backupData writes.
		File backupFolder = new File(AlarmApp.getAppStorageDir(), "backup");
		File file = new File(backupFolder, "eys_dclk.backup");
		boolean success = false;
		String msg;
		// A missing, non-regular or empty file returns before anything is changed.
		if (!file.exists() || !file.isFile() || file.length() == 0) {
			msg = ctx.getString(R.string.eys_restore_no_sdcard);
			ctx.sendStatusMessage(msg, 1);
			return success;
		}
		
		msg = ctx.getString(R.string.eys_restore_doing);
		ctx.sendStatusMessage(msg, 1);
		ArrayList<Alarm> alarms = ctx.alarmList;
		ctx.needsReload = false;
		AlarmApp app = AlarmApp.getInstance();

		// The builder is sized to the file length as a first guess.
		StringBuilder newDataSB = new StringBuilder((int) file.length());
		BufferedReader bf = null;
		try {
			bf = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			String r;
			// Lines are joined without separators. JSONObject.toString escapes line breaks inside
			// strings, so text written by backupData comes back unchanged.
			while ((r = bf.readLine()) != null) {
				newDataSB.append(r);
			}

			JSONObject all = (JSONObject) new JSONTokener(newDataSB.toString()).nextValue();
			// A file that fails to parse, or that lacks "alarms", throws here, before any existing
			// alarm or memo is deleted.
			JSONArray entries = all.getJSONArray("alarms");
			// The old alarms and memos go only once the file has parsed.
			for (Alarm alarm : alarms) {
				AlarmScheduler.deleteAlarm(ctx, alarm);
			}

			ArrayList<VoiceMemo> oldMemos = AlarmApp.getInstance().getVoiceMemos();
			app.memosChanged = true;
			for (VoiceMemo memo : oldMemos) {
				VoiceMemoStore.deleteById(app, memo.id);
			}

			for (int i = 0, c = entries.length(); i < c; i++) {
				JSONObject item = (JSONObject) entries.get(i);
				Alarm alarm = new Alarm();
				alarm.loadFromJson(item);
				// Entries without a positive id are skipped.
				if (alarm.id > 0) {
					// A voice name with directory parts is dropped, so the copy below reads only
					// from the backup folder and writes only under a plain name.
					if (!TextUtils.isEmpty(alarm.voice) && !isPlainFileName(alarm.voice)) {
						alarm.voice = null;
					}
					AlarmScheduler.insertAlarm(ctx, alarm);
					if (!TextUtils.isEmpty(alarm.voice)) {
						AlarmApp.copyToInternal(new File(backupFolder,
								alarm.voice), alarm.voice);
					}
				}
			}

			// getJSONArray throws when "voicememos" is absent. At that point the alarms are
			// already replaced, and the method reports failure.
			entries = all.getJSONArray("voicememos");
			for (int i = 0, c = entries.length(); i < c; i++) {
				JSONObject item = (JSONObject) entries.get(i);
				VoiceMemo memo = new VoiceMemo();
				memo.loadFromJson(item);
				VoiceMemoStore.insert(ctx, memo);
			}

			// optJSONObject returns null rather than throwing when "settings" is absent.
			JSONObject settingsObj = all.optJSONObject("settings");
			ScheduleSettings.loadFromJson(settingsObj);
			ScheduleSettings.save(true);
			ScheduleSettings.refreshCache(true);
			AlarmScheduler.isWizard2Done(ctx);
			AlarmScheduler.isWorkingTypeWizardDone(ctx);
			File tagsFile = new File(backupFolder, "tags.dat");
			if (tagsFile.exists())
				AlarmApp.copyToInternal(tagsFile, "tags.dat");
			
			msg = ctx.getString(R.string.eys_restore_success);
			ctx.sendStatusMessage(msg, 1);

			success = true;
		} catch (Exception ex) {
			msg = ctx.getString(R.string.eys_restore_fail);
			ctx.sendStatusMessage(msg, 1);
			ex.printStackTrace();
		} finally {
			if (bf != null)
				try {
					bf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			// Runs after success and failure alike, so the memo list and the background state
			// follow whatever was restored.
			app.reloadVoiceMemos();
			ctx.requestBackgroundUpdate();
		}
		
		return success;
	}

	private static boolean isPlainFileName(String name) {
		// new File(name).getName() keeps only the last path part, so "5.amr" passes while
		// "a/5.amr" and "../5.amr" fail. "." and ".." are their own last part, so they are
		// rejected explicitly.
		return !".".equals(name) && !"..".equals(name) && new File(name).getName().equals(name);
	}

	public static String getLunarYearName(Context ctx, int year) {
		initLunarNames(ctx);
		// For 1934, ix is 10, which gives skyNames[0] and earthNames[10]. The sky names repeat
		// every 10 years and the earth names every 12.
		int ix = Math.abs(year - 1924);
		return skyNames[ix % 10] + earthNames[ix % 12];
	}

	// a negative month is a leap month
	public static String getLunarMonthName(Context ctx, int month) {
		initLunarNames(ctx);
		// For -4 the result is the leap prefix followed by monthNames[4]. Valid months use indices
		// 1 to 12.
		return new StringBuilder().append(month < 0 ? leapPrefix : "").append(monthNames[Math.abs(month)]).toString();
	}

	public static String getLunarDayName(Context ctx, int day) {
		initLunarNames(ctx);
		// Negative days fall back to index 0. Days 1 to 30 have names, and larger values throw
		// ArrayIndexOutOfBoundsException.
		if (day < 0)
			day = 0;
		return dayNames[day];
	}

	public static void createDesktopShortcut(Context ctx) {
		// Returns early when a shortcut was already created or debug mode is on.
		if (AlarmScheduler.isShortcutCreated(ctx))
			return;
		if (ixsavel.util.ConfigFlags.debugMode)
			return;
		
		Intent openIntent = new Intent(Intent.ACTION_VIEW);
		openIntent.setComponent(new ComponentName(ctx.getPackageName(), AlarmPanelActivity.class.getName()));

		// Broadcast to launchers that listen for this action. "duplicate" false asks them not to
		// add a second icon with the same name and intent.
		Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, openIntent);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, ctx.getString(R.string.eys_app_label));
		Parcelable icon = Intent.ShortcutIconResource.fromContext(ctx, R.mipmap.ic_logo);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		shortcutIntent.putExtra("duplicate", false);
		ctx.sendBroadcast(shortcutIntent);
	}
	
	public static void checkForUpdates(Context ctx) {
		final UpdateManager mgr = UpdateManager.getInstance(ctx);
		mgr.addListener(new OfferedUpdateRecorder(mgr, ctx), true);
	}
	
	private static void saveVoiceAlarm(AlarmPanelActivity ctx, Alarm alarm) {
		// An alarm with a positive id gets the temporary recording saved under its id, such as
		// "12.amr", and is re-enabled with it. Any other alarm takes "tmp.amr" and opens in the
		// editor.
		if (alarm.id > 0) {
			String targetName = alarm.id + ".amr";
			AlarmApp.saveTempRecording(targetName);
			alarm.voice = targetName;
			AlarmScheduler.reenableAlarm(ctx, alarm);
			ToastHelper.showMessage(ctx, ctx.getString(R.string.eys_add_to_alarm_success), Toast.LENGTH_SHORT);
		} else {
			alarm.voice = "tmp.amr";
			ctx.editAlarm(alarm);
		}
	}
	
	private final static class AddToAlarmClickListener implements OnItemClickListener {
		private final ArrayList<Alarm> alarms;
		private final AlarmPanelActivity ctx;
		public AddToAlarmClickListener(ArrayList<Alarm> alarms, AlarmPanelActivity ctx) {
			this.alarms = alarms;
			this.ctx = ctx;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Passes the click on to the list, then attaches the recording to the alarm at the
			// same position. The positions match because the dialog's adapter and this listener
			// share the same alarms list.
			parent.performItemClick(view, position, id);
			saveVoiceAlarm(ctx, alarms.get(position));
		}
	}

	private static synchronized void initLunarNames(Context ctx) {
		// synchronized so two threads cannot rebuild the shared arrays at once. The arrays are
		// rebuilt when nothing is cached yet or the display language has changed; a null language
		// keeps an existing cache.
		String lang = Locale.getDefault().getDisplayLanguage();
		if (earthNames == null || lang != null && !lang.equals(lastLanguage)) {
			earthNames = ctx.getResources().getStringArray(R.array.cn_lunar_earth);
			skyNames = ctx.getResources().getStringArray(R.array.cn_lunar_sky);
			String before10 = ctx.getString(R.string.eys_cn_days_0);
			String before20 = ctx.getString(R.string.eys_cn_days_10);
			String after20 = ctx.getString(R.string.eys_cn_days_20);

			// numbers needs at least 11 entries, indices 0 to 10, because both tables read
			// numbers[10].
			String[] numbers = ctx.getResources().getStringArray(R.array.cn_numbers);
			monthNames = new String[13];
			// Months 1, 11 and 12 use their own strings, months 2 to 10 use numbers[i], and index
			// 0 holds numbers[0].
			for (int i = 0; i < 13; i++) {
				if (i == 1) {
					monthNames[i] = ctx.getString(R.string.eys_cn_month_1);
				} else if (i < 11) {
					monthNames[i] = numbers[i];
				} else if (i == 11) {
					monthNames[i] = ctx.getString(R.string.eys_cn_month_11);
				} else if (i == 12) {
					monthNames[i] = ctx.getString(R.string.eys_cn_month_12);
				}
			}

			dayNames = new String[31];
			// Day 5 is before10 plus numbers[5], and day 15 is before20 plus numbers[5]. Day 20 is
			// numbers[2] plus numbers[10], day 25 is after20 plus numbers[5], and day 30 has its
			// own string.
			for (int i = 0, c = dayNames.length; i < c; i++) {
				if (i < 11) {
					dayNames[i] = before10 + numbers[i];
				} else if (i < 20) {
					dayNames[i] = before20 + numbers[i % 10];
				} else if (i == 20) {
					dayNames[i] = numbers[2] + numbers[10];
				} else if (i < 30) {
					dayNames[i] = after20 + numbers[i % 10];
				} else if (i == 30) {
					dayNames[i] = ctx.getString(R.string.eys_cn_days_30);
				}
			}

			leapPrefix = ctx.getString(R.string.eys_cn_leap);
			lastLanguage = lang;
		}
	}
}
