/*
 * Parcelable.Creator for ClockSet$SavedState: Android calls createFromParcel to rebuild a saved
 * state and newArray to get a typed array of the given size.
 */
package com.ralmetec.clock.view;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates ClockSet's saved state through its Parcel constructor.
 */
final class ClockSetSavedStateCreator implements Parcelable.Creator {
	public ClockSet$SavedState createFromParcel(Parcel source) {
		return new ClockSet$SavedState(source);
	}

	public ClockSet$SavedState[] newArray(int size) {
		return new ClockSet$SavedState[size];
	}
}
