/*
 * Listens for telephony service-state changes, logs the operator's long, short and numeric names
 * in debug mode, and then tells the HwInfoService given at construction that the state changed.
 */
package ixsavel.report;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.util.Log;

import ixsavel.util.ConfigFlags;

class ServiceStateListener extends PhoneStateListener {

    final HwInfoService monitor;

    ServiceStateListener(HwInfoService monitor) {
        super();
        this.monitor = monitor;
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        if (ConfigFlags.debugMode) {
            Log.d("stat.HwInfoService", new StringBuilder().append("operator-alpha-long: ").append(serviceState.getOperatorAlphaLong()).append(", operator-alpha-short: ").append(serviceState.getOperatorAlphaShort()).append(", operator-numeric: ").append(serviceState.getOperatorNumeric()).append(".").toString());
        }
        // The notification runs on every change, whether or not debug logging is on.
        monitor.notifyStateChanged();
    }
}
