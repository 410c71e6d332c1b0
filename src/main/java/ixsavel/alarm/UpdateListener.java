/*
 * Receives update-check results for the settings fragment. No network and already-latest each show
 * a toast. An available update is saved through AlarmScheduler, announced through UpdateActivity's
 * notification and passed to the fragment's handler as message 199.
 */
package ixsavel.alarm;

import android.os.Message;

import com.ralmetec.appupdate.UpdateCallback;
import com.ralmetec.clock.R;
import com.ralmetec.clock.UpdateActivity;
import com.ralmetec.clock.util.AlarmScheduler;

import java.util.Map;

class UpdateListener implements UpdateCallback {

	private final SettingsFragment fragment;
	
	UpdateListener(SettingsFragment f) {
		fragment = f;
	}
	
	@Override
	public void onNoNetwork() {
		fragment.showToast(R.string.eys_toast_no_network);
	}

	@Override
	public void onUpdateAvailable(int lastVersionCode, String lastVersionName,
			String changesInThisVersion,
			int priority, Map extras) {
		fragment.logDebug("onUpdateAvailable " + lastVersionCode + "\n" + changesInThisVersion);
		
		// Stored as the version code times ten plus the priority. Version 42 with priority 3 gives 423.
		int storedVersion = lastVersionCode * 10 + priority;
		// The packed value keeps the priority separable only while the priority is a single digit
		// from 0 to 9.
		AlarmScheduler.saveVersion(fragment.activity, storedVersion, lastVersionName, changesInThisVersion);
		UpdateActivity.showUpdateNotification(fragment.activity);
		
		// Message 199 carries the priority boxed in obj.
		Message.obtain(fragment.handler, 199, Integer.valueOf(priority)).sendToTarget();
	}
	@Override
	public void onAlreadyLatest() {
		fragment.showToast(R.string.eys_toast_already_new);
	}
	
}
