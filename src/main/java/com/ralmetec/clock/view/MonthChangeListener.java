package com.ralmetec.clock.view;

/**
 * Callback invoked when the scrolled calendar list settles on a row.
 */
public interface MonthChangeListener {
	/**
	 * month carries the weekOffset of the first visible row once scrolling settles.
	 */
	void onMonthChanged(CalendarView view, int month);
}
