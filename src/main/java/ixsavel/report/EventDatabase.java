/*
 * Lazily opened SQLite table of JSON event texts, one file per store name. Events are appended
 * with add, read oldest first by fetchBatch as one JSON array text plus the last row id, and
 * dropped up to that id by remove. Every method opens the database itself, so calls may follow
 * close.
 */
package ixsavel.report;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * One SQLite file of stored events, named after its store ("o" offline, "r" realtime), read out in batches
 * in the order they were added.
 */
final class EventDatabase {

    private final Context context;
    private final String name;
    private SQLiteDatabase db;

    EventDatabase(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /**
     * Does nothing while already open; close sets db back to null so the next call reopens the
     * file.
     */
    void open() {
        if (db == null) {
            db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
            // AUTOINCREMENT never reuses ids, so ordering by _id is insertion order and remove(id)
            // can never hit rows added after that batch.
            db.execSQL("CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)");
        }
    }

    void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    boolean isEmpty() {
        open();
        // True only when the table has zero rows.
        return DatabaseUtils.queryNumEntries(db, "events") == 0;
    }

    void add(String data) {
        open();
        ContentValues values = new ContentValues();
        values.put("data", data);
        db.insert("events", null, values);
    }

    /**
     * The oldest events, at most max of them, or null when there is none.
     */
    EventBatch fetchBatch(int max) {
        open();
        // Sorted by _id ascending with max as the LIMIT text, so it returns the oldest max rows.
        Cursor c = db.query("events", new String[] {"_id", "data"}, null, null, null, null, "_id", String.valueOf(max));
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            StringBuilder data = new StringBuilder("[");
            do {
                // The first row adds no comma; for example rows 4 with {a} and 5 with {b} build
                // [{a},{b}].
                data.append(c.isFirst() ? "" : ",").append(c.getString(1));
            } while (c.moveToNext());
            // The last row has the highest id of the batch, 5 in the example, which becomes the
            // batch id.
            c.moveToLast();
            return new EventBatch(c.getLong(0), data.append(']').toString());
        } finally {
            c.close();
        }
    }

    /**
     * Drops the events up to and including the given id, i.e. a batch that was sent.
     */
    void remove(long id) {
        open();
        // Deletes every row with an id at or below the given one, so rows added during the upload
        // remain.
        db.delete("events", "_id <= ?", new String[] {String.valueOf(id)});
    }
}
