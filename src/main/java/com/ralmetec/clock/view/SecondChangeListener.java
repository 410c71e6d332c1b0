/*
 * Listener on the second spinner that turns a wrap of the seconds into a one-minute carry or
 * borrow, with TimePicker's beginUpdate and endUpdate around it.
 */
package com.ralmetec.clock.view;

class SecondChangeListener implements PickerChangeListener {
	SecondChangeListener(TimePicker timePicker) {
		this.timePicker = timePicker;
	}

	public void onValueChanged(NumberPicker picker, int oldValue, int newValue) {
		this.timePicker.beginUpdate();
		// Read on each call, so a minimum of 1 set by the zero-time rule counts as the wrap point.
		int minValue = this.timePicker.secondPicker.getMinValue();
		int maxValue = this.timePicker.secondPicker.getMaxValue();
		// Second wrapped from max to min carries one minute up; min to max borrows one minute.
		if (oldValue == maxValue && newValue == minValue) {
			// setValue wraps through fitValue, 59 + 1 giving 0, and calls no listener on the
			// minute picker.
			this.timePicker.minutePicker.setValue(1 + this.timePicker.minutePicker.getValue());
		} else if (oldValue == minValue && newValue == maxValue) {
			this.timePicker.minutePicker.setValue(-1 + this.timePicker.minutePicker.getValue());
		}
		this.timePicker.endUpdate();
	}

	final TimePicker timePicker;
}
