/*
 * Runnable that commits the current time as pending, taking the hour when the ruler spans 24 and
 * the minute otherwise, then records when this happened.
 */
package com.ralmetec.clock.view;

class FixTimeTask implements Runnable {

	final ClockSet clockSet;

	FixTimeTask(ClockSet clockSet) {
		this.clockSet = clockSet;
	}

	@Override
	public void run() {
		clockSet.log("mFixRun " + clockSet.hour + ":" + clockSet.minute);

        if(clockSet.rulerSpan==24)
        {
            clockSet.pendingHour = clockSet.hour;
        }
        else{
            clockSet.pendingMinute = clockSet.minute;
        }

		clockSet.lastSetTime = System.currentTimeMillis();
	}
}
