package com.ralmetec.clock;

import android.os.Handler;
import android.os.Message;

import com.ralmetec.clock.data.Alarm;

class AlarmKlaxonHandler extends Handler {
    final AlarmKlaxon klaxon;

    AlarmKlaxonHandler(AlarmKlaxon klaxon) {
        this.klaxon = klaxon;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // KILLER sends the snooze broadcast for the alarm in obj, then stops the service. Other
            // messages are ignored.
            case AlarmKlaxon.KILLER:
                klaxon.sendSnoozeBroadcast((Alarm) msg.obj);
                klaxon.stopSelf();
                break;
            default:
                break;
        }
    }
}
