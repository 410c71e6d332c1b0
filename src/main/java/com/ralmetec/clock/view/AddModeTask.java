/*
 * Runnable that switches the owning ClockSet into add or drag mode: it clears direction views,
 * stamps the touch-down time, vibrates, and tells the listener the mode changed from the panel. A
 * touched alarm goes to onAlarmDelete and is marked as dragging; with no touched alarm, edit mode
 * starts instead.
 */
package com.ralmetec.clock.view;

class AddModeTask implements Runnable {

	final ClockSet clockSet;

	AddModeTask(ClockSet clockSet)
    {
		this.clockSet = clockSet;
	}

	@Override
	public void run() {
		clockSet.log("to add mode" + clockSet.touchedAlarm);

        clockSet.removeDirectionViews();
		clockSet.touchDownTime = System.currentTimeMillis();
        clockSet.vibrate(60L);

        if(clockSet.eventListener != null)
        {
            clockSet.eventListener.onModeChanged(true);
        }

		if (clockSet.touchedAlarm != null)
        {
			clockSet.onAlarmDelete(clockSet.touchedAlarm);
			clockSet.alarmDragging = true;
            if (clockSet.eventListener != null)
            {
                clockSet.eventListener.onPeriodChanged(true);
            }
        }
        else
        {
            clockSet.enterEditMode();
        }
        // Snapshots the time at mode entry, so later steps can compare against or restore it.
        clockSet.originalHour = clockSet.hour;
        clockSet.originalMinute = clockSet.minute;
	}
}
