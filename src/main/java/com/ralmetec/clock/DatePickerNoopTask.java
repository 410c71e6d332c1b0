/*
 * Runnable whose run does nothing; it only holds the date picker activity.
 */
package com.ralmetec.clock;

class DatePickerNoopTask implements Runnable {
	
	final DatePickerActivity activity;
	
	DatePickerNoopTask( DatePickerActivity activity ){
		this.activity = activity;
	}

	@Override
	public void run() {
		//do Nothing
	}

}
