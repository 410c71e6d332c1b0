/*
 * Holds one voice memo record and converts it to and from a cursor row, a Parcel and a JSON
 * object. The recording file lives in the app storage directory under the memo's timestamp. The
 * display title falls back to that timestamp, formatted, when no title is set. Equality and
 * hashing use the id alone.
 */
package com.ralmetec.clock.data;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralmetec.clock.AlarmApp;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class VoiceMemo implements Parcelable {
    public static final Creator CREATOR = new VoiceMemoCreator();
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    public int id;
    public int length;
    public long date;
    public String title;
    public int type;

    public VoiceMemo() {
        // -1 marks an unsaved memo, and under equals all such memos are equal to each other.
        this.id = -1;
        this.date = System.currentTimeMillis();
        this.type = 0;
    }

    public VoiceMemo(Cursor c) {
        // Reads by position (0 id, 1 title, 2 date, 3 length, 4 type), so the query's projection
        // must list its columns in that order.
        this.id = c.getInt(0);
        this.type = c.getInt(4);
        this.length = c.getInt(3);
        this.date = c.getLong(2);
        this.title = c.getString(1);
    }

    public VoiceMemo(Parcel p) {
        // Field order must match writeToParcel exactly.
        this.id = p.readInt();
        this.title = p.readString();
        this.date = p.readLong();
        this.length = p.readInt();
        this.type = p.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public File getFile() {
        // The name comes from date rather than id, so two memos created in the same millisecond
        // share a file.
        return new File(AlarmApp.getAppStorageDir(), this.date + ".amr");
    }

    public String getDisplayTitle(Context c) {
        if (this.title == null || this.title.length() == 0) {
            return DATE_FORMAT.format(new Date(this.date));
        }
        return this.title;
    }

    public boolean equals(Object o) {
        return (o instanceof VoiceMemo) && this.id == ((VoiceMemo) o).id;
    }

    public int hashCode() {
        return this.id;
    }

    public void loadFromJson(JSONObject o) {
        // Missing keys yield 0 or an empty title instead of an exception.
        this.id = o.optInt("_id");
        this.length = o.optInt("length");
        this.date = o.optLong("date");
        this.title = o.optString("title");
        this.type = o.optInt("type");
    }

    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(this.id);
        p.writeString(this.title);
        p.writeLong(this.date);
        p.writeInt(this.length);
        p.writeInt(this.type);
    }

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("_id", this.id);
            o.put("date", this.date);
            o.put("length", this.length);
            // JSONObject.put drops a null title, and loadFromJson then reads it back as an empty
            // string, which getDisplayTitle replaces with the date.
            o.put("title", this.title);
            o.put("type", this.type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }
}
