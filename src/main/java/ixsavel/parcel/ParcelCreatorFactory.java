package ixsavel.parcel;

import android.os.Build;
import android.os.Parcelable;

public class ParcelCreatorFactory {
	/**
	 * Always returns a plain ParcelCreator, so the reader gets a null class loader.
	 */
	public static Parcelable.Creator createCreator(ParcelReader aSpy) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			LoaderCreatorFactory.createLoaderCreator(aSpy);
		}

		return new ParcelCreator(aSpy);
	}
}
