/*
 * Parcelable creator that rebuilds TimePicker.SavedState objects from a Parcel; the two interface
 * methods only delegate to the typed helpers below, so both paths give the same result.
 */
package com.ralmetec.clock.view;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates TimePicker.SavedState through its Parcel constructor; newArray returns an array of the
 * given size with null elements.
 */
final class TimeSavedStateCreator implements Parcelable.Creator {
	public TimePicker.SavedState createFromParcel(Parcel source) {
		return createSavedState(source);
	}

	public TimePicker.SavedState[] newArray(int size) {
		return newSavedStateArray(size);
	}

	public TimePicker.SavedState createSavedState(Parcel in) {
		return new TimePicker.SavedState(in);
	}

	public TimePicker.SavedState[] newSavedStateArray(int count) {
		return new TimePicker.SavedState[count];
	}

}
