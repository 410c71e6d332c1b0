/*
 * Parcelable creator that passes the given class loader, or null when none is given, to a
 * ParcelReader; arrays come from the reader too.
 */
package ixsavel.parcel;

import android.os.Parcel;
import android.os.Parcelable;

class LoaderCreator implements Parcelable.ClassLoaderCreator {
	private final ParcelReader reader;

	public LoaderCreator(ParcelReader aReader) {
		this.reader = aReader;
	}

	public Object createFromParcel(Parcel aParcel) {
		return reader.readFromParcel(aParcel, null);
	}

	public Object createFromParcel(Parcel aParcel, ClassLoader aLoader) {
		return reader.readFromParcel(aParcel, aLoader);
	}

	public Object[] newArray(int aLength) {
		return reader.createArray(aLength);
	}
}
