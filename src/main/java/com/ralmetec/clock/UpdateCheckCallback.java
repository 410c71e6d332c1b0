/*
 * UpdateCheckListener used with AlarmReceiver. Every outcome records in AlarmScheduler whether the
 * check succeeded, and an offered update is also saved and announced. shouldFinish decides whether
 * AlarmApp.startFinishing follows.
 */
package com.ralmetec.clock;

import android.content.Context;

import com.ralmetec.appupdate.UpdateCheckListener;
import com.ralmetec.clock.util.AlarmScheduler;

import java.util.Map;

class UpdateCheckCallback implements UpdateCheckListener {

	final Context context;
	final AlarmReceiver receiver; 
	final boolean shouldFinish;

	UpdateCheckCallback(AlarmReceiver receiverRef, Context contextRef, boolean shouldFinishRef){
		this.receiver = receiverRef;
		this.context = contextRef;
		this.shouldFinish = shouldFinishRef;
	}
	
	@Override
	public void onUpdateAvailable(int currentVersion, String intro, String signaturl, int leastVersion, Map map) {
		
		// Packs both versions into one number, for example 3 and 1 give 31.
		AlarmScheduler.saveVersion(context, currentVersion * 10 + leastVersion, intro, signaturl);

		UpdateActivity.showUpdateNotification(context);
		// Each outcome records the check result, and notifies done only when shouldFinish is set.
		AlarmScheduler.setLastCheck(context, true);

		if (shouldFinish) {
			AlarmApp.startFinishing();
		}
	}
	
	@Override
	public void onNoUpdate() {
		AlarmScheduler.setLastCheck(context, true);
		if (shouldFinish) {
			AlarmApp.startFinishing();
		}
	}

	@Override
	public void onCheckFailed() {
		// A failed check is recorded as false.
		AlarmScheduler.setLastCheck(context, false);
		if (shouldFinish) {
			AlarmApp.startFinishing();
		}
	}
}
