/*
 * Runnable that makes one readNetDev(true, true, 1) call on the NetInfoService, with both flags
 * true, unlike NetChangeHandler's calls. It swallows any Exception and logs it only when error
 * logging is on.
 */
package ixsavel.report;

import android.util.Log;

import ixsavel.util.ConfigFlags;

class InitNetInfoJob implements Runnable {
	
	final NetInfoService service;

	InitNetInfoJob(NetInfoService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (ConfigFlags.traceEnabled) {
			Log.d("stat.NetInfoService", "Enter in initNetInfoJob!");
		}
		try {
			service.readNetDev(true, true, 1);
		} catch (Exception e) {
			if (ConfigFlags.errorLoggingEnabled) {
				Log.e("stat.NetInfoService", "InitNetInfoJob has exception", e);
			}
		}
	}
}
