package com.ralmetec.clock;

import android.os.Handler;
import android.os.Message;

import com.ralmetec.clock.view.DaysSelectedListener;

class ToggleCallback implements DaysSelectedListener {
    final AlarmApp app;
    final boolean enable;
    final Handler.Callback callback;

    ToggleCallback(AlarmApp app, boolean enable, Handler.Callback callback) {
        this.app = app;
        this.enable = enable;
        this.callback = callback;
    }

    @Override
    public void onDaysSelected(boolean isOk, int index, boolean[] status) {
        Message message = new Message();
        message.what = isOk ? 1 : 0;

        // Confirming always forwards 1. Cancelling forwards 0 only when enable is set.
        if (isOk || enable) {
            callback.handleMessage(message);
        }
    }
}
