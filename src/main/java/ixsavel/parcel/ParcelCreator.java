/*
 * Parcelable creator that delegates to a ParcelReader, always passing a null class loader, and
 * lets the reader build arrays.
 */
package ixsavel.parcel;

import android.os.Parcel;
import android.os.Parcelable;

class ParcelCreator implements Parcelable.Creator {
	final ParcelReader reader;

	public ParcelCreator(ParcelReader aReader) {
		this.reader = aReader;
	}
	
	public Object createFromParcel(Parcel aParcel) {
		return reader.readFromParcel(aParcel, null);
	}

	public Object[] newArray(int aLength) {
		return reader.createArray(aLength);
	}
}
