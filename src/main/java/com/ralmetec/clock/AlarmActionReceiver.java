/*
 * Turns snooze, dismiss and other action broadcasts into calls on the full-screen alarm activity
 * that owns this receiver. An intent with no action or no "intent.extra.alarm" extra is dropped.
 * Dismiss and the fallback branch act only when the alarm's id matches the static
 * AlarmAlertFullScreen.currentAlarm.
 */
package com.ralmetec.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralmetec.clock.data.Alarm;

class AlarmActionReceiver extends BroadcastReceiver {
    final AlarmAlertFullScreen activity;

    AlarmActionReceiver(AlarmAlertFullScreen activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Alarm alarm = intent.getParcelableExtra("intent.extra.alarm");
        if (action == null || alarm == null) {
            return;
        }

        // For the alarm on screen, snooze shows the snooze choices instead of snoozing at once,
        // and type 10 alarms also get a missed notification. Any other alarm is snoozed directly
        // through scheduleSnooze with 0.
        if (action.equals("com.ralmetec.clock.ALARM_SNOOZE")) {
            if (AlarmAlertFullScreen.currentAlarm != null && AlarmAlertFullScreen.currentAlarm.id == alarm.id) {
                activity.showSnoozeOptions();

                if (alarm.type == 10) {
                    activity.showMissedNotification(alarm);
                }

            } else {
                activity.scheduleSnooze(alarm, 0);
            }

        } else if (action.equals("com.ralmetec.clock.ALARM_DISMISS")) {
            if (AlarmAlertFullScreen.currentAlarm != null && AlarmAlertFullScreen.currentAlarm.id == alarm.id) {
                activity.dismissAlarm(false);
            }

        } else {
            // Any action other than snooze or dismiss calls dismissAlarm with true rather than
            // false, and only for the current alarm.
            if (AlarmAlertFullScreen.currentAlarm != null && AlarmAlertFullScreen.currentAlarm.id == alarm.id) {
                activity.dismissAlarm(true);
            }
        }
    }
}
