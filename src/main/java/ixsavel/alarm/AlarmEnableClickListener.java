/*
 * Handles a tap on a row's enable indicator in the alarm list. It keeps the row's adapter, alarm
 * and check box. On a tap it either asks AlarmApp to flip the alarm's enabled state through the
 * list's panel or, when the rest-day rule blocks that, posts a message instead.
 */
package ixsavel.alarm;

import android.view.View;
import android.widget.CheckBox;

import com.ralmetec.clock.AlarmApp;
import com.ralmetec.clock.R;
import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.data.ScheduleSettings;

class AlarmEnableClickListener
implements View.OnClickListener
{
    final AlarmListAdapter adapter;
    final Alarm alarm;
    final CheckBox checkBox;
    
    AlarmEnableClickListener(AlarmListAdapter adapter, Alarm alarm,
            CheckBox checkBox)
    {
        this.adapter = adapter;
        this.alarm = alarm;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v)
    {
        // The toggle goes ahead only if a non-working day exists or daysOfWeek.isRestDays() is false;
        // otherwise only a message is sent.
        if (ScheduleSettings.hasNonWorkingDay() || !alarm.daysOfWeek.isRestDays())
        {
            adapter.listFragment.panel.setSelectedAlarm(alarm);
            if (alarm.type == 0 && !alarm.enabled)
                adapter.listFragment.panel.requestReload();
            // The new state is the inverse of the box, which getView sets from alarm.enabled, so a
            // checked box asks for disable.
            AlarmApp.getInstance().enableAlarm(!checkBox.isChecked(), alarm,
                                           adapter.listFragment.panel);
        } else {
            adapter.listFragment.panel.sendUpdateMessage(
                                    R.string.eys_msg_no_rest_day_enable, 0);
        }
    }
}
