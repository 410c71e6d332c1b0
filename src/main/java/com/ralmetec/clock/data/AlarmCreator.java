/*
 * Rebuilds Alarm objects from a Parcel; the untyped createFromParcel and newArray delegate to
 * typed helpers that construct an Alarm or an Alarm array.
 */
package com.ralmetec.clock.data;

import android.os.Parcel;
import android.os.Parcelable;

final class AlarmCreator implements Parcelable.Creator {
    AlarmCreator() {
    }

    public Alarm createAlarm(Parcel p) {
        return new Alarm(p);
    }

    public Alarm[] newAlarmArray(int size) {
        return new Alarm[size];
    }

    public Object[] newArray(int size) {
        return newAlarmArray(size);
    }

    public Object createFromParcel(Parcel p) {
        return createAlarm(p);
    }
}
