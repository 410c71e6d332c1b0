/*
 * Handles the answer to a silent-mode prompt for the alarm editor: on code 1 it enables alarms in
 * silent mode, persists and broadcasts the setting, and shows a toast; every message then discards
 * the recording.
 */
package ixsavel.alarm;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralmetec.clock.data.ScheduleSettings;
import com.ralmetec.clock.util.ToastHelper;
import ixsavel.options.ComponentHolder;

class SilenceCallback implements Handler.Callback {


    final AlarmEditFragment owner;

    SilenceCallback(AlarmEditFragment alarmEditor) {
        owner = alarmEditor;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            ScheduleSettings.alarmInSilentMode = true;

            // Saved before broadcasting, so receivers reading the settings see the new value.
            ScheduleSettings.save();

            owner.activity.sendBroadcast(new Intent("com.ralmetec.clock.action.SETTING_CHANGED"));
            ToastHelper.showText(owner.activity.getApplicationContext(), ComponentHolder.strings.msg_silence_open_done, Toast.LENGTH_SHORT);
        }
        owner.discardRecording();
        return true;
    }
}
