/*
 * isSupportedType accepts exactly the codes 0 to 3, which are the four constants declared below.
 */
package ixsavel.report;

public class NetworkType {
	public static boolean isSupportedType(int type) {
		return type == NetworkType.none || NetworkType._2G == type
				|| NetworkType._3G == type || NetworkType.Wifi == type;
	}

	public static final int none = 0, _2G = 1, _3G = 2, Wifi = 3;
}
