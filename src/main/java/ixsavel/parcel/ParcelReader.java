/*
 * Reads one object from a parcel with an optional class loader, and makes arrays of a given
 * length.
 */
package ixsavel.parcel;

import android.os.Parcel;

public interface ParcelReader {
	Object readFromParcel(Parcel aParcel, ClassLoader aLoader);

	Object[] createArray(int aLength);
}
