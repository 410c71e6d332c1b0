/*
 * Static lookups on installed packages and the device, used for app-info and feedback reports.
 */
package ixsavel.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Facts about an installed package for the app-info reports.
 */
public class PackageUtils {

    /**
     * The MD5 of the package's first signing certificate in hex, or null when it has none.
     */
    public static String getSignature(Context context, String packageName) throws PackageManager.NameNotFoundException {
        // An unknown package throws NameNotFoundException to the caller and is not caught below.
        Signature[] signatures = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
        try {
            // Signum 1 reads the 16 digest bytes as a positive number, so toString(16) gives at
            // most 32 hex digits, without leading zeros; a missing signature array ends up in the
            // catch.
            return new BigInteger(1, MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())).toString(16);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode(Context context, String packageName) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException when the package is not installed.
        return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
    }

    /**
     * The device the package runs on: maker, model and Android release.
     */
    public static String getDeviceInfo(Context context, String packageName) {
        // Built only from Build fields, so every package on the device gets the same text.
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }
}
