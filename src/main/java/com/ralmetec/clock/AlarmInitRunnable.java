/*
 * Does the init receiver's background work. It reschedules expired alarms and refreshes alarms,
 * alarm state, countdowns and the evening alarm. If the spring event date is still ahead, it sets
 * a wakeup broadcast for it. At the end it releases the wake lock handed over by the receiver and
 * sets AlarmInitReceiver.started.
 */
package com.ralmetec.clock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.ralmetec.clock.util.AlarmScheduler;
import com.ralmetec.clock.util.Logger;

import java.util.Calendar;

class AlarmInitRunnable implements Runnable {
    final AlarmInitReceiver receiver;
    final String action;
    final Context context;
    final PowerManager.WakeLock wakeLock;

    AlarmInitRunnable(AlarmInitReceiver receiver, String action, Context context, PowerManager.WakeLock wakeLock) {
        this.receiver = receiver;
        this.action = action;
        this.context = context;
        this.wakeLock = wakeLock;
    }

    @Override
    public void run() {
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
        }

        AlarmScheduler.rescheduleExpired(context);
        AlarmScheduler.refreshAlarms(context);
        AlarmApp.refreshAlarmState();
        AlarmApp.refreshCountdowns();
        AlarmApp.scheduleEveningAlarm();

        // schedule the spring event while its date is still ahead
        Calendar now = Calendar.getInstance();
        // The cutoff is 01:00, but the alarm is set for 00:00 on the same day. A run between 00:00
        // and 01:00 therefore sets an alarm already in the past, which AlarmManager delivers at
        // once.
        AlarmDateFormats.setSpringEventTime(now, 1);
        if (System.currentTimeMillis() < now.getTimeInMillis()) {
            AlarmDateFormats.setSpringEventTime(now, 0);
            Intent springIt = new Intent("com.ralmetec.clock.action.SPRING_EVENT");
            PendingIntent pi = PendingIntent.getBroadcast(AlarmApp.getInstance(), 0, springIt, PendingIntent.FLAG_CANCEL_CURRENT);

            AlarmApp.getAlarmManager().set(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(), pi);
        }

        Logger.debug("AlarmInitReceiver finished");

        // The wake lock is released only here. An exception in any step above skips the release
        // and leaves started false.
        wakeLock.release();
        AlarmInitReceiver.started = true;
    }
}
