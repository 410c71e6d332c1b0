/*
 * Handles the day-selection dialog's result. If the choice is confirmed, it advances each alarm in
 * the parent activity's list and shows a toast; either way, it then cancels a notification and
 * finishes that activity.
 */
package com.ralmetec.clock;

import android.widget.Toast;

import java.util.ArrayList;

class SkipAlarmListener implements com.ralmetec.clock.view.DaysSelectedListener
{    
	SkipAlarmListener(final IntelligentActivity parent)
	{
		activity = parent;
	}
	
	@Override
	public void onDaysSelected(final boolean result, final int selected, final boolean[] days)
	{
		System.out.println("result "+result);
		if(result)
		{
			for(com.ralmetec.clock.data.Alarm alarm:(ArrayList<com.ralmetec.clock.data.Alarm>)activity.alarms)
				com.ralmetec.clock.util.AlarmScheduler.advanceAlarm(activity, alarm);
			System.out.println("saved");
			com.ralmetec.clock.util.ToastHelper.showMessage(activity, "The alarm was skipped, have a good time.", Toast.LENGTH_LONG);
		}
		AlarmApp.getNotificationManager().cancel(9999999);
		activity.finish();
	}
		
	private final IntelligentActivity activity;
}
