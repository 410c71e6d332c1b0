/*
 * Carries minute-wheel wraparound into the hour picker of a TimePicker, toggles AM/PM where that
 * carry crosses 11 and 12 in 12-hour mode, and keeps the seconds minimum in step.
 */
package com.ralmetec.clock.view;

class MinuteChangeListener implements PickerChangeListener {
	MinuteChangeListener(TimePicker timePicker) {
		this.timePicker = timePicker;
	}

	public void onValueChanged(NumberPicker picker, int oldValue, int newValue) {
		this.timePicker.beginUpdate();
		int minValue = this.timePicker.minutePicker.getMinValue();
		int maxValue = this.timePicker.minutePicker.getMaxValue();
		// Wrapping forward from max to min advances the hour; for example, 12-hour mode moving
		// from hour 11 to 12 also toggles AM/PM.
		if (oldValue == maxValue && newValue == minValue) {
			int hour = 1 + this.timePicker.hourPicker.getValue();
			if (this.timePicker.is24HourView() || hour != 12) {
			} else {
				timePicker.isAm = !timePicker.isAm;
				timePicker.updateAmPmText();
			}

			this.timePicker.hourPicker.setValue(hour);
		} else {
			if (oldValue == minValue && newValue == maxValue) {
				// Wrapping backward from min to max steps the hour back, and landing on 11 in
				// 12-hour mode toggles AM/PM.
				int hour = -1 + this.timePicker.hourPicker.getValue();
				if (this.timePicker.is24HourView() || hour != 11) {
				} else {
					timePicker.isAm = !timePicker.isAm;
					timePicker.updateAmPmText();
				}
				this.timePicker.hourPicker.setValue(hour);
			}
		}
		// This runs after the hour carry, so getCurrentHour already sees the wrapped hour; at hour
		// 0 with the minute at its minimum, seconds start at 1.
		if (newValue == minValue && this.timePicker.getCurrentHour() == 0) {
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
