package com.ralmetec.clock;

import android.os.Handler;
import android.os.Message;

import com.ralmetec.clock.util.ToastHelper;
import com.ralmetec.clock.view.TabInfo;

import ixsavel.alarm.BasePanelFragment;

/**
 * The panel's message handler: 0 deferred layout, 5 and 921 build the shown tab, 903 every tab,
 * 98 in-app toast, 901 after resume, 902 and 909 reload the alarms.
 */
class PanelHandler extends Handler {
	final AlarmPanelActivity activity;

	PanelHandler(AlarmPanelActivity activity) {
		this.activity = activity;
	}

	/**
	 * Tabs whose fragment builds its views lazily are built now, the others are left alone.
	 */
	private static void buildTab(Object tab) {
		Object fragment = ((TabInfo) tab).fragment;
		if (fragment instanceof BasePanelFragment)
			((BasePanelFragment) fragment).refreshWhenReady();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// The layout waited for the splash, so onStart and onResume skipped the rest.
			activity.initLayout();
			activity.registerObserver();
			activity.startDailyUpdates();
			break;
		case 5:
		case 921:
			buildTab(activity.tabs.get(activity.currentTab));
			break;
		case 903:
			for (Object tab : activity.tabs)
				buildTab(tab);
			break;
		case 98:
			// obj is the text, else arg1 its string id; arg2 is the toast duration.
			String text = msg.obj != null ? (String) msg.obj : activity.getString(msg.arg1);
			ToastHelper.showMessage(activity, text, msg.arg2);
			break;
		case 901:
			// Hands the alarm back from the editor, set in onActivityResult after onStart's
			// reload, to the tabs.
			activity.reloadAlarms();
			break;
		case 902:
		case 909:
			if (activity.alarmCursor != null)
				activity.alarmCursor.requery();
			activity.reloadAlarms();
			break;
		}
	}
}
