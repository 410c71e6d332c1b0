/*
 * Keeps alarms in the alarm content provider and keeps the system AlarmManager in step with them.
 * Public writes such as insertAlarm, updateAlarm, deleteAlarm and snoozeAlarm change rows and then
 * call refreshAlarms. refreshAlarms reads every enabled row through findNextAlarms, repairs
 * expired rows, and arms one alert broadcast for the earliest trigger and one sleep broadcast for
 * the earliest future sleep time. Trigger times come from computeAlarmCalendar: a countdown from
 * now, a fixed date, or the next matching time by days. A lazily opened preferences file, held in
 * a static field, also stores snooze ids, one-shot flags, counters and version info.
 */
package com.ralmetec.clock.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.ralmetec.clock.AlarmAlertFullScreen;
import com.ralmetec.clock.AlarmApp;
import com.ralmetec.clock.AlarmCountdownService;
import com.ralmetec.clock.AlarmDateFormats;
import com.ralmetec.clock.R;
import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.data.AlarmColumns;
import com.ralmetec.clock.data.AlarmDays;
import com.ralmetec.clock.data.ScheduleSettings;
import ixsavel.compat.SharedPreferencesCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class AlarmScheduler {
    /**
     * Set by ensurePreferences from the first context passed in, then shared by every preference
     * helper below; each reader must call ensurePreferences before touching it.
     */
    private static SharedPreferences preferences = null;

    /**
     * Adds an alarm to the database.
     */
    public static long insertAlarm(Context context, Alarm alarm) {
        // includePK is true, so a positive id is sent as _id; the id parsed from the returned Uri
        // is then written back into the caller's alarm.
        ContentValues values = toContentValues(alarm, true);
        ContentResolver cr = context.getContentResolver();
        Uri uri = cr.insert(AlarmColumns.CONTENT_URI, values);
        alarm.id = (int) ContentUris.parseId(uri);

        long timeInMillis = alarm.alarmTime;
        // Enabled repeating or countdown alarms get a fresh trigger time for the return value and
        // for snooze cleanup; this value is not written to the row, which holds whatever
        // toContentValues stored.
        if (alarm.enabled && (!alarm.daysOfWeek.isNever() || alarm.type == 10)) {
            timeInMillis = AlarmScheduler.getNextTriggerTime(alarm);
        }
        // Make sure SnoozeAlarms will be removed
        if (alarm.enabled) {
            // Snoozes saved for a time later than the new trigger are cancelled, so they cannot
            // fire after this alarm.
            AlarmScheduler.cancelSnoozesBefore(context, timeInMillis);
        }
        // Notify the AlarmManagerService to update the alarms
        refreshAlarms(context);
        return timeInMillis;
    }

    public static long saveAlarm(Context context, Alarm alarm, boolean recalc) {
        return updateAlarm(context, alarm, recalc, true);
    }

    /**
     * With tryRecalc the trigger time is recomputed, but it is copied into the alarm only when the
     * alarm is enabled. Without forceSetAlarm, an unchanged time skips the database write and the
     * refresh entirely, so callers that change other fields must pass true, as saveAlarm does.
     */
    public static long updateAlarm(Context context, Alarm alarm, boolean tryRecalc, boolean forceSetAlarm) {
        long previousTime = alarm.alarmTime;
        long time = alarm.alarmTime;
        if (tryRecalc) {
            // Recalculate the alarm
            time = getNextTriggerTime(alarm);
            if (alarm.enabled) {
                alarm.alarmTime = time;
                // A one-shot, non-countdown alarm without a date takes its computed trigger time
                // as its date, so later computeAlarmCalendar calls use the by-date branch and keep
                // that day.
                if (alarm.type != 10 && alarm.daysOfWeek.isNever() && alarm.date <= 0 /* nextAlarmDate */) {
                    alarm.date = time;
                }
            }
        }
        // When tryRecalc is false, previousTime equals time, so a caller passing false for both
        // flags never reaches the write.
        if (!forceSetAlarm && previousTime == time) {
            // The new calculated time is the same that the previous
            return time; // Do nothing
        }
        ContentValues values = toContentValues(alarm, false);
        ContentResolver cr = context.getContentResolver();
        cr.update(ContentUris.withAppendedId(AlarmColumns.CONTENT_URI, alarm.id), values, null, null);
        // Make sure old snoozed alarms are cancelled
        if (alarm.enabled) {
            // The notification for this alarm id is cleared before the row is rewritten.
            AlarmScheduler.cancelAlarmNotification(context, alarm.id);
            AlarmScheduler.cancelSnoozesBefore(context, time);
        }
        // Notify the AlarmManagerService to update the alarms
        refreshAlarms(context);
        return time;
    }

    /**
     * Returns the nearest time in the future that this
     * Alarm should trigger.
     */
    public static long getNextTriggerTime(Alarm alarm) {
        // Countdown and by-days alarms depend on the current clock, so two calls can return
        // different values; by-date alarms return the same day each time.
        return computeAlarmCalendar(alarm.type, alarm.hour, alarm.minutes,
                alarm.daysOfWeek, alarm.date).getTimeInMillis();
    }

    /**
     * Creates a ContentValues object representing the given Alarm instance.
     *
     * @param includePK If false the ID column won't be included in the ContentValues.
     * @return The populated ContentValues object.
     */
    private static ContentValues toContentValues(Alarm alarm, boolean includePK) {
        // Maps the alarm onto provider columns; the lastalarm column receives alarm.flags. An
        // alarmTime of zero or less is replaced by the next trigger time, so the row is not saved
        // without a time.
        ContentValues values = new ContentValues(8);
        long alarmTime = alarm.alarmTime;
        if (alarmTime <= 0) {
            alarmTime = getNextTriggerTime(alarm);
        }
        if (includePK && alarm.id > 0) {
            values.put("_id", alarm.id);
        }
        values.put("type", alarm.type);
        values.put("enabled", alarm.enabled ? 1 : 0);
        values.put("hour", alarm.hour);
        values.put("minutes", alarm.minutes);
        values.put("alarmtime", alarmTime);
        values.put("lastalarm", alarm.flags);
        values.put("daysofweek", alarm.daysOfWeek.getDays());
        values.put("snooze", alarm.snooze);
        values.put("message", alarm.message);
        values.put("date", alarm.date);

        values.put("voicetype", alarm.voiceType);
        // A null or empty voice is stored as an empty string and a null alert as "silent", so
        // these columns are never written as SQL NULL.
        if (TextUtils.isEmpty(alarm.voice)) {
            values.put("voice", "");
        } else {
            values.put("voice", alarm.voice);
        }
        values.put("alert", (alarm.alert == null) ? "silent" : alarm.alert
                .toString());
        return values;
    }

    /**
     * Query all alarm, alarm ordered by enabled first, time asc.
     */
    public static Cursor queryAllAlarms(ContentResolver cr) {
        // Enabled rows sort by alarmtime. Disabled rows sort under Long.MAX_VALUE and so fall
        // after every enabled row. Ties put non-countdown rows before countdown rows, then order
        // by hour, minutes and type.
        return cr.query(
                AlarmColumns.CONTENT_URI,
                AlarmColumns.COLUMNS,
                null, null,
                "CASE enabled WHEN 1 THEN alarmtime ELSE 9223372036854775807 END, "
                        + "CASE type WHEN 10 THEN 1 ELSE 0 END, "
                        + "hour, minutes, type ASC");
    }

    public static Cursor queryConflictingAlarms(ContentResolver cr, Alarm alarm) {
        // Matches other rows in the same hour whose minutes lie within 5 of this alarm's, so
        // minutes 30 matches 25 through 35. The window does not cross an hour, so 10:58 and 11:01
        // do not match.
        String whereClause = "_id <> ? and hour = ? and (minutes BETWEEN ? - 5 AND ? + 5)";
        String[] selectionArgs = {
                Integer.toString(alarm.id),
                Integer.toString(alarm.hour),
                Integer.toString(alarm.minutes),
                Integer.toString(alarm.minutes)};
        return cr.query(
                AlarmColumns.CONTENT_URI,
                AlarmColumns.COLUMNS,
                whereClause, selectionArgs,
                "CASE enabled WHEN 1 THEN alarmtime ELSE 9223372036854775807 END, "
                        + "CASE type WHEN 10 THEN 1 ELSE 0 END, "
                        + "hour, minutes, type ASC");
    }

    /**
     * Query a alarm details, return null if not found.
     *
     * @param id The row id.
     * @return The found alarm specified by id, or null if not found.
     */
    public static Alarm getAlarm(ContentResolver cr, int id) {
        // Returns null when the cursor is null or has no row; the cursor is closed whenever it was
        // opened.
        Alarm alarm = null;

        final Cursor c = cr.query(ContentUris.withAppendedId(AlarmColumns.CONTENT_URI, id),
                AlarmColumns.COLUMNS, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                alarm = new Alarm(c);
            }
            c.close();
        }

        return alarm;
    }

    /**
     * Past times show the weekday and time, and times up to one minute ahead show the "at once"
     * string. Later times are labelled today or tomorrow, measured against
     * CalendarUtils.endOfToday and that value moved one day later. Beyond that they show month and
     * day, or only the full date when the year differs from tomorrow's.
     */
    public static String formatAlarmTime(final Context context, long alarmTime) {
        AlarmDateFormats.initFormats(context);
        long currentTime = System.currentTimeMillis();
        Calendar today = CalendarUtils.endOfToday();
        Calendar tomorrow = CalendarUtils.endOfToday();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        long offset = alarmTime - currentTime;

        String result;

        Calendar alarmCal = Calendar.getInstance();
        alarmCal.setTimeInMillis(alarmTime);

        if (offset < 0) {
            result = formatDayTime(context, alarmCal);
        } else if (offset <= DateUtils.MINUTE_IN_MILLIS) {
            result = context.getString(R.string.eys_at_once);
        } else {
            // Uses the fixed pattern "kk:mm" rather than the use24HourFormat choice that
            // formatTime applies.
            String time = (String) DateFormat.format("kk:mm", alarmCal);
            if (alarmCal.before(today)) {
                result = context.getString(R.string.eys_today) + " " + time;
            } else if (alarmCal.before(tomorrow)) {
                result = context.getString(R.string.eys_tomorrow) + " " + time;
            } else {
                if (tomorrow.get(Calendar.YEAR) != alarmCal.get(Calendar.YEAR)) {
                    result = DateFormat.format(
                            AlarmDateFormats.monthDayYearFormat, alarmCal).toString();
                } else {
                    result = DateFormat.format(AlarmDateFormats.monthDayFormat, alarmCal) + " " + time;
                }
            }
        }
        return result;
    }

    public static String formatTime(final Context context, Calendar calendar) {
        // Follows the device 24-hour setting; a null calendar gives an empty string.
        String skeleton = use24HourFormat(context) ? "kk:mm" : "h:mm aa";
        return calendar == null ? "" : (String) DateFormat.format(skeleton, calendar);
    }

    /**
     * Builds the preference key holding the saved snooze time for one alarm id.
     */
    private static String snoozeKey(String alarmId) {
        return "snooze_time" + alarmId;
    }

    /**
     * Queries alarms matching the given filters and returns them as a list
     *
     * @return list of alarms matching where clause or empty list if
     * none found.
     */
    public static ArrayList queryAlarms(final Context context,
                                        int type, int days, long date, boolean enabled) {
        // A negative type or days value, or a date of zero or less, leaves that filter out; the
        // enabled filter is always applied. The date filter keeps rows with alarmtime strictly
        // before date. Example: type -1, days -1, date 0 and enabled true give "enabled = 1".
        ArrayList alarms;
        StringBuilder where = new StringBuilder();
        where.append("enabled").append(" = ").append(enabled ? 1 : 0);
        if (type >= 0) {
            where.append(" and ").append("type").append(" = ").append(type);
        }
        if (days >= 0) {
            where.append(" and ").append("daysofweek").append(" = ").append(days);
        }
        if (date > 0) {
            if (where.length() > 0) {
                where.append(" and ");
            }
            where.append("alarmtime").append(" < ").append(date);
        }
        Cursor cursor = context.getContentResolver().query(
                AlarmColumns.CONTENT_URI, AlarmColumns.COLUMNS,
                where.toString(), null,
                "CASE enabled WHEN 1 THEN alarmtime ELSE 9223372036854775807 END, "
                        + "CASE type WHEN 10 THEN 1 ELSE 0 END, "
                        + "hour, minutes, type ASC");
        alarms = new ArrayList();
        // extract alarms from cursor
        if (cursor != null) {
            // An exception while reading rows returns the alarms read so far, after finally has
            // closed the cursor.
            try {
                while (cursor.moveToNext()) {
                    alarms.add(new Alarm(cursor));
                }
            } catch (Exception e) {
                return alarms;
            } finally {
                cursor.close();
            }
        }
        return alarms;
    }

    /**
     * Compute the next alarm calendar
     */
    public static Calendar computeAlarmCalendar(int type, int hour, int minute, AlarmDays alarmDays, long date) {
        Calendar alarmCal;

        // For countdown alarms the minute argument holds seconds, so minute 90 gives now plus 90
        // seconds.
        if (type == 10) { // countdown alarm
            alarmCal = Calendar.getInstance();
            alarmCal.setTimeInMillis(System.currentTimeMillis() + minute * 1000L/*minutes as seconds*/);
        } else {
            alarmCal = Calendar.getInstance();
            // By-date alarms set only hour and minute on Alarm.toCalendar(date); seconds and
            // milliseconds are not reset here, and the result is not compared with now, so a past
            // date comes back unchanged.
            boolean isByDate = alarmDays.isNever() && date > 0 /* nextAlarmDate */;
            if (isByDate) { // by date
                alarmCal = Alarm.toCalendar(date);
                alarmCal.set(Calendar.HOUR_OF_DAY, hour);
                alarmCal.set(Calendar.MINUTE, minute);
            } else { // by days
                long fromTime = System.currentTimeMillis();
                alarmCal.setTimeInMillis(fromTime);
                int nowHour = alarmCal.get(Calendar.HOUR_OF_DAY);
                int nowMinute = alarmCal.get(Calendar.MINUTE);

                // Set the time to figure out the day of the alarm w.r.t. current time
                if (hour < nowHour || (hour == nowHour && minute <= nowMinute)) {
                    alarmCal.add(Calendar.DAY_OF_YEAR, 1);
                }
                alarmCal.set(Calendar.HOUR_OF_DAY, hour);
                alarmCal.set(Calendar.MINUTE, minute);
                alarmCal.set(Calendar.SECOND, 0);
                alarmCal.set(Calendar.MILLISECOND, 0);
                // daysUntilAlarm then moves the candidate day forward to a selected day; a result
                // of zero or less leaves the date as it is.
                int day = alarmDays.daysUntilAlarm(alarmCal);
                if (day > 0) {
                    alarmCal.add(Calendar.DAY_OF_MONTH, day);
                }
            }
        }
        return alarmCal;
    }

    public static void showAlarmAlert(final Activity activity, final Alarm alarm) {
        // Works on alarm.copy() marked as a demo, so the caller's alarm keeps its own time and id.
        final Alarm alert = alarm.copy();
        alert.demo = true;
        // A zero or disabled time is replaced by the next trigger, a negative id becomes 0, and
        // 500 ms is added to the time.
        if (alert.alarmTime == 0 || !alert.enabled) {
            alert.alarmTime = AlarmScheduler.getNextTriggerTime(alert);
        }
        if (alert.id < 0) {
            alert.id = 0;
        }
        alert.alarmTime = alert.alarmTime + 500L;
        // startup service
        Intent intent = new Intent("com.ralmetec.clock.ALARM_ALERT");
        intent.setPackage(activity.getPackageName());
        intent.putExtra("intent.extra.alarm", alert);
        activity.startService(intent);

        // start AlarmAlertFullScreen
        intent = new Intent(activity, AlarmAlertFullScreen.class);
        intent.putExtra("intent.extra.alarm", alert);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Passes null preferences, because cancelSnooze does not read them.
     */
    public static void cancelAlarmNotification(Context context, int alarmId) {
        cancelSnooze(context, null, alarmId);
    }

    public static void saveVersion(Context context, int version, String versionName, String versionDescription) {
        try {
            throw new RuntimeException();
        } catch (Exception ex) {
            ex.printStackTrace();
            ensurePreferences(context);
            // A negative version has 10 added before it is stored, so -3 is stored as 7; name and
            // description are saved together in one apply.
            if (version < 0) {
                version += 10;
            }
            SharedPreferences.Editor ed = preferences.edit();
            ed.putInt("version", version);
            ed.putString("version_name", versionName);
            ed.putString("version_desc", versionDescription);
            SharedPreferencesCompat.apply(ed);
        }
    }

    /**
     * If the row no longer exists, getAlarm returns null and updateAlarmState ignores it, but the
     * refresh still runs.
     */
    public static void setAlarmEnabledById(final Context context, final int alarmId, final boolean enabled) {
        updateAlarmEnabled(context, alarmId, enabled);
        refreshAlarms(context); // Notify the AlarmManagerService to update the alarms
    }

    /**
     * Clear all the snoozing alarm.
     * Note, it does not refresh the alarm.
     */
    private static void clearSnoozes(Context context, SharedPreferences prefs) {
        // For each id in the snooze_ids set, the notification posted under that id is cancelled
        // and its snooze time key removed; the set itself is then removed, all in one apply.
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Set<String> snoozeAlarmIds = SharedPreferencesCompat.getStringSet(prefs, "snooze_ids",
                new HashSet<String>());
        SharedPreferences.Editor editor = prefs.edit();
        for (String alarmId : snoozeAlarmIds) {
            nm.cancel(Integer.parseInt(alarmId));
            editor.remove(snoozeKey(alarmId));
        }
        editor.remove("snooze_ids");
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Cancel a snoozing alarm.
     * Note, it does not refresh the alarm.
     */
    private static void cancelSnooze(Context context, SharedPreferences prefs, int alarmId) {
        // Cancels the notification posted under the alarm id and hands the id to
        // AlarmAlertFullScreen.takeAlarm. The preferences argument is not read, and the stored
        // snooze entries stay in place.
        final NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(alarmId);
        AlarmAlertFullScreen.takeAlarm(alarmId);
    }

    /**
     * A null alarm clears every snooze. Otherwise the alarm is re-enabled at snoozeTime and saved
     * without recalculation, so refreshAlarms can pick it as the next alarm.
     */
    public static void snoozeAlarm(Context context, Alarm alarm, long snoozeTime) {
        if (null == alarm) {
            ensurePreferences(context);
            clearSnoozes(context, preferences);
        } else {
            alarm.alarmTime = snoozeTime;
            alarm.enabled = true;
            saveAlarm(context, alarm, false);
        }
        refreshAlarms(context); // Notify the AlarmManagerService to update the alarms
    }

    public static void setLastCheck(Context context, boolean isRunning) {
        ensurePreferences(context);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putBoolean("last_check", isRunning);
        SharedPreferencesCompat.apply(ed);
    }

    /**
     * Extra state 1 is sent only when start is true and voiceType is 1, and state 2 in every other
     * case; the service is started either way.
     */
    public static void startCountdown(boolean start, Alarm alarm, Context context) {
        Intent intent = new Intent(context, AlarmCountdownService.class);
        intent.putExtra("intent.extra.alarm", alarm);
        if (start && alarm.voiceType == 1) {
            intent.putExtra("extra.state", 1);
        } else {
            intent.putExtra("extra.state", 2);
        }
        context.startService(intent);
    }

    /**
     * Returns true if the key was stamped within the last 24 hours, without refreshing the stamp.
     * Otherwise it stores now and returns false. Example: a stamp from 10 hours ago gives true;
     * one from 25 hours ago, or a missing key read as -1, gives false and a new stamp.
     */
    public static boolean checkOncePerDay(final Context context, final String key) {
        ensurePreferences(context);
        long lastShownTime = preferences.getLong(key, -1);
        long now = System.currentTimeMillis();
        if (lastShownTime >= now - DateUtils.DAY_IN_MILLIS) {
            return true;
        } else {
            SharedPreferences.Editor ed = preferences.edit();
            ed.putLong(key, now);
            SharedPreferencesCompat.apply(ed);
            return false;
        }
    }

    /**
     * Counts calls up to max and then stops. Example: with max 3, the first three calls store 1, 2
     * and 3 and return false, and later calls return true.
     */
    public static boolean incrementCounter(final Context context, final String key, final int max) {
        ensurePreferences(context);
        int value = preferences.getInt(key, 0);
        if (value >= max) {
            return true;
        } else {
            SharedPreferences.Editor editor = preferences.edit();
            value = value + 1;
            editor.putInt(key, value);
            SharedPreferencesCompat.apply(editor);
            return false;
        }
    }

    /**
     * A missing key reads as -1, so passing -1 matches an absent key and returns true without
     * writing.
     */
    public static boolean checkAndSetLong(final Context context, final String key, final long value) {
        ensurePreferences(context);
        long currentValue = preferences.getLong(key, -1);
        if (currentValue == value) {
            return true;
        } else {
            SharedPreferences.Editor ed = preferences.edit();
            ed.putLong(key, value);
            SharedPreferencesCompat.apply(ed);
            return false;
        }
    }

    /**
     * A null stored value never matches, so the first call for a key always writes and returns
     * false.
     */
    public static boolean checkAndSetString(final Context context, final String key, final String value) {
        ensurePreferences(context);
        String currentValue = preferences.getString(key, null);
        if (currentValue != null && currentValue.equals(value)) {
            return true;
        } else {
            SharedPreferences.Editor ed = preferences.edit();
            ed.putString(key, value);
            SharedPreferencesCompat.apply(ed);
            return false;
        }
    }

    /**
     * Returns true once the flag is set. With markShown it sets the flag and still returns false,
     * so only the first call for a key sees false.
     */
    private static boolean checkAndSetFlag(final Context context, final String key, final boolean markShown) {
        ensurePreferences(context);
        if (preferences.getBoolean(key, false)) {
            return true;
        } else if (!markShown) {
            return false;
        } else {
            SharedPreferences.Editor ed = preferences.edit();
            ed.putBoolean(key, true);
            SharedPreferencesCompat.apply(ed);
            return false;
        }
    }

    /**
     * Splits milliseconds into seconds, minutes, hours within the day, and whole days. Example:
     * 90061000 ms is 90061 s, giving [1, 1, 1, 1]. Java's truncating division makes negative
     * durations give negative parts.
     */
    public static long[] splitDuration(long duration) {
        long[] outs = new long[4];
        outs[0] = duration / 1000 % 60; // seconds
        outs[1] = duration / 1000 / 60 % 60; // minutes
        outs[2] = duration / 1000 / 60 / 60; // hours
        outs[3] = outs[2] / 24; // days
        outs[2] = outs[2] % 24; // remaining hours
        return outs;
    }

    /**
     * Get the next and sleep alarm.
     */
    public static Alarm[] findNextAlarms(Context context) {
        // Long.MAX_VALUE means nothing has been found yet, so a slot in the results stays null
        // when no alarm qualifies.
        long nextTime = Long.MAX_VALUE;
        Alarm nextAlarm = null;
        long nextSleepTime = Long.MAX_VALUE;
        Alarm nextSleepAlarm = null;
        boolean countdownShown = false;
        long currentTime = System.currentTimeMillis(); // use current time
        Alarm[] results = new Alarm[2];

        // Get enabled alarms
        Set<Alarm> alarms = new HashSet<>();
        Cursor cursor = queryEnabledAlarms(context.getContentResolver());
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        alarms.add(new Alarm(cursor));
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }

        // Iterate through alarms and find the next alarm to trigger
        for (Alarm alarm : alarms) {
            final long alarmTime = alarm.alarmTime;
            // Expired alarms with no day set are disabled and skipped. Repeating ones get a new
            // time in memory, and updateAlarmState writes a recomputed time back to the row with
            // the alarm enabled.
            if (alarmTime < currentTime) {
                // alarm has missed or expired
                if (!alarm.daysOfWeek.isAnyDaySet()) {
                    // Disable the expired alarm and compute the next scheduled
                    // alarm
                    Logger.debug("Disabling expired alarm set for " + Logger.formatTime(alarmTime));
                    updateAlarmState(context, alarm, false);
                    continue;
                } else {
                    // recompute the next trigger time for expired repeating alarms
                    alarm.alarmTime = getNextTriggerTime(alarm);
                    updateAlarmState(context, alarm, true);
                }
            }

            // Each enabled countdown alarm restarts the countdown service, but only voiceType 1
            // sets countdownShown. Without such an alarm the service is stopped after the loop,
            // even though it was just started with state 2.
            if (alarm.type == 10) {
                startCountdown(true, alarm, context);
                if (alarm.voiceType == 1)
                    countdownShown = true;
            }

            // the next trigger time
            if (alarm.alarmTime < nextTime) {
                nextTime = alarm.alarmTime;
                nextAlarm = alarm;
            }
            // the next sleep time
            long nextSleep = alarm.nextSleepTime();
            // A sleep time must be strictly after now to count, so sleep times already passed are
            // ignored.
            if (nextSleep > currentTime && nextSleep < nextSleepTime) {
                nextSleepTime = nextSleep;
                nextSleepAlarm = alarm;
            }
        }

        // stop the countdown service when no countdown alarm needs it
        if (!countdownShown) {
            context.stopService(new Intent(context, AlarmCountdownService.class));
        }

        // The app's current alarm is updated here on every refresh, including to null.
        AlarmApp.setCurrentAlarm(nextAlarm);

        results[0] = nextAlarm;
        results[1] = nextSleepAlarm;

        return results;
    }

    /**
     * Has no sort order; findNextAlarms and rescheduleExpired compare times themselves.
     */
    private static Cursor queryEnabledAlarms(ContentResolver cr) {
        return cr.query(AlarmColumns.CONTENT_URI, AlarmColumns.COLUMNS,
                "enabled=1", null, null);
    }

    /**
     * Shows the weekday before the time and follows the device 24-hour setting.
     */
    private static String formatDayTime(final Context context, Calendar calendar) {
        String skeleton = use24HourFormat(context) ? "E kk:mm" : "E h:mm aa";
        return calendar == null ? "" : (String) DateFormat.format(skeleton, calendar);
    }

    /**
     * Disables expired one-shot alarms and re-enables expired repeating alarms.
     */
    public static void rescheduleExpired(Context context) {
        // Applies the same expiry rules as findNextAlarms but does not call refreshAlarms, so
        // AlarmManager keeps its old schedule until something refreshes it.
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = queryEnabledAlarms(cr);
        long currentTime = System.currentTimeMillis();
        try {
            if (cursor.moveToFirst()) {
                do {
                    Alarm alarm = new Alarm(cursor);
                    if (alarm.alarmTime < currentTime) {
                        if (!alarm.daysOfWeek.isAnyDaySet()) {
                            Logger.debug("Disabling expired alarm set for " + Logger.formatTime(alarm.alarmTime));
                            updateAlarmState(context, alarm, false);
                        } else {
                            // updateAlarmState recomputes the trigger time itself when enabling,
                            // so the in-memory alarmTime does not need updating here.
                            updateAlarmState(context, alarm, true);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
    }

    private static void updateAlarmEnabled(Context context, int alarmId, boolean enabled) {
        Alarm alarm = getAlarm(context.getContentResolver(), alarmId);
        AlarmScheduler.updateAlarmState(context, alarm, enabled);
    }

    /**
     * Cancels each snoozed id whose saved time is later than timeInMillis. An id with no saved
     * time reads as 0 and is kept.
     */
    private static void cancelSnoozesBefore(Context context, long timeInMillis) {
        ensurePreferences(context);
        Set<String> snoozeAlarmIds = SharedPreferencesCompat.getStringSet(preferences, "snooze_ids",
                new HashSet<String>());
        for (String alarmId : snoozeAlarmIds) {
            if (timeInMillis < preferences.getLong(snoozeKey(alarmId), 0)) {
                cancelSnooze(context, preferences, Integer.parseInt(alarmId));
            }
        }
    }

    /**
     * Deletes an alarm from the database.
     */
    public static void deleteAlarm(Context context, Alarm alarm) {
        // A countdown alarm first sends the stop state to the countdown service. An id of -1 marks
        // an unsaved alarm, so nothing is deleted or refreshed.
        if (alarm.type == 10) {
            startCountdown(false, alarm, context);
        }
        int id = alarm.id;
        if (id != -1) {
            // Delete audio file
            File audio = AlarmApp.getFile(id + ".amr");
            if (audio.exists())
                audio.delete();
            ContentResolver cr = context.getContentResolver();
            AlarmScheduler.cancelAlarmNotification(context, id);
            // Delete from database
            cr.delete(ContentUris.withAppendedId(AlarmColumns.CONTENT_URI, id), "", null);
            // Notify the AlarmManagerService to update the alarms
            AlarmScheduler.refreshAlarms(context);
        }
    }

    /**
     * The alarm is sent as raw marshalled bytes under intent.extra.alarm_raw rather than as a
     * Parcelable, so the system can hold the extra without the Alarm class; receivers must
     * unmarshall it.
     */
    private static void scheduleAlert(Context context, Alarm alarm, long alarmTime) {
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.ralmetec.clock.ALARM_ALERT");

        // Pack the alarm into the Intent
        Parcel out = Parcel.obtain();
        alarm.writeToParcel(out, 0);
        out.setDataPosition(0);
        byte[] packed = out.marshall();
        out.recycle();
        intent.putExtra("intent.extra.alarm_raw", packed);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier ALARM_ALERT PendingIntent,
        // so one alert is armed at a time; cancelAllAlerts builds a matching intent to cancel it.
        am.set(AlarmManager.RTC_WAKEUP, alarmTime, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));

        // Add pre-alert only for worker alarm
        boolean isPreAlertSet = false;
        PendingIntent readyIntent;
        // Type 0 alarms with a nonzero sleepMode get a READY_ALERT one minute before. Example: an
        // alarm at 07:00 arms a broadcast at 06:59, if 06:59 is still ahead.
        if (ScheduleSettings.sleepMode != 0 && alarm.type == 0) {
            long preAlertTime = alarmTime - DateUtils.MINUTE_IN_MILLIS;
            if (preAlertTime > System.currentTimeMillis()) {
                isPreAlertSet = true;
                readyIntent = readyAlertIntent(context);
                am.set(AlarmManager.RTC_WAKEUP, preAlertTime, readyIntent);
            }
        }

        // In all other cases any earlier ready broadcast is cancelled, so it cannot fire for an
        // alarm that is no longer next.
        if (!isPreAlertSet) {
            // cancel any pending ready alert
            readyIntent = readyAlertIntent(context);
            am.cancel(readyIntent);
        }

        // Announces the change and writes NEXT_ALARM_FORMATTED as the weekday and time, then "@",
        // then the app name.
        broadcastAlarmChanged(context, true);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(alarmTime);
        String timeString = formatDayTime(context, calendar);
        timeString += "@" + context.getString(R.string.eys_app_name);
        setNextAlarmFormatted(context, timeString);
    }

    /**
     * Enables or disables an alarm in the database.
     */
    public static void updateAlarmState(Context context, Alarm alarm, boolean enable) {
        // A null alarm is ignored. Enabling writes a recomputed alarmtime and the alarm's date;
        // hour and minutes are not written. The caller must call refreshAlarms itself.
        if (alarm != null) {
            ContentResolver cr = context.getContentResolver();
            ContentValues values = new ContentValues(2);

            values.put("enabled", enable ? 1 : 0);
            if (enable) {
                values.put("alarmtime", getNextTriggerTime(alarm));
                values.put("date", alarm.date);
            } else {
                // Disabling clears the alarm's notification, and for a countdown alarm sends the
                // stop state to the countdown service.
                cancelAlarmNotification(context, alarm.id);
                if (alarm.type == 10) {
                    startCountdown(enable, alarm, context);
                }
            }
            cr.update(ContentUris.withAppendedId(AlarmColumns.CONTENT_URI, alarm.id), values, null, null);
        }
    }

    static void setNextAlarmFormatted(Context context, String formatted) {
        Settings.System.putString(context.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, formatted);
    }

    private static void broadcastAlarmChanged(Context context, boolean on) {
        Intent alarmChanged = new Intent("android.intent.action.ALARM_CHANGED");
        alarmChanged.putExtra("alarmSet", on);
        context.sendBroadcast(alarmChanged);
    }

    /**
     * For repeating alarms, one day is added to the stored alarmTime, daysUntilAlarm moves it to
     * the next selected day, and the time is reset to the alarm's hour and minute on that day.
     * Example: fired Monday at 07:00; Tuesday is checked, and if daysUntilAlarm returns 1 the
     * result is Wednesday at 07:00.
     */
    public static long advanceAlarm(Context context, Alarm alarm) {
        final AlarmDays alarmDays = alarm.daysOfWeek;
        if (alarmDays.isAnyDaySet()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(alarm.alarmTime);
            // increment current triggered day by 1
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            // next alarm day
            int nextDay = alarmDays.daysUntilAlarm(calendar);
            // add difference day to calendar
            calendar.add(Calendar.DAY_OF_MONTH, nextDay);
            calendar = CalendarUtils.startOfDay(calendar);
            calendar.set(Calendar.HOUR_OF_DAY, alarm.hour);
            calendar.set(Calendar.MINUTE, alarm.minutes);
            alarm.alarmTime = calendar.getTimeInMillis();
        } else {
            // One-shot alarms take the next by-days time with the date ignored and add a day. If
            // the stored time is already at or after that, they use the stored time plus a day
            // instead, so the result is never earlier than one day past the computed trigger.
            Calendar calendar = computeAlarmCalendar(alarm.type, alarm.hour, alarm.minutes, alarm.daysOfWeek, 0);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            if (alarm.alarmTime >= calendar.getTimeInMillis()) {
                // move at least one day past the current alarm time
                calendar.setTimeInMillis(alarm.alarmTime);
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }
            alarm.alarmTime = calendar.getTimeInMillis();
        }
        // Saves without recalculation so the advanced time is kept, triggers a refresh, and
        // returns that time.
        return saveAlarm(context, alarm, false);
    }

    /**
     * Refresh alarm and sleep alarm alert.
     */
    public static void refreshAlarms(Context context) {
        // Sets the next alert notification
        Alarm[] nextAlarms = findNextAlarms(context);
        Alarm nextAlarm = nextAlarms[0];
        if (null != nextAlarm) {
            scheduleAlert(context, nextAlarm, nextAlarm.alarmTime);
        } else {
            cancelAllAlerts(context);
        }
        Alarm nextSleepAlarm = nextAlarms[1];
        if (null != nextSleepAlarm) {
            // The sleep broadcast is set up or cancelled separately from the main alert, using the
            // alarm's nextSleepTime.
            scheduleSleepAlert(context, nextSleepAlarm, nextSleepAlarm.nextSleepTime());
        } else {
            cancelSleepAlert(context);
        }
    }

    /**
     * Packs the alarm the same way scheduleAlert does, under the SLEEP_ALERT action. Request code
     * 0 with FLAG_CANCEL_CURRENT replaces the previous sleep alert, and
     * FLAG_INCLUDE_STOPPED_PACKAGES is not added here.
     */
    private static void scheduleSleepAlert(Context context, Alarm sleepAlarm, long scheduleTime) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.ralmetec.clock.SLEEP_ALERT");
        // Pack the alarm into the Intent
        Parcel out = Parcel.obtain();
        sleepAlarm.writeToParcel(out, 0);
        out.setDataPosition(0);
        byte[] packed = out.marshall();
        out.recycle();
        intent.putExtra("intent.extra.alarm_raw", packed);
        am.set(AlarmManager.RTC_WAKEUP, scheduleTime, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));
    }

    /**
     * Asks and marks in one step, so each key returns false the first time and true on every later
     * call.
     */
    private static boolean checkAndMarkFlag(final Context context, final String key) {
        return checkAndSetFlag(context, key, true);
    }

    /**
     * Queries other alarms in the same hour within 5 minutes of the given alarm
     *
     * @return list of alarms matching where clause or empty list if
     * none found.
     */
    public static ArrayList findConflictingAlarms(final Context context, Alarm current) {
        // Any exception while reading returns the rows read so far, after the cursor is closed.
        ArrayList alarms;
        Cursor cursor = AlarmScheduler.queryConflictingAlarms(context.getContentResolver(), current);
        alarms = new ArrayList();
        // extract alarms from cursor
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    alarms.add(new Alarm(cursor));
                }
            } catch (Exception e) {
                return alarms;
            } finally {
                cursor.close();
            }
        }
        return alarms;
    }

    /**
     * Builds PendingIntents matching the ones scheduleAlert used, by action and request code, so
     * cancelling them removes the armed alert and ready broadcasts. It then announces alarmSet
     * false and clears the status setting.
     */
    static void cancelAllAlerts(Context context) {
        final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(PendingIntent.getBroadcast(context, 0,
                new Intent("com.ralmetec.clock.ALARM_ALERT"),
                PendingIntent.FLAG_CANCEL_CURRENT));
        am.cancel(readyAlertIntent(context));
        broadcastAlarmChanged(context, false);
        setNextAlarmFormatted(context, "");
    }

    /**
     * Recalculates before saving, so an enabled alarm gets a fresh trigger time and date.
     */
    public static long reenableAlarm(Context context, Alarm alarm) {
        return saveAlarm(context, alarm, true);
    }

    /**
     * Cancels the sleep alert.
     */
    static void cancelSleepAlert(Context context) {
        // Matches the SLEEP_ALERT PendingIntent from scheduleSleepAlert by action and request
        // code, so it cancels any armed sleep alert.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(PendingIntent.getBroadcast(context, 0, new Intent("com.ralmetec.clock.SLEEP_ALERT"), PendingIntent.FLAG_CANCEL_CURRENT));
    }

    /**
     * Stores the current time as the last replay; getLastReplay returns 0 if this has never run.
     */
    public static void recordReplay(Context context) {
        ensurePreferences(context);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putLong("record_replay", System.currentTimeMillis());
        SharedPreferencesCompat.apply(ed);
    }

    public static long getLastReplay(Context context) {
        ensurePreferences(context);
        return preferences.getLong("record_replay", 0);
    }

    /**
     * A stored version above 10 is divided by 10 and compared with the app's version code.
     * Example: a stored 125 gives 12; if the app's code is 12 or more, the stored values are reset
     * and 0 is returned, otherwise 125 is returned.
     */
    public static int checkVersion(Context context) {
        ensurePreferences(context);
        int version = preferences.getInt("version", 0);
        if (version > 10 && AlarmApp.getVersionCode() >= version / 10) {
            saveVersion(context, 0, "", "");
            version = 0;
        }
        return version;
    }

    /**
     * Returns name and description, each an empty string when never saved.
     */
    public static String[] getVersionInfo(Context context) {
        ensurePreferences(context);
        return new String[]{
                preferences.getString("version_name", ""),
                preferences.getString("version_desc", "")
        };
    }

    /**
     * Each of these checks returns false the first time its key is asked and true afterwards,
     * because asking records the key.
     */
    public static boolean isWorkingTypeWizardDone(Context context) {
        return checkAndMarkFlag(context, "wizard_working_type");
    }

    public static boolean isShortcutCreated(Context context) {
        return checkAndMarkFlag(context, "create_short_cut");
    }

    public static boolean isScrollRightDone(Context context) {
        return checkAndMarkFlag(context, "scroll_right");
    }

    public static boolean isScrollLeftDone(Context context) {
        return checkAndMarkFlag(context, "scroll_left");
    }

    public static boolean isWizard1Done(Context context) {
        return checkAndMarkFlag(context, "wizard1");
    }

    public static boolean isWizard2Done(Context context) {
        return checkAndMarkFlag(context, "wizard2");
    }

    public static boolean use24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    /**
     * Always uses the same action and request code, so the PendingIntent cancelled in
     * scheduleAlert and cancelAllAlerts matches the one set earlier.
     */
    private static PendingIntent readyAlertIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent("com.ralmetec.clock.READY_ALERT"), PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Opens the private "AlarmClock" preferences once from the first context; later contexts are
     * not used.
     */
    private static void ensurePreferences(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("AlarmClock", Context.MODE_PRIVATE);
        }
    }
}
