/*
 * TIME_TICK arrives once a minute and reaches only receivers registered at runtime; each one calls
 * the alert's updateTimeDisplay.
 */
package com.ralmetec.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the alert's clock on each TIME_TICK.
 */
class TimeTickReceiver extends BroadcastReceiver {
    final AlarmAlertFullScreen activity;

    TimeTickReceiver(AlarmAlertFullScreen activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.updateTimeDisplay();
    }
}
