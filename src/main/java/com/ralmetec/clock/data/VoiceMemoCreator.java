/*
 * Rebuilds VoiceMemo objects from a Parcel through VoiceMemo's Parcel constructor; the untyped
 * createFromParcel and newArray delegate to the typed helpers.
 */
package com.ralmetec.clock.data;

import android.os.Parcel;
import android.os.Parcelable;

final class VoiceMemoCreator implements Parcelable.Creator {
    public VoiceMemo newVoiceMemo(Parcel in) {
        return new VoiceMemo(in);
    }

    public VoiceMemo[] newVoiceMemoArray(int size) {
        return new VoiceMemo[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return newVoiceMemo(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newVoiceMemoArray(size);
    }
}
