/*
 * Runnable whose run does nothing; it only holds the calendar activity.
 */
package com.ralmetec.clock;

class CalendarNoopTask implements Runnable {

	final CalendarActivity activity;
	
	CalendarNoopTask(CalendarActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		//do Nothing
	}

}
