package com.ralmetec.clock.view;

/**
 * Lunar text, flag and holiday/today state for one day, read by DayCellView.bindDate.
 */
class DayInfo {
	final CalendarView calendarView;
	String lunarText;
	int day;
	boolean holiday;
	boolean today;

	DayInfo(CalendarView calendarView) {
		this.calendarView = calendarView;
	}
}
