package com.ralmetec.clock.view;

class PickerRepeatRunnable implements Runnable {
	PickerRepeatRunnable(NumberPicker paramNumberPicker) {
		this.picker = paramNumberPicker;
	}

	final void setIncrement(boolean paramBoolean) {
		this.increment = paramBoolean;
	}

	/**
	 * Steps the value once, then reposts itself, so it repeats every repeatDelay until its
	 * callback is removed.
	 */
	public void run() {
		NumberPicker.changeValueBy(this.picker, this.increment);
		this.picker.postDelayed(this, this.picker.repeatDelay);
	}

	private boolean increment;

	final NumberPicker picker;
}
