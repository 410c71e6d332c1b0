/*
 * Models an alarm and converts it among four forms: a cursor row read by column position, a
 * Parcel, a JSON object, and a copy made by a Parcel round trip. The Parcel and JSON forms carry
 * the same stored fields, but only the Parcel keeps demo, and no form keeps dismissed,
 * fullScreenDisabled or selected. The time helpers derive display text and next ring times from
 * hour, minutes, daysOfWeek, alarmTime, date and flags, leaning on AlarmScheduler and AlarmDays
 * for the repeat-day logic.
 */
package com.ralmetec.clock.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.ralmetec.clock.AlarmApp;
import com.ralmetec.clock.R;
import com.ralmetec.clock.util.AlarmScheduler;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One alarm row. Types: 0 wake-up, 1 common, 10 countdown (minutes then holds the length in
 * seconds). Equality and hash use only id, so a copy equals its original.
 */
public final class Alarm implements Parcelable, Comparable<Alarm> {
    /**
     * CountdownTimeReceiver rebuilds alarms from raw Parcel bytes through this creator.
     */
    public static final Parcelable.Creator<Alarm> CREATOR = new AlarmCreator();

    /**
     * Every alarm starts at -1, and equality uses the id alone, so two unsaved alarms are equal
     * and hash alike.
     */
    public int id = -1;
    public int type;
    public int hour;
    public int minutes;
    public AlarmDays daysOfWeek = new AlarmDays(0);
    /** Next ring time in epoch millis. */
    public long alarmTime;
    public boolean enabled;
    /** Minutes; 10 as for the seeded alarms and an unreadable editor entry. */
    public int snooze = 10;
    public String message;
    /** Ringtone; null means silent. A new alarm starts with the Settings' default ringtone. */
    public Uri alert = ScheduleSettings.ringtoneUri;
    /** Recording file name in the files dir, such as "5.amr". */
    public String voice;
    /** Low 8 bits: the sleep reminder setting of a wake-up alarm. Stored in column lastalarm. */
    public long flags;
    /** Countdown: 1 shows the status-bar countdown. Others: memo replay mode 0 none, 1 new, 2 all. */
    public int voiceType;
    /** Day of a one-time alarm, millis at 00:00; 0 when unset. */
    public long date;

    /** A preview: not reloaded from the database, and its snoozes are not stored. */
    public boolean demo;
    /**
     * dismissed, fullScreenDisabled and selected live only in this object: no cursor, Parcel or
     * JSON form carries them, so copy() returns them as false.
     */
    public boolean dismissed;
    public boolean fullScreenDisabled;
    public boolean selected;

    public Alarm() {
    }

    /**
     * Reads by position in AlarmColumns.COLUMNS.
     */
    public Alarm(Cursor c) {
        // The index order must match AlarmColumns.COLUMNS; a reordered column list would load
        // values into the wrong fields.
        id = c.getInt(0);
        hour = c.getInt(1);
        minutes = c.getInt(2);
        daysOfWeek = new AlarmDays(c.getInt(3));
        alarmTime = c.getLong(4);
        // Only the stored value 1 counts as enabled.
        enabled = c.getInt(5) == 1;
        snooze = c.getInt(6);
        message = c.getString(7);
        // parseAlert turns a stored "silent" back into null, and a null or empty cell into the
        // current default ringtone.
        alert = parseAlert(c.getString(8));
        type = c.getInt(9);
        voice = c.getString(10);
        flags = c.getLong(11);
        voiceType = c.getInt(12);
        date = c.getLong(13);
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them.
     */
    public Alarm(Parcel p) {
        id = p.readInt();
        type = p.readInt();
        hour = p.readInt();
        minutes = p.readInt();
        daysOfWeek = new AlarmDays(p.readInt());
        alarmTime = p.readLong();
        enabled = p.readInt() == 1;
        snooze = p.readInt();
        message = p.readString();
        // A null alert written by writeParcelable reads back as null, so a silent alarm stays
        // silent.
        alert = p.readParcelable(null);
        voice = p.readString();
        flags = p.readLong();
        voiceType = p.readInt();
        date = p.readLong();
        // demo is read last because writeToParcel writes it last; a field added on one side must
        // go to the same place on the other.
        demo = p.readInt() == 1;
    }

    public void writeToParcel(Parcel p, int flag) {
        p.writeInt(id);
        p.writeInt(type);
        p.writeInt(hour);
        p.writeInt(minutes);
        p.writeInt(daysOfWeek.getDays());
        p.writeLong(alarmTime);
        p.writeInt(enabled ? 1 : 0);
        p.writeInt(snooze);
        p.writeString(message);
        p.writeParcelable(alert, flag);
        p.writeString(voice);
        p.writeLong(flags);
        p.writeInt(voiceType);
        p.writeLong(date);
        p.writeInt(demo ? 1 : 0);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * "silent" stands for no ringtone; an empty or missing value for the default one.
     */
    private static Uri parseAlert(String alert) {
        if ("silent".equals(alert)) {
            return null;
        }
        // isEmpty covers both a null cursor cell and the empty string that optString gives for a
        // missing key, so either yields the default ringtone.
        if (TextUtils.isEmpty(alert)) {
            return ScheduleSettings.ringtoneUri;
        }
        return Uri.parse(alert);
    }

    public Alarm copy() {
        Parcel p = Parcel.obtain();
        try {
            writeToParcel(p, 0);
            // Rewinds to the start; otherwise the constructor would read from the end of the
            // written data.
            p.setDataPosition(0);
            return new Alarm(p);
        } finally {
            // In finally, so the parcel goes back to the pool even when reading throws.
            p.recycle();
        }
    }

    public boolean equals(Object o) {
        // Alarm is final, so instanceof keeps equals symmetric, and a result of copy() equals its
        // source.
        return (o instanceof Alarm) && id == ((Alarm) o).id;
    }

    public int hashCode() {
        return id;
    }

    /**
     * Orders by time of day, then id.
     */
    public int compareTo(Alarm other) {
        // Minutes since midnight: 7:30 against 6:45 gives 450 - 405 = 45, so 7:30 sorts later;
        // equal times fall back to id order.
        int diff = (hour * 60 + minutes) - (other.hour * 60 + other.minutes);
        return diff != 0 ? diff : id - other.id;
    }

    /**
     * Same type, time and repeat days.
     */
    public boolean matches(Alarm other) {
        // Ignores id, enabled, message and date, so an edited copy and its source still match.
        return type == other.type && hour == other.hour && minutes == other.minutes
                && daysOfWeek.getDays() == other.daysOfWeek.getDays();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The message, or the default title of the type when there is none.
     */
    public String getLabel(Context context) {
        if (!TextUtils.isEmpty(message)) {
            return message;
        }
        // Only types 0, 1 and 10 have their own title; any other type gets the default label.
        switch (type) {
        case 0:
            return context.getString(R.string.eys_new_wakeup_alarm);
        case 1:
            return context.getString(R.string.eys_new_common_alarm);
        case 10:
            return context.getString(R.string.eys_new_countdown_alarm);
        }
        return context.getString(R.string.eys_default_label);
    }

    public String getTimeText() {
        // Zero-padded, so hour 7 and minute 5 give "07:05".
        return String.format("%02d:%02d", hour, minutes);
    }

    /**
     * Length of a countdown, such as "1:02:03" or "02:03".
     */
    public String getCountdownText() {
        // minutes holds seconds for a countdown, hence the factor of 1000. Days fold into hours,
        // so one day and one hour shows as "25:00:00" rather than wrapping.
        long[] parts = AlarmScheduler.splitDuration(minutes * 1000L);
        long hours = parts[3] * 24 + parts[2];
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, parts[1], parts[0]);
        }
        return String.format("%02d:%02d", parts[1], parts[0]);
    }

    public String getDaysText() {
        // A one-time alarm shows its stored day; any other alarm shows the day of its next ring
        // time.
        return formatDate(date > 0 ? date : alarmTime);
    }

    public Calendar getTriggerDate() {
        return toCalendar(alarmTime);
    }

    public boolean isToday() {
        Calendar next = toCalendar(alarmTime);
        Calendar now = Calendar.getInstance();
        // Compares year and day of year in the default time zone; the time of day plays no part.
        return next.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && next.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The next occurrence of the time, ignoring a stored date.
     */
    public Calendar nextCalendar() {
        // The trailing 0 is the date AlarmScheduler gets, so a stored day plays no part here.
        return AlarmScheduler.computeAlarmCalendar(type, hour, minutes, daysOfWeek, 0);
    }

    /**
     * For a one-time alarm whose date and time have passed: the next occurrence of its time, today
     * or tomorrow. 0 otherwise.
     */
    public long getOverdueTime() {
        // Countdowns, repeating alarms and alarms with no stored day are never overdue.
        if (type == 10 || !daysOfWeek.isNever() || date <= 0) {
            return 0;
        }
        Calendar cal = toCalendar(date);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minutes);
        // A date and time still ahead is not overdue yet.
        if (cal.getTimeInMillis() > System.currentTimeMillis()) {
            return 0;
        }
        // With the stored day yesterday at 07:00 and the time now 09:00, this gives tomorrow at
        // 07:00.
        return toCalendar(hour, minutes).getTimeInMillis();
    }

    /**
     * When the sleep reminder of a wake-up alarm rings: the tens of the setting are hours before
     * the alarm, a non-zero unit adds half an hour. 0 when none is set.
     */
    public long nextSleepTime() {
        // Only the low byte is read; higher bits of flags play no part here.
        int sleep = (int) (flags & 0xFF);
        if (type != 0 || !enabled || sleep == 0) {
            return 0;
        }
        // A setting of 85 gives alarmTime minus 8 h and 30 min; 80 gives exactly 8 h, and 5 gives
        // 30 min.
        return alarmTime - (sleep / 10) * 3600000L - (sleep % 10 > 0 ? 1800000L : 0);
    }

    /**
     * No ringtone, no volume, or a silent ringer that the alarm does not override.
     */
    public boolean isSilent(boolean silentMode) {
        // A zero alarmVolume makes every alarm silent, whatever its ringtone.
        return alert == null || ScheduleSettings.alarmVolume == 0
                || (silentMode && !ScheduleSettings.alarmInSilentMode);
    }

    public boolean hasRecording() {
        return isValidRecording(voice);
    }

    /**
     * Its own recording, or replay of the voice memos.
     */
    public boolean hasVoiceMemo() {
        // A voiceType of 1 or 2 asks for memo replay, so it counts even without a recording file.
        return type != 10 && (voiceType != 0 || hasRecording());
    }

    public boolean isValidRecording(String name) {
        // A name of "___" counts as no recording, as does a file that no longer exists.
        return !TextUtils.isEmpty(name) && !"___".equals(name) && AlarmApp.getFile(name).exists();
    }

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("_id", id);
            o.put("type", type);
            o.put("hour", hour);
            o.put("minutes", minutes);
            o.put("daysofweek", daysOfWeek.getDays());
            o.put("alarmtime", alarmTime);
            o.put("enabled", enabled);
            o.put("snooze", snooze);
            o.put("message", message);
            // Null is written as "silent", so parseAlert in loadFromJson turns it back into null.
            o.put("alert", alert == null ? "silent" : alert.toString());
            o.put("voice", voice);
            // The key matches the database column that holds flags.
            o.put("lastalarm", flags);
            o.put("voicetype", voiceType);
            o.put("date", date);
        } catch (JSONException e) {
            // On a JSONException the object is still returned, holding the keys put so far.
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Missing keys become 0, false or "".
     */
    public void loadFromJson(JSONObject o) {
        // demo and the view-only flags keep their values. snooze becomes 0, not the field's
        // default of 10, when the key is missing.
        id = o.optInt("_id");
        type = o.optInt("type");
        hour = o.optInt("hour");
        minutes = o.optInt("minutes");
        daysOfWeek = new AlarmDays(o.optInt("daysofweek"));
        alarmTime = o.optLong("alarmtime");
        enabled = o.optBoolean("enabled");
        snooze = o.optInt("snooze");
        message = o.optString("message");
        alert = parseAlert(o.optString("alert"));
        voice = o.optString("voice");
        flags = o.optLong("lastalarm");
        voiceType = o.optInt("voicetype");
        date = o.optLong("date");
    }

    public static Calendar toCalendar(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        return cal;
    }

    /**
     * The next h:m from now, today or tomorrow.
     */
    public static Calendar toCalendar(int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        // Keeps the current instant before cal is moved to the requested time.
        Calendar now = (Calendar) cal.clone();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // "Not after" includes equal times. Asked at 08:15:20 for 8:15, cal is 08:15:00, already
        // past, so the result moves to tomorrow.
        if (!cal.after(now)) {
            // Adding to DAY_OF_YEAR carries into the next month and year on their last day.
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        return cal;
    }

    /**
     * The day of the calendar, as millis at 00:00.
     */
    public static long toMillis(Calendar cal) {
        // Calendar months count from 0 while the int overload counts from 1, hence the + 1.
        return toMillis(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH), false);
    }

    /**
     * Millis at 00:00 of the day; month runs from 1. Every caller passes a solar date (lunar
     * false).
     */
    public static long toMillis(int year, int month, int day, boolean lunar) {
        Calendar cal = Calendar.getInstance();
        // clear zeroes the hour, minute, second and millisecond, so the result is local midnight
        // of that day.
        cal.clear();
        cal.set(year, month - 1, day);
        return cal.getTimeInMillis();
    }

    public static String formatDate(long millis) {
        // Four-digit year, then zero-padded month and day, joined by hyphens, in the default time
        // zone.
        return DateFormat.format("yyyy-MM-dd", millis).toString();
    }
}
