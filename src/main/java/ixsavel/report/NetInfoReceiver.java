/*
 * Hands each broadcast, intent included, to a new NetChangeHandler on TaskExecutor, so onReceive
 * does no work itself; the action is checked in the handler.
 */
package ixsavel.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ixsavel.util.TaskExecutor;

class NetInfoReceiver extends BroadcastReceiver {
	
	final NetInfoService service;

	NetInfoReceiver(NetInfoService service) {
		this.service = service;
	}

	/**
	 * 将收到的广播交给NetChangeHandler处理
	 * **/
	@Override
	public void onReceive(Context context, Intent intent) {
		TaskExecutor.execute(new NetChangeHandler(service, intent));
	}
}
