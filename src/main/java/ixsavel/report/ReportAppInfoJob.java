/*
 * Runnable that AppChangeReceiver queues for each package broadcast. It calls reportAppInfo on the
 * EventLogger, swallows any Exception and logs it only when error logging is enabled.
 */
package ixsavel.report;

import android.util.Log;

import ixsavel.util.ConfigFlags;

class ReportAppInfoJob implements Runnable {
	final EventLogger owner;
	ReportAppInfoJob(EventLogger owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			if (ConfigFlags.traceEnabled) {
				Log.d("stat.AppInfoService", "Enter in ReportAppInfoJob!");
			}

			this.owner.reportAppInfo();
		} catch (Exception e) {
			if (ConfigFlags.errorLoggingEnabled) {
				Log.e("stat.AppInfoService", "ReportAppInfoJob has exception!", e);
			}
		}
	}
}
