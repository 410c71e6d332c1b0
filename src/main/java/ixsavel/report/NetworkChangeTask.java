/*
 * Runnable that runs notifyStateChanged on its HwInfoService; the run records the current state
 * the same way whatever change the intent describes.
 */
package ixsavel.report;

import android.content.Intent;

/**
 * Tells the {@link HwInfoService} of a network change, on the executor thread.
 */
class NetworkChangeTask implements Runnable {

    final HwInfoService monitor;
    final Intent intent;

    NetworkChangeTask(HwInfoService monitor, Intent intent) {
        this.monitor = monitor;
        this.intent = intent;
    }

    @Override
    public void run() {
        monitor.notifyStateChanged();
    }
}
