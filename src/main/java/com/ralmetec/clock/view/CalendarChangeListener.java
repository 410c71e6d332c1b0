/*
 * Forwards a date picked on the calendar view to the date picker, which clamps it into range,
 * syncs its spinners, then notifies listeners.
 */
package com.ralmetec.clock.view;

class CalendarChangeListener implements DateChangeListener {

	final DatePicker datePicker;

	CalendarChangeListener(DatePicker datePicker) {

		this.datePicker = datePicker;
	}

	@Override
	public void onDateChanged(CalendarView calendarView, int year, int month, int day) {

		datePicker.setClampedDate(year, month, day);
		datePicker.updateSpinners();
		datePicker.notifyDateChanged();
	}
}
