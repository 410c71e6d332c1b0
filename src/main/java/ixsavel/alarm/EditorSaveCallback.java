/*
 * Handler callback run when the alarm editor saves: it stops recording, logs an event for a new
 * alarm, saves the alarm, shows when it will ring, and finally either discards the recording at
 * once or asks the user to confirm discarding it.
 */
package ixsavel.alarm;

import android.os.Handler;
import android.os.Message;

import com.ralmetec.clock.AlarmApp;
import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.data.ScheduleSettings;

class EditorSaveCallback implements Handler.Callback {

	final AlarmEditFragment owner;
	final Alarm alarm;
	
	// 保存闹钟后的回调
    EditorSaveCallback(AlarmEditFragment fragment ,Alarm a) {
    	// Both fields are set once here; handleMessage never reads msg.
    	owner = fragment;
    	alarm = a;
    }
	
	/**
	 * Recording stops before the save. The method always returns true, so the message counts as
	 * handled.
	 */
	public boolean handleMessage(Message msg) {
		owner.recordController.stop();
		
		// The event is logged only for a new alarm, whose id is zero or negative.
		if (alarm.id <= 0) {
			AlarmApp.logEvent("ao", "a1", 1);
		}
		
		// The returned time feeds the schedule toast below.
		long when = owner.saveAlarm(alarm);

		// 显示提示
		AlarmEditFragment.showScheduleToast(owner.activity.getApplicationContext(), when, owner.alarm.getLabel(owner.activity));

		// 如果没有开启静音模式，并且设置了提醒，需要提示
		if (ScheduleSettings.alarmInSilentMode || alarm.alert == null) {
			owner.discardRecording();
		} else {
			owner.confirmDiscard();
		}

        return true;
    }
}
