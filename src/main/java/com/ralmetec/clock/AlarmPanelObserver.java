/*
 * Content observer that runs only while the panel activity's needsReload flag is set, and then
 * requeries its alarm cursor and reloads its alarms.
 */
package com.ralmetec.clock;

import android.database.ContentObserver;
import android.os.Handler;

class AlarmPanelObserver extends ContentObserver {
	final AlarmPanelActivity activity;
	
	AlarmPanelObserver(AlarmPanelActivity activity , Handler handlerRef){
		super(handlerRef);
		this.activity = activity;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		if (activity.needsReload) {
			activity.alarmCursor.requery();
			activity.reloadAlarms();
			activity.needsReload = true;
		}
	}
}
