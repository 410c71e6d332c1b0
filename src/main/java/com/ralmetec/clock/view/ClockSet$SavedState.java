/*
 * Carries the widget's hour and minute through a save and restore of view state. The Parcel
 * constructor reads the two ints after the superclass data, in the same order writeToParcel writes
 * them, so the two must change together.
 */
package com.ralmetec.clock.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class ClockSet$SavedState extends View.BaseSavedState
{
	public static final android.os.Parcelable.Creator CREATOR = new ClockSetSavedStateCreator();
	int hour;
	int minute;

	ClockSet$SavedState(Parcel in)
	{
		super(in);
		hour = in.readInt();
		minute = in.readInt();
	}// end SavedState

	ClockSet$SavedState(Parcelable superState)
	{
		super(superState);
	}// end SavedState

	@Override
	public String toString()
	{
		return (new StringBuilder()).append("ClockSet.SavedState{hour=").append(hour).append(" minute=").append(minute).append("}").toString();
	}// end toString

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		super.writeToParcel(out, flags);
		out.writeInt(hour);
		out.writeInt(minute);
	}// end writeToParcel

}
