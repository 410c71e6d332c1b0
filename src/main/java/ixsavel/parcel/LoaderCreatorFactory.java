/*
 * Returns a LoaderCreator for the reader, typed as a plain Parcelable.Creator.
 */
package ixsavel.parcel;

import android.os.Parcelable;

class LoaderCreatorFactory {
	static Parcelable.Creator createLoaderCreator(ParcelReader aReader) {
		return new LoaderCreator(aReader);
	}
}
