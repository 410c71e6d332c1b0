/*
 * Owns the SQLite file holding alarms and voice memos. On first open it builds both tables, seeds
 * two alarms and installs a trigger. Any schema version change discards everything and rebuilds.
 * The insert helpers write through the writable database and return a content URI carrying the new
 * row id, or throw on failure.
 */
package com.ralmetec.clock.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

class AlarmDatabaseHelper extends SQLiteOpenHelper {
    public AlarmDatabaseHelper(Context context) {
        super(context, "dxalarms.db", null, 1);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE alarms (_id INTEGER PRIMARY KEY,hour INTEGER, minutes INTEGER, daysofweek INTEGER, alarmtime INTEGER, enabled INTEGER, snooze INTEGER, message TEXT, alert TEXT, type INTEGER, voice TEXT, date LONG, lastalarm LONG, islunar INTEGER, voicetype INTEGER);");
        String insertAlarms = "INSERT INTO alarms (hour, minutes, daysofweek, alarmtime, enabled, snooze,  message, type, voice, date, islunar, alert, voicetype) VALUES ";
        // Seeds a disabled 7:30 alarm whose days value 128 means working days, with snooze 10 and
        // empty text fields; the next row is the same alarm at 9:30 with 256, meaning rest days.
        db.execSQL(insertAlarms + "(" + "7, 30, " + 128 + ", " + 0 + ", " + 0
                + ", " + 10 + ", '', " + 0 + ", '', " + 0 + ", " + 0 + ", '', "
                + 0 + ");");
        db.execSQL(insertAlarms + "(" + "9, 30, " + 256 + ", " + 0 + ", " + 0
                + ", " + 10 + ", '', " + 0 + ", '', " + 0 + ", " + 0 + ", '', "
                + 0 + ");");
        db.execSQL("CREATE TABLE voicememos (_id INTEGER PRIMARY KEY,title TEXT, length INTEGER, type INTEGER, date LONG);");
        // After an insert with a non-empty voice, rewrites voice to the new row id plus .amr, so
        // row 5 gets 5.amr; the seeded rows have empty voice and precede the trigger.
        db.execSQL("CREATE TRIGGER trig_alarms_insert AFTER INSERT ON alarms\nFOR EACH ROW WHEN NEW.voice is not null and NEW.voice != ''\nBEGIN\nUPDATE alarms set voice = _id || '.amr' WHERE rowid=NEW.rowid;\nEND;");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops rather than migrates, so an upgrade loses every stored alarm and memo.
        db.execSQL("DROP TABLE IF EXISTS alarms");
        db.execSQL("DROP TABLE IF EXISTS voicememos");
        db.execSQL("DROP TRIGGER IF EXISTS trig_alarms_insert");
        onCreate(db);
    }

    Uri insertAlarm(ContentValues values) {
        // insert returns -1 on failure; message is the null-column hack, so empty ContentValues
        // still yield a row.
        long rowId = getWritableDatabase().insert("alarms", "message", values);
        if (rowId >= 0) {
            return ContentUris.withAppendedId(AlarmColumns.CONTENT_URI, rowId);
        }
        throw new SQLException("Failed to insert row");
    }

    Uri insertVoiceMemo(ContentValues values) {
        long rowId = getWritableDatabase().insert("voicememos", "title", values);
        if (rowId >= 0) {
            return ContentUris.withAppendedId(VoiceMemoColumns.CONTENT_URI,
                    rowId);
        }
        throw new SQLException("Failed to insert row");
    }
}
