package ixsavel.report;

public class NetworkType {
	/**
	 * Accepts only 0 through 3: none, 2G, 3G and Wifi.
	 */
	public static boolean isSupportedType(int paramInt) {
		return paramInt == NetworkType.none || NetworkType._2G == paramInt
				|| NetworkType._3G == paramInt || NetworkType.Wifi == paramInt;
	}

	public static final int none = 0, _2G = 1, _3G = 2, Wifi = 3;
}
