/*
 * Moves a NumberPicker toward its target value: once it is there, it stops scrolling and calls
 * notifyValueChanged with scrollTarget; otherwise it starts an 800 ms scroll over the remaining
 * distance.
 */
package com.ralmetec.clock.view;

class PickerScrollRunnable implements Runnable {
	PickerScrollRunnable(NumberPicker picker) {
		this.picker = picker;
	}

	public void run() {
		this.picker.scrollOffset = 0;
		if (this.picker.currentValue == this.picker.targetValue) {
			this.picker.stopScroll();
			NumberPicker.notifyValueChanged(this.picker,
					this.picker.scrollTarget);
			return;
		}
		int distance = this.picker.currentValue - this.picker.targetValue;
		// Take the shorter way round the wheel
		if (Math.abs(distance) > this.picker.itemHeight / 2) {
			distance += (distance > 0) ? -this.picker.itemHeight : this.picker.itemHeight;
		}
		this.picker.scroller.startScroll(0, 0, 0, distance, 800);
		this.picker.invalidate();
	}

	final NumberPicker picker;
}
