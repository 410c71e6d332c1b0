/*
 * Mutable holder pairing a CalendarView with one list position value.
 */
package com.ralmetec.clock.view;

class ListPositionHolder {
	final CalendarView calendarView;
	int position;

	ListPositionHolder(CalendarView calendarView) {
		this.calendarView = calendarView;
	}
}
