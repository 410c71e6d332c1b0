/*
 * Runnable that asks the EventLogger to handle app info with the argument "exist". It catches
 * every Exception so none reaches the executing thread, and logs the failure only when error
 * logging is on.
 */
package ixsavel.report;

import android.util.Log;

import ixsavel.util.ConfigFlags;

class ExistAppInfoJob implements Runnable {
	final EventLogger owner;
	ExistAppInfoJob(EventLogger owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			if (ConfigFlags.traceEnabled) {
				Log.d("stat.AppInfoService", "Enter in HandleAppInfoJob!");
			}

			this.owner.handleAppInfo("exist");
		} catch (Exception e) {
			if (ConfigFlags.errorLoggingEnabled) {
				Log.e("stat.AppInfoService", "HandleAppInfoJob has exception!", e);
			}
		}
	}
}
