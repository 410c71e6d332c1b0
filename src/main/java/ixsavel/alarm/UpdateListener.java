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
			int downloadSize, Map imgList) {
		fragment.logDebug("onUpdateAvailable " + lastVersionCode + "\n" + changesInThisVersion);
		
		// Notification id built from version and size. Version 42 with size 1500 gives 1920.
		int uniqueId = lastVersionCode * 10 + downloadSize;
		AlarmScheduler.saveVersion(fragment.activity, uniqueId, lastVersionName, changesInThisVersion);
		UpdateActivity.showUpdateNotification(fragment.activity);
		
		// Message 199 carries the download size boxed in obj.
		Message.obtain(fragment.handler, 199, Integer.valueOf(downloadSize)).sendToTarget();
	}
	@Override
	public void onAlreadyLatest() {
		fragment.showToast(R.string.eys_toast_already_new);
	}
	
}
