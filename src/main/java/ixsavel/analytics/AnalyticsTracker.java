/*
 * Process-wide singleton that turns UI events into stats events for RecorderController and passes
 * the environment choice on to EnvironmentConfig.
 */
package ixsavel.analytics;

import android.content.Context;

import ixsavel.bootstrap.EnvironmentConfig;
import ixsavel.bootstrap.RecorderController;
import ixsavel.report.StatEvent;
import ixsavel.report.ValueTypes;

/**
 * App-level analytics: each UI event (a group, a key and a count) is recorded as a stats event.
 */
public class AnalyticsTracker {

    private static AnalyticsTracker instance;

    private final Context context;

    private AnalyticsTracker(Context context) {
        this.context = context;
    }

    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so no activity is held by the singleton; the
            // context passed on later calls is ignored.
            instance = new AnalyticsTracker(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @param type one of "dev", "test", "prod"; sets the logging of the stats services.
     */
    public void setEnvironment(String type) {
        EnvironmentConfig.setEnvironment(type);
    }

    public void trackEvent(String group, String key, int value) {
        // Every event has the same StatEvent shape with an INT payload; its name is built from
        // group and key, and the count is boxed as the recorded value.
        RecorderController.getInstance(context).record(new StatEvent(2, ValueTypes.INT, 0, StatEvent.buildEventName(group, 1, key), 9), Integer.valueOf(value));
    }
}
