/*
 * Parcelable.Creator for DatePicker.SavedState: Android calls createFromParcel to rebuild the
 * saved state and newArray to get a typed array of that size.
 */
package com.ralmetec.clock.view;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates DatePicker.SavedState through its Parcel constructor.
 */
final class DateSavedStateCreator implements Parcelable.Creator {
	public DatePicker.SavedState createFromParcel(Parcel source) {
		return new DatePicker.SavedState(source);
	}

	public DatePicker.SavedState[] newArray(int size) {
		return new DatePicker.SavedState[size];
	}
}
