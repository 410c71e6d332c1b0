/*
 * Callbacks for alarm edit, delete, enable and save actions, view changes, and period or mode
 * switches.
 */
package com.ralmetec.clock.view;

import com.ralmetec.clock.data.Alarm;

public interface AlarmListener {
	void onAlarmViewChanged(AlarmView v);
    void onAlarmEdit(Alarm alarm);
    void onAlarmDelete(Alarm alarm);
    void onAlarmEnable(Alarm alarm);
    void onAlarmSave(Alarm alarm);
    void onPeriodChanged(boolean isFromPanel);
    void onModeChanged(boolean isFromPanel);
}
