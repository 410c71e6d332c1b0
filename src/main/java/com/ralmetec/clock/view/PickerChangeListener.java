/*
 * Callback reporting a NumberPicker's old and new value after a change.
 */
package com.ralmetec.clock.view;

public interface PickerChangeListener {
	public abstract void onValueChanged(NumberPicker picker,
			int oldVal, int newVal);
}
