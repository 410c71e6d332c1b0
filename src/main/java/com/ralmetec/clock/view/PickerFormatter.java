/*
 * Converts an integer value into a string; each implementation chooses the format.
 */
package com.ralmetec.clock.view;

public interface PickerFormatter {
	String format(int value);
}
