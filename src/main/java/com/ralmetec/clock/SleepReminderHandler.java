/*
 * Handles sleep reminder messages. Message 0 marks the activity paused and queues message 99,
 * which finishes the activity a minute later. Message 101 releases the wake lock passed in obj.
 */
package com.ralmetec.clock;

import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

class SleepReminderHandler extends Handler {
    final SleepReminderActivity activity;

    SleepReminderHandler(SleepReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.paused = true;
            // finish the reminder after one minute
            sendEmptyMessageDelayed(99, 60000L);

        } else if (msg.what == 101) {
            PowerManager.WakeLock wl = (PowerManager.WakeLock) msg.obj;
            wl.release();

        } else if (msg.what == 99) {
            activity.finish();
        }
    }
}
