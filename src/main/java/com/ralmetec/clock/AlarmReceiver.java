package com.ralmetec.clock;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;
import android.os.PowerManager;
import android.text.format.DateUtils;

import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.data.HolidayRecord;
import com.ralmetec.clock.data.ScheduleSettings;
import com.ralmetec.clock.util.AlarmScheduler;
import com.ralmetec.clock.util.AppInitializer;
import com.ralmetec.clock.util.CalendarUtils;
import com.ralmetec.clock.util.Logger;
import com.ralmetec.clock.util.MiscTools;
import com.ralmetec.clock.util.VoiceMemoStore;
import com.ralmetec.clock.util.WakeLockHelper;
import ixsavel.compat.BroadcastReceiverCompat;
import ixsavel.compat.NotificationCompat;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Glue class: connects AlarmAlert IntentReceiver to AlarmAlert
 * activity.  Passes through Alarm ID.
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Whether the app's idle finish was pending, captured from AlarmApp at the start of each
     * broadcast; the update-check path hands it to UpdateCheckCallback and clears it, and firing
     * the alarm service clears it too.
     */
    boolean finishPending = false;

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Receives alarm alert from AlarmManager and fires off alarm
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        finishPending = AlarmApp.cancelFinishing();
        // goAsync is called before onReceive returns, so the broadcast can be completed later from
        // the background task rather than ending with this method.
        final Object result = BroadcastReceiverCompat.goAsync(this);
        // The wake lock is taken on the receiving thread, before any work is queued, so the CPU
        // cannot sleep between this return and the background task starting.
        final PowerManager.WakeLock wl = WakeLockHelper.createWakeLock(context);
        wl.acquire();
        
        AppInitializer.execute(new AlarmReceiverTask(this, context, intent, result, wl));
    }

    /**
     * this is meant to run off the UI thread
     */
    final void handleIntent(final Context context, final Intent intent) {
        // A null intent yields an empty action, which matches no branch and returns below, so the
        // branches that read extras always have a non-null intent.
        final String action = (intent != null) ? intent.getAction() : "";
        
        if ("alarm_killed".equals(action)) {
            // The alarm has been killed, update the notification
            showSilencedNotification(
                    context, intent.getParcelableExtra("intent.extra.alarm"), 
                    intent.getIntExtra("alarm_killed_timeout", -1));
            return;
        } else if ("cancel_snooze".equals(action)) {
            Alarm alarm = null;
            // Get the alarm out of the Intent
            if (intent.hasExtra("intent.extra.alarm")) {
                alarm = intent.getParcelableExtra("intent.extra.alarm");
            }
            if (alarm != null) {
                AlarmScheduler.cancelAlarmNotification(context, alarm.id);
                AlarmScheduler.refreshAlarms(context);
                // Intent to launch AlarmAlert activity
                Intent alarmAlert = new Intent(context, AlarmAlert.class);
                alarmAlert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                alarmAlert.setAction("cancel_snooze");
                alarmAlert.putExtra("intent.extra.alarm", alarm);
                context.startActivity(alarmAlert);
            } else {
                Logger.warn("Unable to parse Alarm from intent.");
            }
            return;
        } else if ("com.ralmetec.clock.action.DEFRAG_RECEIVER".equals(action)) {            
            AlarmApp.init(context);
            MiscTools.cleanupUnusedRecordings();
            AlarmApp.scheduleDefragAlarm();
            // Falls through to the alarm handling below.
        } else if ("com.ralmetec.clock.action.UPDATE_CHECK_RECEIVER".equals(action)
                || "com.ralmetec.clock.action.UPDATE_MANUAL_RECEIVER".equals(action)) {
            Calendar calendar = Calendar.getInstance();
            final boolean sunday = (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        
            int pendingVersion = AlarmScheduler.checkVersion(context);
            // On Sunday the first branch and the version half of the second are skipped, so the
            // listener path runs whenever the network check passes. On other days pendingVersion > 0
            // notifies, any other non-zero value records a failed check, and 0 depends on the network.
            if((pendingVersion > 0) && !sunday) {
                UpdateActivity.showUpdateNotification(context);
                AlarmScheduler.setLastCheck(context, true);
            } else if((pendingVersion != 0 && !sunday) || !MiscTools.isNetworkAvailable(!sunday)) {
                AlarmScheduler.setLastCheck(context, false);
            } else {
                boolean shouldFinish = finishPending;
                finishPending = false;
                MiscTools.registerUpdateListener(context, new UpdateCheckCallback(
                        this, context, shouldFinish));
            }
            
            // Reached on every update-check outcome, so the next check is always rescheduled.
            AlarmApp.scheduleUpdateCheck();
            return;
        }else if ("com.ralmetec.clock.action.INTELLIGENT_RECEIVER".equals(action)) {
            System.out.println("notify intelligent");
            AlarmApp.scheduleEveningAlarm();
            
            // vacation notify
            final long today = CalendarUtils.today().getTimeInMillis();
            // Uses exact equality against the start of today or tomorrow, so both vacation fields
            // must be aligned to the same time of day as CalendarUtils.today(). The begin notice is
            // only checked while the end is still in the future.
            if(ScheduleSettings.vacationEndMillis >= today) {
                if(ScheduleSettings.vacationEndMillis == today) {
                    showNotification(context, 
                            context.getString(R.string.eys_vacation_end_title), 
                            context.getString(R.string.eys_vacation_end_note), 
                            MiscTools.createLauncherIntent(context));
                        return;
                } else if(ScheduleSettings.vacationStartMillis == CalendarUtils.tomorrow().getTimeInMillis()) {
                    showNotification(context, 
                            context.getString(R.string.eys_vacation_begin_title), 
                            context.getString(R.string.eys_vacation_begin_note), 
                            MiscTools.createLauncherIntent(context));
                        return;
                }
            }
            // A holiday tomorrow: offer to skip the working-day alarms that would still ring then.
            final HolidayRecord holiday = AlarmApp.findHoliday(1, 0, CalendarUtils.tomorrow());
            if(holiday != null) {
                final ArrayList<Alarm> working = AlarmScheduler.queryAlarms(context, -1, 128,
                        today + 2 * DateUtils.DAY_IN_MILLIS, true);
                for(int i = working.size() - 1; i >= 0; i--) {
                    if(working.get(i).alarmTime < today + DateUtils.DAY_IN_MILLIS) {
                        working.remove(i);
                    }
                }
                if(!working.isEmpty()) {
                    Intent skip = new Intent("intelligent_set").setClass(context, IntelligentActivity.class);
                    skip.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    skip.putExtra("intelligent.extra.holiday", holiday);
                    skip.putExtra("intelligent.extra.alarms", working);
                    context.startActivity(skip);
                }
            }
            return;
        } else if ("com.ralmetec.clock.READY_ALERT".equals(action)) {
            AlarmApp app = AlarmApp.getInstance();
            // The pending airplane-mode request is only acted on and cleared when toggling is
            // possible; otherwise it stays pending.
            if(AlarmApp.isAirplaneModeSupported() && app.isAirplaneModePending()) {
                AlarmScheduler.checkAndSetString(context, "airplane", "T");
                app.setAirplaneModePending(false);
            }
            return;
        } else if ("cancel_notification".equals(action)) {
            return;
        } else if ("com.ralmetec.clock.action.SPRING_EVENT".equals(action)) {  
            final Calendar cd = Calendar.getInstance();
            AlarmDateFormats.setSpringEventTime(cd, 1);
            cd.add(Calendar.DAY_OF_MONTH, 1);
            // The full-screen activity opens only until one day after the time
            // AlarmDateFormats.setSpringEventTime writes into cd.
            if(System.currentTimeMillis() <= cd.getTimeInMillis()) {
                Intent i = new Intent(context, SpringFullScreen.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
            
            return;
        } else if (!"com.ralmetec.clock.SLEEP_ALERT".equals(action)
                && !"com.ralmetec.clock.ALARM_ALERT".equals(action)) {
            return;
        }

        // intent is non-null here, because a null intent returned earlier.
        final boolean sleepMode = "com.ralmetec.clock.SLEEP_ALERT".equals(intent.getAction());
        
        byte[] data = intent.getByteArrayExtra("intent.extra.alarm_raw");
        Alarm alarm = null;
        if (data != null) {
            Parcel in = Parcel.obtain();
            in.unmarshall(data, 0, data.length);
            // unmarshall leaves the data position at the end of the buffer, so it must be rewound
            // before the alarm is read back.
            in.setDataPosition(0);
            alarm = Alarm.CREATOR.createFromParcel(in);
            in.recycle();
        }

        if (alarm == null) {
            Logger.warn("Failed to parse the alarm from the intent");
            // Make sure we set the next alert if needed.
            AlarmScheduler.refreshAlarms(context);
            return;
        }
        
        ArrayList<Alarm> alarms = new ArrayList<Alarm>();
        // Cancel this alarm's notification
        if (!sleepMode) {
            AlarmScheduler.cancelAlarmNotification(
                    context, alarm.id);
            // Get other following repeated alarms, if any
            alarms = AlarmScheduler.queryAlarms(
                    context, -1, 
                    -1, alarm.alarmTime+1, true);
            // One-shot alarms found here are disabled. Each repeating one triggers a refresh, so
            // the refresh can run several times.
            for (Alarm nextAlarm : alarms) {
                if (!nextAlarm.daysOfWeek.isAnyDaySet()) {
                    AlarmScheduler.setAlarmEnabledById(
                            context, nextAlarm.id, false);
                } else {
                    AlarmScheduler.refreshAlarms(context);
                }
            }
        } else {
            // Make sure we set the next alert if needed.
            AlarmScheduler.refreshAlarms(context);
        }

        final long now = System.currentTimeMillis();
        Logger.info("Recevied alarm set for " + Logger.formatTime(alarm.alarmTime));

        // Ignore alarms that are more than 30 minutes old
        if (!sleepMode && now > alarm.alarmTime + 1800000L) {
            Logger.info("Ignoring stale alarm");
            return;
        }
            
        // Maintain a cpu wake lock until the alert can pick it up.
        WakeLockHelper.acquireWakeLock(context);

        // Close dialogs and window shade
        Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(closeDialogs);

        // Decide which activity to start based on the state of the keyguard.
        Class alarmAlertActivity = AlarmAlert.class;
        final KeyguardManager keyguardService = (KeyguardManager)
                context.getSystemService(Context.KEYGUARD_SERVICE);
        // While the keyguard is up, the full-screen variant is used so the alert can show over the
        // lock screen.
        if (keyguardService.inKeyguardRestrictedInputMode()) {
            alarmAlertActivity = AlarmAlertFullScreen.class;
        }

        Class activityClass = sleepMode ? SleepReminderActivity.class : alarmAlertActivity;
        // If the query found nothing, only the received alarm is fired.
        if(alarms.size() == 0) {
            alarms.add(alarm);
        }
        // The last alarm in the list is the one handed to the service below.
        for(Alarm pending : alarms) {
                alarm = pending;
                triggerAlarm(context, alarm, activityClass, sleepMode);
        }
        
        if (!sleepMode) {
            // Fire the alarm service
            Intent playAlarm = new Intent("com.ralmetec.clock.ALARM_ALERT").setPackage(context.getPackageName());
            playAlarm.putExtra("intent.extra.alarm", alarm);
            // Carries the last alarm fired by the loop above, not necessarily the received one.
            context.startService(playAlarm);
            finishPending = false;
        }
        
    }
    
    private void showSilencedNotification(final Context context, final Alarm alarm, 
            final int timeout) {
        NotificationManager nm = getNotificationManager(context);
        // A null alarm shows nothing.
        if (alarm != null) {
            Intent editAlarm = new Intent(context, SetAlarmActivity.class);
            editAlarm.putExtra("intent.extra.alarm", alarm);
            PendingIntent intent = PendingIntent.getActivity(context, alarm.id, editAlarm, 0);
            
            final String label = alarm.getLabel(context);
            final Notification n = MiscTools.createTimedNotification(context, label, label, 
                    context.getString(R.string.eys_alarm_alert_alert_silenced, 
                    timeout), intent, Notification.FLAG_AUTO_CANCEL, alarm.alarmTime);
            // Uses the alarm id as the notification id, so this replaces the alarm's ongoing
            // notification.
            nm.cancel(alarm.id);
            AlarmAlertFullScreen.takeAlarm(alarm.id);
            nm.notify(alarm.id, n);
        }
    }

    public static void triggerAlarm(Context context, 
            final Alarm alarm, Class alarmActivity, final boolean sleepMode) {
        final java.util.Calendar cd = java.util.Calendar.getInstance();
        // Runs only when the current hour and minute match the alarm's. The minute is bucketed to
        // the half hour, so 07:45 is logged as "<tag>_07:30".
        if(!sleepMode && alarm.hour == cd.get(java.util.Calendar.HOUR_OF_DAY) && alarm.minutes == cd.get(java.util.Calendar.MINUTE)) {
            final int minute = alarm.minutes >= 30 ? 30 : 0;
            AlarmApp.logEvent("al", alarm.message + "_" + String.format("%02d:%02d", alarm.hour, minute), 1);
            if(alarm.voiceType != 0) {
                final AlarmApp app = AlarmApp.getInstance();
                Cursor c = null;
                // Mode 2 counts every voice memo; any other non-zero mode counts only memos after
                // the last replay time.
                if(alarm.voiceType == 2) {
                    c = VoiceMemoStore.queryAll(app.getContentResolver());                
                } else {
                    final long last = AlarmScheduler.getLastReplay(app);
                    c = VoiceMemoStore.queryAfter(app.getContentResolver(), last);
                }
                
                if(c != null) {
                    try {
                        final int count = c.getCount();
                        // A zero count is not logged; errors while counting are ignored and the
                        // cursor is always closed.
                        if(count > 0) {
                            AlarmApp.logEvent("vm", "cc", count);
                        }
                    } catch (Exception e) {
                        
                    } finally {
                        c.close();
                    }
                }
            }
        }
        // Intent for the alert activity.
        Intent playAlarm = new Intent(context, alarmActivity);
        playAlarm.putExtra("intent.extra.alarm", alarm);
        
        // Sleep reminders start their activity directly, without a notification.
        if (sleepMode) {
            playAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            context.startActivity(playAlarm);
        } else {
            // Trigger a notification that, when clicked, will show the alarm alert
            // dialog.

            Intent notify = new Intent(context, AlarmAlert.class);
            notify.putExtra("intent.extra.alarm", alarm);
            PendingIntent pendingNotify = PendingIntent.getActivity(context,
                    alarm.id, notify, 0);
            
            final String label = alarm.getLabel(context);
            
            Notification n = MiscTools.createTimedNotification(context, label, label, 
                    context.getString(R.string.eys_alarm_notify_text), pendingNotify,
                    Notification.FLAG_ONGOING_EVENT, alarm.alarmTime);
            // Lights are added to whatever defaults createTimedNotification set.
            n.defaults |= Notification.DEFAULT_LIGHTS;
            // When full screen is disabled, playAlarm goes unused; the alert opens only when the
            // notification is tapped.
            if (!alarm.fullScreenDisabled) {
                // Setup fullscreen intent
                playAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                              | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                NotificationCompat.setFullScreenIntent(n, context, alarm.id, playAlarm, 0);            
            }
            // Send the notification using the alarm id to easily identify the
            // correct notification.
            getNotificationManager(context).notify(alarm.id, n);
        }
    }
    
    private void showNotification(final Context context, final String title, final String message, final Intent src) {
        final NotificationManager nm = getNotificationManager(context);
        // Fixed id for both the request code and the notification, so each vacation notice
        // replaces the previous one.
        final int id = 9999999;
        final PendingIntent intent = PendingIntent.getActivity(context, 
                id, src, 0);
        final Notification n = MiscTools.createNotification(
                context, title, title, message, intent, Notification.FLAG_AUTO_CANCEL);
        nm.notify(id, n);
    }
}
