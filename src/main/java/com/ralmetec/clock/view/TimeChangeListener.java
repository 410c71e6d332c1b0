package com.ralmetec.clock.view;

/**
 * Reports hour of day, minute and second together.
 */
public interface TimeChangeListener {
	/**
	 * Called upon a time change.
	 */
	void onTimeChanged(TimePicker view, int hourOfDay, int minute, int second);
}
