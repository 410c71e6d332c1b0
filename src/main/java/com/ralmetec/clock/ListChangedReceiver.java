/*
 * Ignores the action and extras: every broadcast the registration lets through leads to one
 * requestReload on the panel.
 */
package com.ralmetec.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the panel's alarms on the local LIST_CHANGED broadcast, sent when the working days
 * change.
 */
class ListChangedReceiver extends BroadcastReceiver {
	final AlarmPanelActivity activity;

	ListChangedReceiver(AlarmPanelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.requestReload();
	}
}
