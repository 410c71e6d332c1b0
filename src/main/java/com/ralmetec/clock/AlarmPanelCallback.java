/*
 * Handler callback that carries one alarm change for the alarm panel. Message 1 stores the
 * calendar's time in the alarm and enables or disables it through the app. Any other message opens
 * the alarm in the panel's editor. Every message is reported as handled.
 */
package com.ralmetec.clock;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.ralmetec.clock.data.Alarm;

import java.util.Calendar;

class AlarmPanelCallback implements Handler.Callback {
    final AlarmApp app;
    final Alarm alarm;
    final Calendar calendar;
    final boolean enable;
    final AlarmPanelActivity activity;

    AlarmPanelCallback(AlarmApp app, Alarm alarm, Calendar calendar, boolean enable, AlarmPanelActivity activity) {
        this.app = app;
        this.alarm = alarm;
        this.calendar = calendar;
        this.enable = enable;
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 1) {
            // The date is written before enableAlarm so that the call sees the chosen time.
            alarm.date = Alarm.toMillis(calendar);
            app.enableAlarm(enable, alarm, (Activity) activity);
        } else {
            activity.editAlarm(alarm);
        }
        return true;
    }
}
