/*
 * Serves the alarms and voicemomos tables through content URIs, so other components read and
 * change them through a ContentResolver instead of opening the database. Every call first maps the
 * URI to a code through MATCHER; table() picks the table from that code, and where() and args()
 * add an _id restriction for row URIs. Queries register the request URI for notifications, and
 * insert, update and delete signal a change on that URI once data has changed.
 */
package com.ralmetec.clock.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Content provider of content://com.ralmetec.clock: alarm and alarm/# over the alarms table,
 * voice and voice/# over the voicememos table of AlarmDatabaseHelper.
 */
public class AlarmProvider extends ContentProvider {
    /**
     * Even codes are tables, odd codes single rows; 0 and 1 are alarms, 2 and 3 voice memos.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("com.ralmetec.clock", "alarm", 0);
        MATCHER.addURI("com.ralmetec.clock", "alarm/#", 1);
        MATCHER.addURI("com.ralmetec.clock", "voice", 2);
        MATCHER.addURI("com.ralmetec.clock", "voice/#", 3);
    }

    /**
     * Created in onCreate, which runs before any other call; query, update and delete take a
     * database from it, and insert hands the row to its own insert methods.
     */
    private AlarmDatabaseHelper helper;

    @Override
    public boolean onCreate() {
        helper = new AlarmDatabaseHelper(getContext());
        return true;
    }

    /**
     * UriMatcher.NO_MATCH is negative, so this test catches every URI outside the four patterns
     * and fails loudly rather than returning an empty result.
     */
    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return match;
    }

    /**
     * Codes 0 and 1 give alarms and 2 and 3 give voicememos, so a table URI and its row URI always
     * reach the same table.
     */
    private static String table(int match) {
        return match < 2 ? "alarms" : "voicememos";
    }

    /**
     * A row URI narrows the selection to its id, given as the first argument.
     */
    private static String where(int match, String selection) {
        if ((match & 1) == 0) {
            return selection;
        }
        // The id placeholder comes first, which matches args() putting the id in slot 0. The
        // parentheses keep an OR in the caller's selection from widening the match: alarm/5 with
        // "a=1 OR b=2" gives "_id=? AND (a=1 OR b=2)".
        return TextUtils.isEmpty(selection) ? "_id=?" : "_id=? AND (" + selection + ")";
    }

    private static String[] args(Uri uri, int match, String[] selectionArgs) {
        if ((match & 1) == 0) {
            return selectionArgs;
        }
        // For alarm/7 with selectionArgs ["x"], n is 1 and the result is ["7", "x"]. Null args
        // give just ["7"].
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        args[0] = uri.getLastPathSegment();
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, n);
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        // Grouping and having are always null, so only the selection, its arguments and the sort
        // order shape the result.
        Cursor c = helper.getReadableDatabase().query(table(match), projection,
                where(match, selection), args(uri, match, selectionArgs), null, null, sortOrder);
        // Lets the cursor hear the notifyChange calls that insert, update and delete make on this
        // URI.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI, known or not, reports no MIME type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        // A row URI already names an existing id, so inserting into it is refused before anything
        // is written.
        if ((match & 1) != 0) {
            throw new IllegalArgumentException("Cannot insert into URL " + uri);
        }
        Uri row = match == 0 ? helper.insertAlarm(values) : helper.insertVoiceMemo(values);
        // Signalled on the table URI that was passed in, not on the new row's URI.
        getContext().getContentResolver().notifyChange(uri, null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        int count = helper.getWritableDatabase().update(table(match), values,
                where(match, selection), args(uri, match, selectionArgs));
        // A change is signalled only when at least one row changed, so an update or delete that
        // matched nothing wakes no observer.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        int count = helper.getWritableDatabase().delete(table(match),
                where(match, selection), args(uri, match, selectionArgs));
        if (count > 0) {
            // As in update, a delete that removed nothing sends no notification.
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
