/*
 * Receives broadcasts for AlarmCountdownService. The countdown action carries an Alarm as raw
 * Parcel bytes, which are rebuilt here and passed to scheduleAlarm; every other action calls
 * showTimeChangedNotification.
 */
package com.ralmetec.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.ralmetec.clock.data.Alarm;

/**
 * Refreshes a countdown notification on ALARM_COUNTDOWN, and tells of a clock change on
 * TIME_SET or DATE_CHANGED.
 */
class CountdownTimeReceiver extends BroadcastReceiver {
    final AlarmCountdownService service;

    CountdownTimeReceiver(AlarmCountdownService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.ralmetec.clock.ALARM_COUNTDOWN".equals(intent.getAction())) {
            byte[] data = intent.getByteArrayExtra("intent.extra.alarm_raw");
            // When the extra is missing, the broadcast is dropped without any effect.
            if (data != null) {
                Parcel in = Parcel.obtain();
                in.unmarshall(data, 0, data.length);
                // unmarshall leaves the read position at the end, so it must be rewound before the
                // CREATOR reads.
                in.setDataPosition(0);
                Alarm alarm = Alarm.CREATOR.createFromParcel(in);
                in.recycle();
                // A countdown stopped meanwhile is not shown again.
                if (service.activeAlarms.contains(alarm)) {
                    service.scheduleAlarm(alarm);
                }
            }
        } else {
            service.showTimeChangedNotification();
        }
    }
}
