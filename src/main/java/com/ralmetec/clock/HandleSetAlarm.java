/*
 * Handles the system SET_ALARM intent and then finishes at once. Without an hour extra it just
 * opens AlarmPanelActivity. With one, it looks for a non-repeating alarm with the same hour,
 * minutes and message and reuses it; if none is found, it inserts a new enabled row. Either way
 * applyAlarm enables the alarm, shows the schedule toast and, unless EXTRA_SKIP_UI is set, opens
 * the alarm panel for it.
 */
package com.ralmetec.clock;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.AlarmClock;

import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.data.AlarmColumns;
import com.ralmetec.clock.data.AlarmDays;
import com.ralmetec.clock.util.AlarmScheduler;
import ixsavel.alarm.AlarmEditFragment;

import java.util.Calendar;

/**
 * Small activity that handles SET_ALARM intents by creating a specified
 * alarm and then finishing.
 */
public class HandleSetAlarm extends Activity {
    
    /**
     * Builds the Alarm from the first row only. It returns false for a null or empty cursor, which
     * tells onCreate to create a new alarm. displayToast controls only the enabling; the toast is
     * shown either way.
     */
    private boolean applyAlarm(final Cursor cursor, final long alarmTime, 
            final boolean displayToast, final boolean skipUi) {
        if (cursor != null && cursor.moveToFirst()) {
            final Alarm alarm = new Alarm(cursor);

            // Enable the alarm
            if(displayToast) {
                AlarmScheduler.setAlarmEnabledById(this, alarm.id, true);
            }

            // The toast shows the time computed in onCreate, not a time read from the row.
            AlarmEditFragment.showScheduleToast(this, alarmTime, 
                    alarm.getLabel(getApplicationContext()));
            
            if(!skipUi) {
                Intent i = new Intent(this, AlarmPanelActivity.class);
                i.putExtra("intent.extra.alarm", alarm);
                startActivity(i);
            }
            
            return true;
        }
        
        return false;
    }
    
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Intent intent = getIntent();
        // Any launch that is not SET_ALARM is closed without doing anything.
        if (intent == null || !AlarmClock.ACTION_SET_ALARM.equals(intent.getAction())) {
            finish();
            return;
        }
        
        if (!intent.hasExtra(AlarmClock.EXTRA_HOUR)) {
            startActivity(new Intent(this, AlarmPanelActivity.class));
            finish();
        } else {
            final Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());
            
            // A missing EXTRA_MINUTES falls back to the current minute, so hour 7 alone at 10:42
            // gives 7:42.
            int hour = intent.getIntExtra(AlarmClock.EXTRA_HOUR, now.get(Calendar.HOUR_OF_DAY));
            int minutes = intent.getIntExtra(AlarmClock.EXTRA_MINUTES, now.get(Calendar.MINUTE));
            boolean skipUi = intent.getBooleanExtra(AlarmClock.EXTRA_SKIP_UI, false);
            String message = intent.getStringExtra(AlarmClock.EXTRA_MESSAGE);
            if(message == null) {
                message = "";
            }
            
            // Computed for no repeat days (AlarmDays(0)), and used for both the toast and the new
            // row's alarmtime column.
            final long alarmTime = AlarmScheduler.computeAlarmCalendar(
            		1, hour, minutes, new AlarmDays(0), 0L).getTimeInMillis();
            
            // Scan through all existing alarms to
            // look for potential duplicates; if we find identical alarm,
            // enable it rather than creating a new one.
            Cursor c = null;
            try {
                // Hour and minutes are integers placed in the SQL; the message is bound as an
                // argument. For 7:30 "Wake", only rows with hour=7, minutes=30, daysofweek=0 and
                // message "Wake" match, so a repeating 7:30 alarm is not reused.
                c = getContentResolver().query(
                        AlarmColumns.CONTENT_URI, AlarmColumns.COLUMNS,
                        "hour=" + hour + " AND " 
                        + "minutes=" + minutes + " AND "
                        + "daysofweek=0 AND "
                        + "message=?", new String [] { message }, null);
                // The finally block still closes the cursor after this early return.
                if(applyAlarm(c, alarmTime, true, skipUi)) {
                    finish();
                    return;
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }

            ContentResolver resolver = getContentResolver();
            // No matching alarm.  Create a new alarm.
            
            ContentValues values = new ContentValues();
            // New row: enabled, snooze flag 1 and no repeat days, matching the duplicate query
            // above so a later identical request finds it.
            values.put("hour", hour);
            values.put("minutes", minutes);
            values.put("message", message);
            values.put("enabled", 1);
            values.put("snooze", 1);
            values.put("daysofweek", 0);
            values.put("alarmtime", alarmTime);

            // A null Uri means the insert failed; the activity then just finishes, with no toast
            // and no panel.
            final Uri uri = resolver.insert(AlarmColumns.CONTENT_URI, values);
            if (uri != null) {        
                c = null;
                try {
                    // Re-reads the inserted row so applyAlarm gets an Alarm with the id assigned
                    // by the provider.
                    c = resolver.query(uri, AlarmColumns.COLUMNS, null, null, null);
                    // Enabling the new row again runs refreshAlarms, which arms it.
                    applyAlarm(c, alarmTime, true, skipUi);
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
            finish();
        }
    }
}
