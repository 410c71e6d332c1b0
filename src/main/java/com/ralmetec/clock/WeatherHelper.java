/*
 * Withdraws a notification through the app's NotificationManager by its tag, the city id, and its
 * numeric id.
 */
package com.ralmetec.clock;

/**
 * Stand-in (README, "Stand-ins"): weather notices in the status bar, tagged with a city id. The
 * app has no weather source, so a status check finds nothing to post; only withdrawing a notice
 * does work.
 */
final class WeatherHelper {
    void schedule() {
    }

    void cancel(String cityId, String caption, int msgId) {
        AlarmApp.getNotificationManager().cancel(cityId, msgId);
    }
}
