/*
 * Routes two kinds of broadcast into AlarmPanelActivity: a midnight action, which redraws the
 * date, and any other action, which is read as a dock change.
 */
package com.ralmetec.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The panel's receiver: the midnight broadcast refreshes the header date, and the screen stays
 * on while the phone sits in a desk dock.
 */
class AlarmPanelReceiver extends BroadcastReceiver {
	final AlarmPanelActivity activity;

	AlarmPanelReceiver(AlarmPanelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.ralmetec.clock.MIDNIGHT".equals(intent.getAction())) {
			activity.refreshDateDisplay();
		} else {
			// EXIT_DESK_MODE carries no dock state, so it leaves desk mode.
			activity.isDeskDock = intent.getIntExtra(Intent.EXTRA_DOCK_STATE,
					Intent.EXTRA_DOCK_STATE_UNDOCKED) == Intent.EXTRA_DOCK_STATE_DESK;
			// A car dock also counts as not a desk dock, so it clears the keep-screen-on flag.
			activity.setKeepScreenOn(activity.isDeskDock);
		}
	}
}
