/*
 * Keeps a TimePicker consistent when its hour picker changes: in 12-hour mode, crossing between 11
 * and 12 in either direction toggles AM/PM.
 */
package com.ralmetec.clock.view;

class HourChangeListener implements PickerChangeListener {
	HourChangeListener(TimePicker timePicker) {
		this.timePicker = timePicker;
	}

	public void onValueChanged(NumberPicker numberPicker, int value, int newValue) {
		this.timePicker.beginUpdate();
		if (!(this.timePicker.is24HourView())) {
			if (value == 11 && newValue == 12 || value == 12 && newValue == 11) {
				timePicker.isAm = !timePicker.isAm;
				timePicker.updateAmPmText();
			}
		}
		// Example: hour 0, minute 0 and second 0 moves the second to 1 before raising its minimum,
		// so the time cannot settle on all zeros.
		if (newValue == 0 && this.timePicker.getCurrentMinute() == 0) {
			if (this.timePicker.getCurrentSecond() == 0) {
				this.timePicker.secondPicker.setValue(1);
			}
			this.timePicker.secondPicker.setMinValue(1);
		} else {
			this.timePicker.secondPicker.setMinValue(0);
		}

		this.timePicker.endUpdate();
	}

	final TimePicker timePicker;
}
