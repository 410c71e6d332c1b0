/*
 * Runs the application's startup work in order. It loads the shared date formats, then sets a
 * wakeup alarm that broadcasts the init-receiver action two seconds later. It then sets the
 * environment name on the update, analytics and bootstrap libraries, and starts the app's services
 * last.
 */
package com.ralmetec.clock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.ralmetec.appupdate.UpdateConfig;

import ixsavel.analytics.AnalyticsTracker;
import ixsavel.bootstrap.EnvironmentConfig;

class AlarmAppInitTask implements Runnable {
    final AlarmApp app;

    AlarmAppInitTask(AlarmApp app) {
        this.app = app;
    }

    @Override
    public void run() {
        AlarmApp.log("init all");

        // initialize shared date/time formats
        AlarmDateFormats.initFormats(AlarmApp.instance);

        // trigger the init receiver in two seconds
        Intent init = new Intent("com.ralmetec.clock.action.INIT_RECEIVER");
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent for this action, so only the
        // newest scheduled init broadcast can fire.
        PendingIntent pi = PendingIntent.getBroadcast(AlarmApp.instance, 0, init, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmApp.getAlarmManager().set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2000L, pi);

        UpdateConfig.setEnvironment("prod");
        // Both operands are fixed literals, so this always sets debug to false.
        UpdateConfig.debug = "prod".equals("test");

        AnalyticsTracker.getInstance(AlarmApp.instance).setEnvironment("prod");

        // A failure here is swallowed so that initServices below still runs.
        try {
            EnvironmentConfig.setEnvironment("prod");
        } catch (Exception e) {
            // ignored
        }

        // Started once the environment is set, so the services see its flags.
        app.initServices();
    }
}
