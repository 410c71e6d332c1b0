/*
 * Reads, inserts and deletes voice memo rows through a ContentResolver at
 * VoiceMemoColumns.CONTENT_URI. It maps a VoiceMemo's date, length, title and type to columns of
 * those names. Both queries sort by type, then by date newest first.
 */
package com.ralmetec.clock.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ralmetec.clock.data.VoiceMemo;
import com.ralmetec.clock.data.VoiceMemoColumns;

public class VoiceMemoStore {
    private static ContentValues toContentValues(VoiceMemo memo) {
        // The capacity of 4 matches the four columns put below; the id is not written.
        ContentValues values = new ContentValues(4);
        values.put("date", memo.date);
        values.put("length", memo.length);
        values.put("title", memo.title);
        values.put("type", memo.type);
        return values;
    }

    public static Cursor queryAll(ContentResolver cr) {
        return cr.query(VoiceMemoColumns.CONTENT_URI,
                VoiceMemoColumns.PROJECTION,
                null,
                null,
                "type, date DESC");
    }

    /**
     * Returns memos dated strictly after date, ordered by type, then newest first within each
     * type.
     */
    public static Cursor queryAfter(ContentResolver cr, long date) {
        return cr.query(VoiceMemoColumns.CONTENT_URI,
                VoiceMemoColumns.PROJECTION,
                "date > " + date,
                null,
                "type, date DESC");
    }

    public static void deleteById(Context ctx, int memoId) {
        // An id of -1 means no stored row, so nothing is deleted. Otherwise the row is addressed
        // by appending the id to the URI, with an empty selection.
        if (memoId != -1) {
            ctx.getContentResolver()
                    .delete(ContentUris.withAppendedId(
                                    VoiceMemoColumns.CONTENT_URI, memoId),
                            "", null);
        }
    }

    public static void insert(Context ctx, VoiceMemo voiceMemo) {
        ContentValues values = VoiceMemoStore.toContentValues(voiceMemo);
        Uri uri = ctx.getContentResolver().insert(VoiceMemoColumns.CONTENT_URI,
                values);

        // parseId reads the new row id from the returned URI's last path segment. The value is
        // narrowed from long to int before being stored back into the memo.
        voiceMemo.id = (int)ContentUris.parseId(uri);
    }
}
