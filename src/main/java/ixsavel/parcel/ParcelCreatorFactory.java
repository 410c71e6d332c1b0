package ixsavel.parcel;

import android.os.Build;
import android.os.Parcelable;

public class ParcelCreatorFactory {
	/**
	 * From API 13 on, returns a creator that passes the parcel's class loader to the reader; below
	 * that, a plain ParcelCreator whose reader gets a null class loader.
	 */
	public static Parcelable.Creator createCreator(ParcelReader aReader) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			return LoaderCreatorFactory.createLoaderCreator(aReader);
		}

		return new ParcelCreator(aReader);
	}
}
