/*
 * Callback receiving a NumberPicker and its value after a change.
 */
package com.ralmetec.clock.view;

public interface PickerValueListener {
	public abstract void onValueChanged(NumberPicker picker, int value);
}
