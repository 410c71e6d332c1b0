package com.ralmetec.clock.view;

import java.util.Calendar;

public interface DayClickListener {
	/**
	 * Called when the day is clicked.
	 * 
	 * @param calendar
	 *            The calendar of the clicked day.
	 * @param type
	 *            The day type.
	 */
	void onDayClicked(Calendar calendar, int type);
}
