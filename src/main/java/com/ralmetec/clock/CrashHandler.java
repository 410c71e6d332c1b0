/*
 * Uncaught-exception handler that holds the panel activity, so it can finish it before the process
 * dies.
 */
package com.ralmetec.clock;

import android.os.Process;
import android.util.Log;

/**
 * Takes any uncaught exception once the panel is up: logs it, closes the panel and ends the
 * process, so the next start is a clean one.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {
	final AlarmPanelActivity activity;

	CrashHandler(AlarmPanelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", "uncaught exception in " + thread.getName(), ex);
		activity.finish();
		// The process ends here, so nothing after this handler runs for the exception.
		Process.killProcess(Process.myPid());
	}
}
