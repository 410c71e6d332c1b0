package ixsavel.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ixsavel.util.TaskExecutor;

/**
 * Broadcast receiver which hands each received intent to a background task.
 */
class NetworkChangeReceiver extends BroadcastReceiver {

    final HwInfoService monitor;

    NetworkChangeReceiver(HwInfoService monitor) {
        super();
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // onReceive runs on the main thread, so the intent is passed to a background task rather
        // than handled here.
        TaskExecutor.execute(new NetworkChangeTask(monitor, intent));
    }
}
