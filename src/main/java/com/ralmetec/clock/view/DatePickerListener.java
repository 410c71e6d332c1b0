/*
 * Callback that receives the year, month and day newly chosen on a date picker.
 */
package com.ralmetec.clock.view;

public interface DatePickerListener {
	void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth);
}
