package com.ralmetec.clock.view;

/**
 * Lunar text, day type and holiday/lunar-month-start state for one day, read by DayCellView.bindDate.
 */
class DayInfo {
	final CalendarView calendarView;
	String lunarText;
	int dayType;
	boolean holiday;
	boolean lunarMonthStart;

	DayInfo(CalendarView calendarView) {
		this.calendarView = calendarView;
	}
}
