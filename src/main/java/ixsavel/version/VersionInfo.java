package ixsavel.version;

/**
 * Reports the module version taken from the build tag.<br>
 */
public class VersionInfo {
    private final static String BUILD_VERSION_TAG = "VERSION-DXStatsService-1.5.2";
    private static final String PREFIX = "VERSION-DXStatsService-";

	public static String getVersion() {
	    // Strips the prefix, so the tag above yields "1.5.2". Both prefixes must stay equal.
	    return BUILD_VERSION_TAG.substring(PREFIX.length());
	}
}
