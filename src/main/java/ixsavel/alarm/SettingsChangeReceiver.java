/*
 * Reloads the settings fragment's settings whenever the SETTING_CHANGED action arrives; intents
 * with any other action are ignored.
 */
package ixsavel.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SettingsChangeReceiver extends BroadcastReceiver {
	
	private final SettingsFragment fragment;
	
	SettingsChangeReceiver(SettingsFragment f) {
		this.fragment = f;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
    	if("com.ralmetec.clock.action.SETTING_CHANGED".equals(intent.getAction())) {
    		fragment.loadSettings();
    	}
	}
}
