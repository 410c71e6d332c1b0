package com.ralmetec.clock.view;

/**
 * Interface definition for a callback to be invoked when the date is changed.
 */
public interface DateChangeListener {

	/**
	 * Called upon a date change.
	 * 
	 * @param view
	 *            The view associated with this listener.
	 * @param year
	 *            The year that was set.
	 * @param month
	 *            The month that was set (0-11) for compatibility with
	 *            {@link java.util.Calendar}.
	 * @param dayOfMonth
	 *            The day of the month that was set.
	 */
	void onDateChanged(CalendarView view, int year, int month, int dayOfMonth);
}
