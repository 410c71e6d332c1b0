/*
 * Repeats a NumberPicker step: each run calls changeValueBy in the set direction and reposts
 * itself after repeatDelay until it is removed from the picker's queue.
 */
package com.ralmetec.clock.view;

class PickerRepeatRunnable implements Runnable {
	PickerRepeatRunnable(NumberPicker picker) {
		this.picker = picker;
	}

	final void setIncrement(boolean increment) {
		this.increment = increment;
	}

	public void run() {
		NumberPicker.changeValueBy(this.picker, this.increment);
		this.picker.postDelayed(this, this.picker.repeatDelay);
	}

	private boolean increment;

	final NumberPicker picker;
}
