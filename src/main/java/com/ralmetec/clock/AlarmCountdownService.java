/*
 * Shows an ongoing notification for each alarm, counting down the time left. onStartCommand adds
 * an alarm with state 1 and removes it with state 2, and the shared activeAlarms set records which
 * countdowns are live. scheduleAlarm posts the notification through postCountdownNotification,
 * then acts on its return code: it arms a broadcast for the next whole-minute boundary, queues a
 * handler message for the next second, or drops the alarm. A receiver is registered for the
 * countdown broadcast and for clock and date changes, and onDestroy cancels the notification of
 * every alarm still in the set.
 */
package com.ralmetec.clock;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.text.format.DateUtils;

import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.util.AlarmScheduler;
import com.ralmetec.clock.util.MiscTools;

import ixsavel.options.ComponentHolder;

import java.util.HashSet;
import java.util.Iterator;

public class AlarmCountdownService extends Service {
	/**
	 * Alarms with a live countdown. A per-second refresh is queued only while the alarm is in
	 * here, and onDestroy cancels a notification for each member.
	 */
	HashSet activeAlarms;
	private BroadcastReceiver timeReceiver = new CountdownTimeReceiver(this);
	private final Handler handler = new CountdownHandler(this);
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		activeAlarms = new HashSet(); 

		IntentFilter filter = new IntentFilter();
		
		// Same action that createAlarmBroadcast schedules, so the per-minute refresh is delivered
		// to this registered receiver.
		filter.addAction("com.ralmetec.clock.ALARM_COUNTDOWN");
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		
		this.registerReceiver(timeReceiver, filter);
	}

	@Override
	public void onDestroy() {
		this.unregisterReceiver(timeReceiver);
		// Drops queued per-second refreshes so none run after the service is gone.
		handler.removeMessages(1);	
	
		if(!activeAlarms.isEmpty()) {
			NotificationManager nm =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);	
			Iterator iterator = activeAlarms.iterator();
			Alarm alarm;
			
			while(iterator.hasNext()) {
				alarm = (Alarm)iterator.next();
				nm.cancel(alarm.id);
			} // while
		}
		
		activeAlarms.clear();
		
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent comes from a system restart of the service, and with nothing to count down
		// it stops at once.
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}

        // Any state other than 1 or 2, including a missing extra that reads as 0, changes nothing.
        int newState = intent.getIntExtra("extra.state", 0);	            
	    Alarm alarm = intent.getParcelableExtra("intent.extra.alarm");
		
		if(newState == 1)
		{
			activeAlarms.add(alarm);
			scheduleAlarm(alarm);
		}
		else if(newState == 2) {
			activeAlarms.remove(alarm);
			cancelAlarm(alarm);
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Extras do not count in PendingIntent matching, so the alarm id as request code gives each
	 * alarm its own broadcast. FLAG_UPDATE_CURRENT replaces its extras with the latest copy.
	 */
	private PendingIntent createAlarmBroadcast(Alarm alarm) {
        Intent intent = new Intent("com.ralmetec.clock.ALARM_COUNTDOWN");
   
 		// The alarm travels as raw bytes from Alarm.writeToParcel, so whoever reads alarm_raw must
 		// rebuild it with the same parcel layout.
 		Parcel parcel = Parcel.obtain();
		alarm.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        intent.putExtra("intent.extra.alarm_raw", bytes);   		

        return PendingIntent.getBroadcast(this, alarm.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	final void scheduleAlarm(Alarm alarm) {
    	int result = postCountdownNotification(this, alarm);    	
    	
    	if(result == 1) {
	        // refresh again when the next full minute is left
	        long time = alarm.alarmTime - System.currentTimeMillis();
	    	
	        if (time > 0) {
	        	// The remainder is the time until a whole minute is left. For example, 205400 ms
	        	// left gives 25400, so the refresh fires when exactly 3 minutes remain.
	        	long toNextTimerTick = time % DateUtils.MINUTE_IN_MILLIS;
	            AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
	           
	            long triggerTime = toNextTimerTick + System.currentTimeMillis();
	                      
	            // RTC does not wake the device, so a sleeping device gets this refresh late. set
	            // replaces any earlier broadcast for the same alarm id.
	            am.set(AlarmManager.RTC, triggerTime, createAlarmBroadcast(alarm));
	        }
    	} else if(result == 2) {
	        // refresh again at the start of the next second
	        long msTimeNow = System.currentTimeMillis();
	    	// The milliseconds already past in this second. If now ends in 437, the next refresh
	    	// waits 563 ms and lands on the second boundary.
	    	long frameOffset = msTimeNow - (msTimeNow / 1000) * 1000;
	    	
	    	// Once state 2 has removed the alarm, this check ends the per-second loop.
	    	if (activeAlarms.contains(alarm)) {
	            handler.sendMessageDelayed(
	                handler.obtainMessage(1, alarm),
	            	1000 - frameOffset);
	        } 	    	
    	} else if(result == 3){
			// The alarm time has passed, and postCountdownNotification has already cancelled the
			// notification, so only the set entry and the pending broadcast remain to clear.
			activeAlarms.remove(alarm);
           	AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
           	am.cancel(createAlarmBroadcast(alarm));
    	}
	}

	// Returns 1 to refresh each minute, 2 to refresh each second and 3 once the alarm time is reached.
	private int postCountdownNotification(Context context, Alarm alarm) {
	    NotificationManager nm =
		    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	
	    Intent notificationIntent = new Intent(context, AlarmPanelActivity.class);
	    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    int result;
	    
	    // The pending intent to launch our activity if the user selects this notification
	    PendingIntent contentIntent =
	        PendingIntent.getActivity(context, alarm.id, notificationIntent, 0);
	
	    String label = alarm.getLabel(context);
	    // seconds, minutes, hours and days still to go
	    long diff[] = AlarmScheduler.splitDuration(alarm.alarmTime - System.currentTimeMillis());
	    String timeRemaining = "";	
	
	    // With a day or more left, only days and hours are shown, each padded to two digits. For
	    // example, 1 day 5 hours gives 01 and 05.
	    if(diff[3] > 0) {
	    	timeRemaining = String.format("%02d", diff[3]) + 
	    	getString(ComponentHolder.strings.next_day) + 
	    		String.format("%02d", diff[2]) +
	    	getString(ComponentHolder.strings.next_hour);
	    	result = 2;
	    	
	    } else if (diff[2] == 0 && diff[1] <= 1) {
	    	// we start counting the remaining seconds
	    	
	    	if(diff[1] <= 0 && diff[0] <= 0) {
	    		// No time left ends the countdown: the notification goes and 3 stops further
	    		// refreshes.
	    		nm.cancel(alarm.id);
	    		return 3;
	    	}
	    	
	    	// Under two minutes, minutes show only when at least one is left. For example, 1 min 7
	    	// s gives 1 and 07, and 40 s gives just 40.
	    	if(diff[1] > 0)
	        	timeRemaining = String.format("%01d", diff[1]) +
	        		getString(ComponentHolder.strings.next_minute);
	    	
	    	timeRemaining += String.format("%02d", diff[0]) +
	    		getString(ComponentHolder.strings.next_second);
	    	result = 2;
	    	
	    } else {
	    	// Hours appear only when at least one is left, with no padding below 10. For example,
	    	// 3 h 5 min gives 3 and 5.
	    	if(diff[2] >= 1) {
	    		if (diff[2] < 10)
			    	timeRemaining = String.format("%01d", diff[2]);
		    	else
			    	timeRemaining = String.format("%02d", diff[2]);
		
		    	timeRemaining += getString(ComponentHolder.strings.next_hour);
	    	}
	
	    	if(diff[1] < 10)
		    	timeRemaining += String.format("%01d", diff[1]) +
		    	getString(ComponentHolder.strings.next_minute);
	    	else
		    	timeRemaining += String.format("%02d", diff[1]) +
		    	getString(ComponentHolder.strings.next_minute);
	    	result = 1;
	    }
	    
	    String desc = getString(ComponentHolder.strings.countdown_statusbar_done, label, timeRemaining);   	
	
	    // FLAG_ONGOING_EVENT keeps the countdown from being dismissed by the user, and reusing
	    // alarm.id updates one notification in place.
	    Notification notification = 
	    	MiscTools.createNotification(this, null, label, desc, contentIntent, Notification.FLAG_ONGOING_EVENT);
	
	    // Send the notification using the alarm id to easily identify the
	    // correct notification.
	    nm.notify(alarm.id, notification);
	
	    return result;
	}

	/**
	 * The fixed id 9999997 serves as both request code and notification id, so repeated calls
	 * replace a single notification, which clears when tapped.
	 */
	final void showTimeChangedNotification() {
	    Intent notificationIntent = new Intent(this, AlarmPanelActivity.class);
	    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    PendingIntent contentIntent =
	        PendingIntent.getActivity(this, 9999997, notificationIntent, 0);
	
	    NotificationManager nm =
		        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
	    
	    String contentTitle = getString(ComponentHolder.strings.time_changed);
	    String contentDesc = getString(ComponentHolder.strings.countdown_remind);

	    Notification notification = 
	    	MiscTools.createNotification(this, contentTitle, contentTitle, contentDesc, contentIntent,
	    		Notification.FLAG_AUTO_CANCEL);
	
	    nm.notify(9999997, notification);   	    	
	}			 

	/**
	 * createAlarmBroadcast rebuilds a PendingIntent with the same action and request code, which
	 * matches the scheduled one and lets cancel remove it.
	 */
	private void cancelAlarm(Alarm alarm) {
		AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        am.cancel(createAlarmBroadcast(alarm));
		NotificationManager nm =
			(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(alarm.id);
	}
}
