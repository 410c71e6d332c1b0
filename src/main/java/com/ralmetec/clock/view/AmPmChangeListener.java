/*
 * Flips a TimePicker's AM/PM flag on any change of the AM/PM picker, between beginUpdate and
 * endUpdate, then refreshes the AM/PM text.
 */
package com.ralmetec.clock.view;

class AmPmChangeListener implements PickerChangeListener {
	AmPmChangeListener(TimePicker timePicker) {
		this.timePicker = timePicker;
	}

	public void onValueChanged(NumberPicker numberPicker, int oldValue, int newValue) {
		this.timePicker.beginUpdate();
		numberPicker.requestFocus();

		// The old and new values are ignored; every change toggles the flag.
		this.timePicker.isAm = !this.timePicker.isAm;
		this.timePicker.updateAmPmText();
		this.timePicker.endUpdate();
	}

	final TimePicker timePicker;
}
