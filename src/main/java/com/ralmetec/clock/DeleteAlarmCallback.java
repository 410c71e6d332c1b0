/*
 * Handler callback that deletes the given alarm through AlarmScheduler, then shows a short toast
 * naming the alarm by its label.
 */
package com.ralmetec.clock;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.util.AlarmScheduler;
import com.ralmetec.clock.util.ToastHelper;

class DeleteAlarmCallback implements Handler.Callback{
	final AlarmPanelActivity activity;
	final Alarm alarm;
	
	DeleteAlarmCallback(AlarmPanelActivity activityRef, Alarm alarmRef){
		activity = activityRef;
		alarm = alarmRef;
	}

	@Override
	public boolean handleMessage(Message msg) {
		AlarmScheduler.deleteAlarm(activity, alarm);
        ToastHelper.showMessage(
        		activity,
        		activity.getString(R.string.eys_msg_deleted, alarm.getLabel(activity)), 
        		Toast.LENGTH_SHORT);
		// Returning false leaves the message unhandled, so the Handler also runs its own
		// handleMessage.
		return false;
	}
	
}
