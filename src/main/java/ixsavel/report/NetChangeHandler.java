/*
 * Handles one broadcast off the receiver thread. For CONNECTIVITY_CHANGE it asks
 * ConnectivityManager for the mobile and Wi-Fi networks and calls readNetDev on the shared
 * NetInfoService once for each network that exists but is not connected, so one broadcast can lead
 * to two calls. Other actions do nothing.
 */
package ixsavel.report;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import ixsavel.util.ConfigFlags;

class NetChangeHandler implements Runnable {
	
	final NetInfoService service;
	final Intent intent;

	public NetChangeHandler(NetInfoService service,
			Intent intent) {
		this.service = service;
		this.intent = intent;
	}

	@Override
	public void run() {
		String action = this.intent.getAction();
		if (ConfigFlags.traceEnabled) {
			Log.d("stat.NetInfoService", "Enter in NetInfo's HandleEvent\nReceiver getAction : " + action);
		}
		if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
			// "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
			ConnectivityManager connMan = (ConnectivityManager) this.service.context.getSystemService("connectivity");
			// Either lookup may return null, which skips that branch.
			NetworkInfo gprsInfo = connMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiInfo = connMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (gprsInfo != null && !gprsInfo.isConnected()) {
				// The first two flags are swapped between the mobile and Wi-Fi branches, and both
				// branches pass 2 as the last argument where InitNetInfoJob passes 1.
				this.service.readNetDev(false, true, 2);
			}
			if (wifiInfo != null && !wifiInfo.isConnected()) {
				this.service.readNetDev(true, false, 2);
			}
		}
	}
}
