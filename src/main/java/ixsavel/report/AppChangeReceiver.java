package ixsavel.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ixsavel.util.TaskExecutor;

class AppChangeReceiver extends BroadcastReceiver {
	final EventLogger owner;
	AppChangeReceiver(EventLogger owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each package broadcast makes the owner report the app info again, on TaskExecutor rather
		// than inline.
		TaskExecutor.execute(new ReportAppInfoJob(this.owner));
	}
}
