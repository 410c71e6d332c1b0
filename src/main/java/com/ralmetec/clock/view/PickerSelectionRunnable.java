/*
 * When run, applies a stored selection range to the picker's input text; picker must be assigned
 * and setSelection called before it runs.
 */
package com.ralmetec.clock.view;

class PickerSelectionRunnable implements Runnable {
	final void setSelection(int start, int end) {
		this.selectionStart = start;
		this.selectionEnd = end;
	}

	public void run() {
		this.picker.inputText.setSelection(this.selectionStart,
				this.selectionEnd);
	}

	NumberPicker picker;

	private int selectionEnd;

	private int selectionStart;
}
