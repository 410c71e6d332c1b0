/*
 * Callback given to confirmSimilarAlarms by onAlarmSave; when it receives a message it saves the
 * alarm through the panel and reports the message handled.
 */
package ixsavel.alarm;

import android.os.Handler;
import android.os.Message;

import com.ralmetec.clock.data.Alarm;

class ResetAlarmCallback
implements Handler.Callback
{
    final AlarmPanelFragment panel;
    final Alarm alarm;
    
    ResetAlarmCallback(AlarmPanelFragment panel, Alarm alarm)
    {
        this.panel = panel;
        this.alarm = alarm;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        panel.saveAlarm(alarm);
        return true;
    }
}
