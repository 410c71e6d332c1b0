/*
 * Routes editor messages by code: 99 discards the recording, 0 reloads the current alarm, and 101
 * refreshes the sleep summary for alarm type 0 and then recomputes a date that was never set
 * explicitly.
 */
package ixsavel.alarm;

import android.os.Handler;
import android.os.Message;

import com.ralmetec.clock.data.Alarm;

class MainHandler extends Handler {

    final AlarmEditFragment owner;


    MainHandler(AlarmEditFragment fragment) {
        super();
        owner = fragment;
    }




    public void handleMessage(Message msg) {

        if (msg.what == 99) {
            owner.discardRecording();

        } else if (msg.what == 0) {
            owner.loadAlarm(owner.alarm);

        } else if (msg.what == 101) {
            if (owner.alarmType == 0) {
                owner.updateSleepSummary();
            }

            // 如果时间属于自动设置的，则重新定义
            if (owner.dateFromDefault) {
                owner.setDateMillis(Alarm.toMillis(Alarm.toCalendar(owner.alarmHour, owner.alarmMinute)));
            }
        }
    }
}
