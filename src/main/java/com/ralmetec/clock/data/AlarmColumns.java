/*
 * Publishes the alarm table's column names and the content URI on which insertAlarm builds each
 * new alarm row's URI by appending its row id.
 */
package com.ralmetec.clock.data;

import android.net.Uri;
import android.provider.BaseColumns;

public class AlarmColumns implements BaseColumns {
    public static final String[] COLUMNS = new String[] { "_id", "hour",
            "minutes", "daysofweek", "alarmtime", "enabled", "snooze",
            "message", "alert", "type", "voice", "lastalarm", "voicetype",
            "date" };
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.ralmetec.clock/alarm");
}
