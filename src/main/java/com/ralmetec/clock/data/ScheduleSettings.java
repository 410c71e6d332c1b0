/*
 * Keeps the alarm settings in static fields, loads them from SharedPreferences or a JSON backup,
 * writes them back, and answers whether a given day is a working day. load acts only while
 * autoSilence is 0, and a stored 0 means first run, so defaults are filled in. Per-month day types
 * sit in monthValues, two bits per day, keyed year * 100 + zero-based month. refreshCache packs
 * 384 days from today into workingDayBits for dayBit, combining those month entries with the
 * repeating workingDays cycle anchored at periodStartMillis.
 */
package com.ralmetec.clock.data;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseArray;

import com.ralmetec.clock.AlarmApp;
import com.ralmetec.clock.util.CalendarUtils;
import com.ralmetec.clock.util.NumberParser;

import ixsavel.compat.SharedPreferencesCompat;
import ixsavel.compat.SparseArrayCompat;
import ixsavel.options.ComponentHolder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class ScheduleSettings {

	public static int autoSilence = 0;
	public static boolean volumeStepUp;
	public static boolean alarmInSilentMode;
	public static boolean vibrate;
	public static int alarmVolume;
	public static Uri ringtoneUri;
	public static boolean[] workingDays;
	public static int workingType;
	public static int period;
	public static long periodStartMillis;
	public static boolean showLunar;
	public static boolean autoKill;
	public static boolean volumeButtonSetting;
	public static boolean turnoverSnooze;
	public static int snoozeDuration;
	public static long lastBackup;
	public static int recordSaveTime;
	public static int statusBarHeight;
	public static long vacationStartMillis;
	public static long vacationEndMillis;
	public static boolean roamEnable;
	public static int sleepMode;
	public static long cacheStartMillis;
	/**
	 * Bit n (word n / 64, bit n % 64) is set when the day n days after cacheStartMillis counts as
	 * working; the field is null until refreshCache first runs.
	 */
	private static long[] workingDayBits = null;

	/**
	 * Returns the two-bit type stored for the given day, or 0 when the month has no entry.
	 */
	public static int dayType(int year, int monthOfYear, int dayOfMonth) {
		// Example: year 2024 with Calendar month 0 (January) gives key 202400; day 31 shifts by
		// 60, which still fits in the 64-bit value.
		Long bits = monthValues.get(year * 100 + monthOfYear);
		int shift = (dayOfMonth - 1) * 2; //一天两比特
		return null != bits ?  (int)((bits >> shift) & 0x03) : 0;
	}

	public static int dayTypeOf(Calendar calendar) {
		return dayType(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE));
	}

	public static long monthBits(int monthKey) {
		Long bits = monthValues.get(monthKey);
		return null != bits ? bits : 0;
	}

	public static String workingTypeName(Context context) {
        String workingTypeString = "";
        // getWorkingType is workingType / 10, so stored values 0 to 9 read as normal, 10 to 19 as
        // week, and anything else as period.
        switch (ScheduleSettings.getWorkingType()) {
            case 0:
                workingTypeString = context
                        .getString(ComponentHolder.strings.working_day_type_normal);
                break;
            case 1:
                workingTypeString = context
                        .getString(ComponentHolder.strings.working_day_type_week);
                break;
            default:
                workingTypeString = context
                        .getString(ComponentHolder.strings.working_day_type_period);
        }
        return workingTypeString;
    }

	/**
	 * Maps a month key to a 64-bit mask of two-bit day types; loadVacations replaces it wholesale
	 * and storeMonths edits it in place.
	 */
	private static SparseArray<Long> monthValues = new SparseArray<Long>();
	
	/**
	 * Set by the first-run defaults and by storeMonths, and cleared by save; save() without force
	 * writes nothing while this is false.
	 */
	public static boolean settingsDirty = false;
	private static Uri fallbackUri = null;
	
	/**
	 * Both branches leave autoSilence non-zero, so after the first call further calls return at
	 * once. synchronized keeps two threads from filling the fields together.
	 */
	synchronized public static void load() {
		if (autoSilence == 0) {
			AlarmApp eysApp = AlarmApp.getInstance();
			SharedPreferences preferences = AlarmApp.preferences();
			// Monday of the current week at start of day, used as the cycle anchor in both
			// branches.
			long periodStartDefault = ScheduleSettings
					.getWeekStart().getTimeInMillis();
			autoSilence = preferences.getInt("auto_silence", 0);
			if (autoSilence == 0) {
				ringtoneUri = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_ALARM);
				if (ringtoneUri != null) {
					// An unreadable system default is swapped for the ringtone bundled in the
					// app's raw resources.
					if (!isUriReadable(eysApp.getContentResolver(), ringtoneUri)) {
						ringtoneUri = fallbackRingtone(eysApp);
					}
				}
				autoSilence = 3;
				volumeStepUp = true;
				alarmInSilentMode = true;
				vibrate = false;
				turnoverSnooze = false;
				// 默认将闹钟音量调节到最大
				alarmVolume = AlarmApp.getAudioManager().getStreamMaxVolume(
						AudioManager.STREAM_VOICE_CALL);
				volumeButtonSetting = true;
				workingDays = new boolean[] { true, true, true, true, true,
						false, false };
				periodStartMillis = periodStartDefault;
				period = 7;
				showLunar = AlarmApp
						.getBoolean(ComponentHolder.bools.config_defaultLunar);
				autoKill = AlarmApp.getBoolean(ComponentHolder.bools.config_autoKill);
				snoozeDuration = 10;
				lastBackup = 0;
				recordSaveTime = 0;
				workingType = 0;
				roamEnable = false;
				sleepMode = 0;
				// Marks the defaults dirty so the save() below persists them.
				settingsDirty = true;
			} else {
				String ring = preferences.getString("default_ringtone", "");
				// The literal "silent" is how save stores a null ringtone, so it reads back here
				// as null.
				ringtoneUri = "silent".equals(ring) ? null : Uri.parse(ring);
				// A stored bundled fallback is replaced by the system default on each load, and
				// the result is then checked for readability below.
				if (isFallbackRingtone(ringtoneUri, eysApp)) {
					ringtoneUri = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_ALARM);
				}
				if (ringtoneUri != null) {
					if (!isUriReadable(eysApp.getContentResolver(), ringtoneUri)) {
						ringtoneUri = fallbackRingtone(eysApp);
					}
				}

				volumeStepUp = preferences.getBoolean("volume_stepup", true);
				alarmInSilentMode = preferences.getBoolean(
						"alarm_in_silent_mode", true);
				vibrate = preferences.getBoolean("vibrate", true);
				volumeButtonSetting = preferences.getBoolean(
						"volume_button_setting", true);
				turnoverSnooze = preferences
						.getBoolean("turnover_snooze", true);
				alarmVolume = preferences.getInt("alarm_volume", 7);
				snoozeDuration = preferences.getInt("snooze_duration", 10);

				String[] workingDayLine = preferences.getString("working_days",
						"").split(",");
				period = preferences.getInt("period", 7);

				// The array is sized by period, so stored indices at or above period are dropped:
				// "0,2,9" with period 7 sets slots 0 and 2 only.
				workingDays = new boolean[period];
				if (workingDayLine.length != 0 && workingDayLine[0].length() > 0) {
					for (int i = 0; i < workingDayLine.length; i++) {
						int item = NumberParser.parseInt(workingDayLine[i], 0);
						if (item < period) {
							workingDays[item] = true;
						}
					}
				}

				workingType = preferences.getInt("working_type", 0);
				periodStartMillis = preferences.getLong("period_day",
						periodStartDefault);
				lastBackup = preferences.getLong("last_backup", 0);
				showLunar = preferences.getBoolean("show_lunar", AlarmApp
						.getBoolean(ComponentHolder.bools.config_defaultLunar));
				autoKill = preferences.getBoolean("auto_kill", AlarmApp
						.getBoolean(ComponentHolder.bools.config_autoKill));
				recordSaveTime = preferences.getInt("record_save_time", 0);
				statusBarHeight = preferences.getInt("status_bar_height", 0);

				// The 13-token day_defines form is tried first, and vacation_defines pairs are
				// read only when that form does not apply. save removes day_defines and always
				// writes the pair form.
				if (!loadDayDefines(preferences.getString("day_defines", null))) {
					loadVacations(preferences.getString("vacation_defines", null));
				}
				roamEnable = preferences.getBoolean("roam_enable", false);
				sleepMode = preferences.getInt("sleep_mode", 0);
			}
			// save calls load again, which now returns at once because autoSilence is set, and it
			// writes only if settingsDirty is true.
			save();
		}
	}

	/**
	 * Reads comma-separated pairs of month key and mask, in the form serializeVacations writes;
	 * for example "202400,5," gives one entry. Any unparseable pair discards the whole batch and
	 * leaves monthValues unchanged.
	 */
	private static void loadVacations(String daysLine) {
		boolean res = false;
		if(!TextUtils.isEmpty(daysLine)) {
			String[] tokens = daysLine.split(",");
			SparseArray<Long> data = new SparseArray<Long>();
			res = true;
			if(tokens.length > 0) {
				for(int i=0; i < tokens.length; i=i+2) {
					int monthKey = NumberParser.parseInt(tokens[i], -1);
					long dayBits = NumberParser.parseLong(tokens[i+1], -1L);
					if(monthKey != -1 && dayBits != -1) {
						data.append(monthKey, dayBits);
					} else {
						res = false;
						break;
					}
				}
			}
			if(res) {
				monthValues = data;
			}
		}
	}

	/**
	 * A missing key keeps that field's current value. autoSilence and statusBarHeight are never
	 * read here. settingsDirty is set only if day_defines reaches storeMonths, so a plain save()
	 * afterwards may not persist the result.
	 */
	public static void loadFromJson(JSONObject json) {
		if (null == json) {
			return;
		}
		AlarmApp eysApp = AlarmApp.getInstance();
		String ring = json.optString("default_ringtone", "");
		ringtoneUri = "silent".equals(ring) ? null : Uri.parse(ring);
		if (ringtoneUri != null) {
			if (!isUriReadable(eysApp.getContentResolver(), ringtoneUri)) {
				ringtoneUri = fallbackRingtone(eysApp);
			}
		}

		volumeStepUp = json
				.optBoolean("volume_stepup", ScheduleSettings.volumeStepUp);
		alarmInSilentMode = json.optBoolean("alarm_in_silent_mode",
				ScheduleSettings.alarmInSilentMode);
		vibrate = json.optBoolean("vibrate", ScheduleSettings.vibrate);
		volumeButtonSetting = json.optBoolean("volume_button_setting",
				ScheduleSettings.volumeButtonSetting);
		turnoverSnooze = json.optBoolean("turnover_snooze",
				ScheduleSettings.turnoverSnooze);
		alarmVolume = json.optInt("alarm_volume", ScheduleSettings.alarmVolume);
		snoozeDuration = json.optInt("snooze_duration",
				ScheduleSettings.snoozeDuration);

		String[] workingDayLine = json.optString("working_days", "")
				.split(",");
		period = json.optInt("period", ScheduleSettings.period);
		recordSaveTime = json.optInt("record_save_time", ScheduleSettings.recordSaveTime);

		workingType = json.optInt("working_type", ScheduleSettings.workingType);

		workingDays = new boolean[period];
		if (workingDayLine.length != 0 && workingDayLine[0].length() > 0) {
			for (int i = 0; i < workingDayLine.length; i++) {
				int item = NumberParser.parseInt(workingDayLine[i], 0);
				if (item < period) {
					workingDays[item] = true;
				}
			}
		}
		periodStartMillis = json.optLong("period_day",
				ScheduleSettings.periodStartMillis);
		lastBackup = json.optLong("last_backup", ScheduleSettings.lastBackup);
		showLunar = json.optBoolean("show_lunar",
				ScheduleSettings.showLunar);
		autoKill = json.optBoolean("auto_kill",
				ScheduleSettings.autoKill);

        if(!loadDayDefines(json.optString("day_defines"))) {
            loadVacations(json.optString("vacation_defines"));
        }

		roamEnable = json.optBoolean("roam_enable", ScheduleSettings.roamEnable);

		sleepMode = json.optInt("sleep_mode", ScheduleSettings.sleepMode);
	}

	/**
	 * Rebuilds when forced, when the bits were never built, or when today's start differs from the
	 * day of the last build; otherwise the cached bits stay.
	 */
	public static void refreshCache(boolean forceRefresh) {
		Calendar c = CalendarUtils.today();
		if(forceRefresh || (workingDayBits == null || cacheStartMillis != c.getTimeInMillis())) {
			load();
			cacheStartMillis = c.getTimeInMillis();
			workingDayBits = new long[6];
			Arrays.fill(workingDayBits, 0L);
			int startYear = c.get(Calendar.YEAR);
			int startMonth = c.get(Calendar.MONTH);
			int dayOfMonth = c.get(Calendar.DATE);
			// Today's slot in the cycle. Adding dayCount and letting isWorkingDay wrap gives each
			// later day's slot.
			int todayIndex = periodIndex(c);
			int wordIndex = 0;
			int bitPos = 0;
			// 384 = 6 * 64, exactly the bits in workingDayBits.
			for (int dayCount = 0; dayCount < 384; dayCount++) {
				// Type 0 defers to the cycle, types 1 and 3 force a working day, and type 2 leaves
				// the bit clear. Example: period 7, todayIndex 5, slots 0 to 4 working. dayCount 0
				// is slot 5, so the bit stays clear; dayCount 2 wraps to slot 0, so the bit is
				// set.
				int dayType = ScheduleSettings.dayType(startYear, startMonth, dayOfMonth);
				if (dayType == 0) {
					if (isWorkingDay(todayIndex + dayCount)) {
						workingDayBits[wordIndex] |= (1L << bitPos);
					}
				} else if (dayType == 3 || dayType == 1) {
					workingDayBits[wordIndex] |= (1L << bitPos);
				}
				++dayOfMonth;
				// A positive result means dayOfMonth ran past the month's length, so the date
				// moves to the 1st of the next month, rolling December into January of the next
				// year.
				if (CalendarUtils.compareDayToMonthLength(startYear, startMonth, dayOfMonth) > 0) {
					dayOfMonth = 1;
					if ((++startMonth) >= 12) {
						startYear++;
						startMonth = 0;
						dayOfMonth = 1;
					}
				}
				bitPos++;
				if(bitPos >= 64) {
					bitPos = 0;
					wordIndex++;
				}
			}
			updateVacationRange();
		}
	}

	/**
	 * Writes 12 consecutive month keys; startYear 2023 and startMonth 10 give 202310, 202311,
	 * 202400, ..., 202409. monthKeys needs room for 12.
	 */
	public static void fillMonthKeys(int[] monthKeys, int startYear, int startMonth) {
		for(int i=0; i<12; i++) {
			monthKeys[i] = startYear * 100 + startMonth;
			startMonth++;
			if(startMonth == 12) {
				startYear++;
				startMonth = 0;
			}
		}
	}

	public static void fillMonthKeysFor(int[] monthKeys, Calendar calendar) {
		fillMonthKeys(monthKeys, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
	}

	public static void setMonths(int[] monthKeys, long[] bits) {
		storeMonths(monthKeys, bits);
	}

	/**
	 * Opens the URI for reading and closes it at once; null arguments, a missing file or a failed
	 * close all give false.
	 */
	public static boolean isUriReadable(ContentResolver cr, Uri uri) {
		boolean res = false;
		if (cr != null && uri != null) {
			ParcelFileDescriptor pfd = null;
			try {
				pfd = cr.openFileDescriptor(uri, "r");
				res = (pfd != null);
			} catch (FileNotFoundException e) {
				// not readable
			} finally {
				try {
					if (pfd != null)
						pfd.close();
				} catch (IOException e) {
					res = false;
				}
			}
		}
		return res;
	}

	public static boolean isFallbackRingtone(Uri uri, Context context) {
		boolean res = false;
		if (uri != null) {
			res = uri.equals(fallbackRingtone(context));
		}
		return res;
	}

	public static int dayBit(Calendar calendar) {
		// The day offset from cacheStartMillis is rounded, so a one-hour daylight-saving shift
		// does not change it; offset 70 reads word 1, bit 6. refreshCache must have run first, and
		// offsets of 384 or more give -1.
		int pos = (int) Math.round((CalendarUtils.startOfDay(calendar).getTimeInMillis() - cacheStartMillis)/(double) DateUtils.DAY_IN_MILLIS);
		if(pos >= workingDayBits.length * 64) {
			return -1;
		}
		return (workingDayBits[pos/64] & (1L << pos % 64)) == 0 ? 0 : 1;
	}

	public static boolean isWorkingDay(Calendar day) {
		return isWorkingDay(periodIndex(day));
	}

	private static Uri fallbackRingtone(Context context) {
		if (null == fallbackUri) {
			// Built from the package name once and then reused, so the equals checks in
			// isFallbackRingtone and resetRingtoneIfFallback compare against the same value.
			fallbackUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/eys_fallbackring");
		}
		return fallbackUri;
	}
    
	public static void save() {
		save(false);
	}
	
	/**
	 * Calls load first so the fields are populated even when save is the first access. Month data
	 * is always written as vacation_defines pairs, and day_defines is removed.
	 */
	public static void save(boolean force) {
		if (force || settingsDirty) {
			load();
			SharedPreferences preferences = AlarmApp.preferences();
			SharedPreferences.Editor editor = preferences.edit();
			String ringtone = (ringtoneUri == null) ? "silent" : ringtoneUri
					.toString();
			editor.putInt("auto_silence", autoSilence);
			editor.putString("default_ringtone", ringtone);
			editor.putBoolean("volume_stepup", volumeStepUp);
			editor.putBoolean("alarm_in_silent_mode", alarmInSilentMode);
			editor.putBoolean("vibrate", vibrate);
			editor.putBoolean("volume_button_setting", volumeButtonSetting);
			editor.putBoolean("turnover_snooze", turnoverSnooze);
			editor.putInt("alarm_volume", alarmVolume);
			editor.putInt("snooze_duration", snoozeDuration);

			// Working slots become their indices joined by commas; for example {true, true, false}
			// gives "0,1", the form load reads back.
			StringBuilder workingDaysString = new StringBuilder();
			boolean needsComma = false;
			for (int i = 0; i < workingDays.length; i++) {
				if (workingDays[i]) {
					if (needsComma)
						workingDaysString.append(",");
					workingDaysString.append(i);
					needsComma = true;
				}
			}
			editor.putString("working_days", workingDaysString.toString());
			editor.putInt("working_type", workingType);
			editor.putInt("period", period);
			editor.putLong("period_day", periodStartMillis);
			editor.putBoolean("show_lunar", showLunar);
			editor.putBoolean("auto_kill", autoKill);
			editor.putLong("last_backup", lastBackup);
			editor.putInt("record_save_time", recordSaveTime);
			editor.putInt("status_bar_height", statusBarHeight);
			editor.remove("day_defines");
			editor.putString("vacation_defines", serializeVacations());

			editor.putBoolean("roam_enable", roamEnable);
			editor.putInt("sleep_mode", sleepMode);
            SharedPreferencesCompat.apply(editor);
			settingsDirty = false;
		}
	}
	
	/**
	 * A mask of zero or less removes the month instead of storing it; both arrays must hold
	 * exactly 12 entries or nothing changes.
	 */
	private static void storeMonths(int[] monthKeys, long[] bits) {
		if(monthKeys.length == 12 && bits.length == 12) {
			for(int i=0; i<12; i++) {
				if(bits[i] > 0L) {
					monthValues.put(monthKeys[i], bits[i]);
				} else {
					monthValues.delete(monthKeys[i]);
				}
			}
			settingsDirty = true;
		}
	}

	public static boolean hasNonWorkingDay() {
		boolean hasRestDay = false;
		for (int i = 0, N = workingDays.length; i < N; i++) {
			if(!workingDays[i]) {
				hasRestDay = true;
				break;
			}
		}
		return hasRestDay;
	}

	/**
	 * Wraps any index into the cycle, negatives included: with 7 slots, -1 % 7 is -1, and adding 7
	 * gives slot 6.
	 */
	public static boolean isWorkingDay(int index) {
		int numItems = workingDays.length;
		index = index % numItems;
		if(index < 0) {
			index = index + numItems;
		}
		return workingDays[index];
	}

	/**
	 * Expects exactly 13 tokens: a start month key, then masks for the 12 months that
	 * fillMonthKeys derives from it. A bad token stops the loop and leaves the later masks at 0,
	 * which storeMonths deletes; the result is still true.
	 */
	private static boolean loadDayDefines(String daysLine) {
		boolean res = false;
		if(!TextUtils.isEmpty(daysLine)) {
			String[] tokens = daysLine.split(",");
			int[] months = new int[12];
			long[] bits = new long[12];
			if(tokens.length == 12 + 1) {
				for(int i = 0; i< 12 + 1; i++) {
					long value = NumberParser.parseLong(tokens[i], -1L);
					if(value != -1) {
						if(i == 0) {
							fillMonthKeys(months, (int)value/100, (int)value%100);
						} else {
							bits[i-1] = value;
						}
					} else {
						break;
					}
				}
				storeMonths(months, bits);
				res = true;
			}
		}
		return res;
	}

	/**
	 * When the current ringtone is the bundled fallback and fails the readability check, switches
	 * to the system default alarm and forces a save.
	 */
	public static void resetRingtoneIfFallback() {
		AlarmApp eysApp = AlarmApp.getInstance();
		if(ringtoneUri != null && ringtoneUri.equals(fallbackRingtone(AlarmApp.getInstance()))) {
			Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
			if (defaultUri != null) {
				if (!isUriReadable(eysApp.getContentResolver(), ringtoneUri)) {
					ringtoneUri = defaultUri;
					save(true);
				}
			}
		}
	}

	public static final Calendar getWeekStart() {
		Calendar weekStart = Calendar.getInstance();
		int dayOfWeek = weekStart.get(Calendar.DAY_OF_WEEK);
		// Sunday is treated as 8, so it joins the week that began six days earlier; Wednesday (4)
		// steps back 2 days to Monday.
		if (dayOfWeek == Calendar.SUNDAY) {
			dayOfWeek = 8;
		}
		dayOfWeek -= 2;
		weekStart.add(Calendar.DAY_OF_YEAR, -dayOfWeek);
		return CalendarUtils.startOfDay(weekStart);
	}
	
	/**
	 * workingType keeps the type in its tens digit and the subtype in its units digit: 12 gives
	 * type 1, subtype 2.
	 */
	final public static int getWorkingType() {
		return workingType / 10;
	}
	
	final public static int getWorkingSubtype() {
		return workingType % 10;
	}

	/**
	 * Counts whole days from periodStartMillis to the pivot's start of day, rounded, and reduces
	 * them into 0..period-1. With period 7, nine days after gives 2 and three days before gives -3
	 * + 7 = 4.
	 */
	public static int periodIndex(Calendar pivot) {
		long elapsed = CalendarUtils.startOfDay(pivot).getTimeInMillis()
				- periodStartMillis;
		long elapsedDays = Math.round(elapsed / (double) DateUtils.DAY_IN_MILLIS);
		int numItems = period;
		elapsedDays = elapsedDays % numItems;
		if (elapsedDays < 0) {
			elapsedDays = elapsedDays + numItems;
		}
		return (int) elapsedDays;
	}
	
	/**
	 * Uses the same keys as save except status_bar_height. A JSONException is only printed, so the
	 * object may come back partly filled.
	 */
	public static JSONObject toJson() {
		JSONObject settings = new JSONObject();

		try {
			String ringtone = (ringtoneUri == null) ? "silent" : ringtoneUri
					.toString();
			settings.put("auto_silence", autoSilence);
			settings.put("default_ringtone", ringtone);
			settings.put("volume_stepup", volumeStepUp);
			settings.put("alarm_in_silent_mode", alarmInSilentMode);
			settings.put("vibrate", vibrate);
			settings.put("volume_button_setting", volumeButtonSetting);
			settings.put("turnover_snooze", turnoverSnooze);
			settings.put("alarm_volume", alarmVolume);
			settings.put("snooze_duration", snoozeDuration);

			StringBuilder workingDaysString = new StringBuilder();
			boolean needsComma = false;
			for (int i = 0; i < workingDays.length; i++) {
				if (workingDays[i]) {
					if (needsComma)
						workingDaysString.append(",");
					workingDaysString.append(i);
					needsComma = true;
				}
			}
			settings.put("working_days", workingDaysString.toString());
			settings.put("working_type", workingType);
			settings.put("period", period);
			settings.put("record_save_time", recordSaveTime);
			settings.put("period_day", periodStartMillis);
			settings.put("show_lunar", showLunar);
			settings.put("auto_kill", autoKill);
			settings.put("last_backup", lastBackup);
			settings.put("vacation_defines", serializeVacations());

			settings.put("roam_enable", roamEnable);
			settings.put("sleep_mode", sleepMode);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return settings;
	}

	private static String serializeVacations() {
		StringBuilder defines = new StringBuilder();
		// Writes each entry of SparseArrayCompat.cloneArray(monthValues) as key, mask and a
		// trailing comma, with keys in SparseArray's ascending order.
		final SparseArray<Long> months = SparseArrayCompat.cloneArray(monthValues);
		int count = months.size();
		for(int i=0; i<count; i++) {
			defines.append(months.keyAt(i)).
					append(",").
					append(months.valueAt(i)).
					append(",");
		}
		return defines.toString();
	}

	/**
	 * Finds a run of consecutive type-2 days. If today is in such a run, it first steps back to
	 * the day before the run. It then scans forward, skipping months that have no entry, and
	 * records the run's first and last day. Both values stay 0 when no type-2 day turns up before
	 * the largest stored month.
	 */
	private static void updateVacationRange() {
		Calendar calendar = Calendar.getInstance();
		if(dayTypeOf(calendar) == 2) {
			while(dayTypeOf(calendar) == 2) {
				calendar.add(Calendar.DATE, -1);
			}
		}
		vacationStartMillis = 0;
		vacationEndMillis = 0;
		final int maxMonth = maxMonthKey();
		boolean inRange = false;
		while(CalendarUtils.monthKey(calendar) <= maxMonth) {
			final long monthBits = monthValues.get(CalendarUtils.monthKey(calendar), 0L);
			if(monthBits == 0L) {
				calendar.set(Calendar.DATE, 1);
				calendar.add(Calendar.MONTH, 1);
			} else {
				final int typeBits = (int) ((monthBits >> (calendar.get(Calendar.DATE)-1)*2) & 0x03);
				if(typeBits == 2) {
					if(!inRange) {
						vacationStartMillis = CalendarUtils.startOfDay(calendar).getTimeInMillis();
						inRange = true;
					}
				} else {
					if(inRange) {
						break;
					}
				}
				calendar.add(Calendar.DATE, 1);
			}
		}
		if(inRange) {
			// Steps back one day from where the scan stopped and takes that day's start as the
			// end.
			calendar.add(Calendar.DATE, -1);
			vacationEndMillis = CalendarUtils.startOfDay(calendar).getTimeInMillis();
		}
	}

	/**
	 * Largest stored month key, or 0 when monthValues is empty.
	 */
	private static int maxMonthKey() {
		int max = 0;
		for(int i=0, N=monthValues.size(); i<N; i++) {
			if(max < monthValues.keyAt(i)) {
				max = monthValues.keyAt(i);
			}
		}
		return max;
	}
}
