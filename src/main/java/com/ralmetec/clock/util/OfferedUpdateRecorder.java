/*
 * Hears that an update is available and saves its version code, version name and description
 * through AlarmScheduler. It only records the offer and does not start a download.
 */
package com.ralmetec.clock.util;

import android.content.Context;

import com.ralmetec.appupdate.UpdateListener;
import com.ralmetec.appupdate.UpdateManager;

import java.util.Map;

/**
 * Listener of the update check that MiscTools.checkForUpdates starts: an offered update is
 * recorded, as the other update listeners do. Its caller starts the download itself; a second
 * start here would fetch and install the APK again once the first download is done.
 */
class OfferedUpdateRecorder implements UpdateListener {
	/**
	 * The constructor ignores its manager argument; only the context is kept, for saving the
	 * version.
	 */
	final Context context;

	OfferedUpdateRecorder(UpdateManager manager, Context context) {
		this.context = context;
	}

	@Override
	public void onUpdateAvailable(int versionCode, String versionName, String description, int priority, Map extras) {
		// The priority goes in the last digit, as UpdateActivity reads it back.
		AlarmScheduler.saveVersion(context, versionCode * 10 + priority, versionName, description);
	}
}
