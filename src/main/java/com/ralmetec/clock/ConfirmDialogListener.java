/*
 * Turns a day-selection dialog's answer into a Handler.Callback message, with what 1 for OK and 0
 * for cancel. The callback runs directly on the caller's thread.
 */
package com.ralmetec.clock;

import android.os.Handler;
import android.os.Message;

import com.ralmetec.clock.view.DaysSelectedListener;

class ConfirmDialogListener implements DaysSelectedListener {
    final AlarmApp app;
    final boolean allowCancel;
    final Handler.Callback callback;

    ConfirmDialogListener(AlarmApp app, boolean allowCancel, Handler.Callback callback) {
        this.app = app;
        this.allowCancel = allowCancel;
        this.callback = callback;
    }

    @Override
    public void onDaysSelected(boolean isOk, int index, boolean[] status) {
        // index and status are dropped; only the choice is passed on.
        Message message = new Message();
        message.what = isOk ? 1 : 0;

        // Confirming always forwards 1. Cancelling forwards 0 only when allowCancel is set.
        if (isOk || allowCancel) {
            callback.handleMessage(message);
        }
    }
}
