/*
 * Content URI and column projection for querying voice memo rows, with BaseColumns' _ID listed
 * first.
 */
package com.ralmetec.clock.data;

import android.net.Uri;
import android.provider.BaseColumns;

public class VoiceMemoColumns implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://com.ralmetec.clock/voice");
    
    public static final String[] PROJECTION = {
        _ID,
        "title",
        "date",
        "length",
        "type"
    };
}
