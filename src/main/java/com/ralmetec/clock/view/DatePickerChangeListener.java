/*
 * Turns one spinner change into a date step. It copies the current date into a scratch calendar,
 * applies the change according to which picker moved, then clamps the result, refreshes spinners
 * and view, and notifies listeners, in that order.
 */
package com.ralmetec.clock.view;

import java.util.Calendar;

class DatePickerChangeListener implements PickerChangeListener {

	final DatePicker datePicker;

	DatePickerChangeListener(DatePicker datePicker) {

		this.datePicker = datePicker;
	}

	@Override
	public void onValueChanged(NumberPicker picker, int oldVal, int newVal) {

		// Working on tempCalendar leaves currentCalendar untouched until setClampedDate takes the
		// result.
		datePicker.tempCalendar.setTimeInMillis(datePicker.currentCalendar.getTimeInMillis());
		
		if(picker == datePicker.dayPicker) {
			int maxValue = datePicker.tempCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			// Going from the last day to 1, or from 1 to the last, is a wrap and counts as one day
			// forward or back. For example, 31 to 1 moves into the next month.
			if(oldVal == maxValue && newVal == 1) {
				datePicker.tempCalendar.add(Calendar.DAY_OF_MONTH, 1);
			} else if(oldVal == 1 && newVal == maxValue) {
				datePicker.tempCalendar.add(Calendar.DAY_OF_MONTH, -1);
			} else {
				datePicker.tempCalendar.add(Calendar.DAY_OF_MONTH, newVal - oldVal);
			}
		} else if(picker == datePicker.monthPicker)
		{
			// Months are 0-based, so 11 to 0 means December wrapping to January, one month
			// forward.
			if(oldVal == 11 && newVal == 0)
			{
				datePicker.tempCalendar.add(Calendar.MONTH, 1);
			}
			else if(oldVal == 0 && newVal == 11)
			{
				datePicker.tempCalendar.add(Calendar.MONTH, -1);
			}
			else 
			{
				datePicker.tempCalendar.add(Calendar.MONTH, newVal - oldVal);
			}
		}
		else
		{
			if(picker != datePicker.yearPicker)
			{
				throw new IllegalArgumentException();
			}
			datePicker.tempCalendar.set(Calendar.YEAR, newVal);	
		}
		
		datePicker.setClampedDate(datePicker.tempCalendar.get(Calendar.YEAR),
				datePicker.tempCalendar.get(Calendar.MONTH),
				datePicker.tempCalendar.get(Calendar.DAY_OF_MONTH));
		datePicker.updateSpinners();
		datePicker.refreshView();
		datePicker.notifyDateChanged();
	}
}
