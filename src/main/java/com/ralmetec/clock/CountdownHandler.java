package com.ralmetec.clock;

import android.os.Handler;
import android.os.Message;

import com.ralmetec.clock.data.Alarm;

class CountdownHandler extends Handler {
    final AlarmCountdownService service;

    CountdownHandler(AlarmCountdownService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            Alarm alarm = (Alarm) msg.obj;
            // Reschedules only while the alarm is still active. Otherwise the message is
            // dropped.
            if (service.activeAlarms.contains(alarm)) {
                service.scheduleAlarm(alarm);
            }
        }
    }
}
