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
	public void onReceive(Context paramContext, Intent paramIntent) {
		// Each package broadcast is wrapped with its intent and handed to TaskExecutor rather than
		// handled inline.
		TaskExecutor.execute(new panelActivity(this.owner, paramIntent));
	}
}
