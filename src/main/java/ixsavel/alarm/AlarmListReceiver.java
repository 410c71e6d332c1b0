/*
 * Turns broadcasts into fragment updates while it is registered between onStart() and onStop().
 * Minute ticks redraw the countdown, setting changes refresh the rows and the header, and ringer
 * changes update silentMode.
 */
package ixsavel.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.ralmetec.clock.AlarmApp;
import com.ralmetec.clock.data.ScheduleSettings;

class AlarmListReceiver extends BroadcastReceiver {
	
	private final AlarmListFragment fragment;
	
	AlarmListReceiver(AlarmListFragment f) {
		fragment = f;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		
		if(Intent.ACTION_TIME_TICK.equals(action)) {
			fragment.refreshCountdown();
		} else
		if("com.ralmetec.clock.action.SETTING_CHANGED".equals(action)) {
			if(fragment.adapter != null) {
				fragment.adapter.notifyDataSetChanged();
			}
			fragment.refreshCountdown();
		} else
		if(AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action)) {
			// only require if alarm not in silent mode
			fragment.silentMode = AlarmApp.getAudioManager().getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
			// silentMode is updated even when nothing is redrawn. The redraw needs an adapter, so
			// it is skipped before initialize() has run.
			if(!ScheduleSettings.alarmInSilentMode && fragment.adapter != null) {
				fragment.refreshCountdown();
				fragment.adapter.notifyDataSetChanged();
			}
		}
	}
}
