/*
 * Receiver bound to one fragment; every intent it gets calls refreshClock, so which broadcasts
 * arrive depends only on how it is registered.
 */
package ixsavel.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * TIME_TICK receiver of the timeline tab: moves its clock on every minute.
 */
class TimeTickReceiver extends BroadcastReceiver {
	
	private final AlarmPanelFragment fragment;
	
	TimeTickReceiver(AlarmPanelFragment f) {
		fragment = f;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.refreshClock();
	}
}
