/*
 * Static log switches and a process-wide choice of which app reports traffic; shouldReport elects
 * the first package that asks, and stopReporting releases that choice so another package can take
 * it.
 */
package ixsavel.util;

import android.content.Context;
import android.os.SystemProperties;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log switches of the stats services (set by {@code EnvironmentConfig}) and the small helpers they share.
 */
public class ConfigFlags {

    /** Debug, info, trace and error logging; all off until an environment is set. */
    public static boolean debugMode, loggingEnabled, traceEnabled, errorLoggingEnabled;

    /** Package of the app that counts traffic in this process; null while none does. */
    private static String reporter;

    public static String formatDate(Date date) {
        // A new SimpleDateFormat per call, so no formatter is shared between threads; the text is
        // year-month-day and a 24-hour time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    public static String getSystemProperty(String key) {
        return SystemProperties.get(key);
    }

    /**
     * Elects the app that reports traffic: the first app of the process to ask, until it stops.
     */
    public static synchronized boolean shouldReport(Context context) {
        // The first caller becomes the reporter; later callers only compare against it.
        if (reporter == null) {
            reporter = context.getPackageName();
        }
        // For example, if app A asks first it gets true and app B gets false, until A calls
        // stopReporting and B asks again.
        return reporter.equals(context.getPackageName());
    }

    public static synchronized void stopReporting(Context context) {
        // Only the elected package can clear the choice; any other caller leaves it unchanged.
        if (context.getPackageName().equals(reporter)) {
            reporter = null;
        }
    }
}
