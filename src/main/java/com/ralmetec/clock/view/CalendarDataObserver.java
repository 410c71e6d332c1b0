/*
 * Forwards data-set changes from a CalendarView's adapter to its date-change listener, splitting
 * the selected date into year, zero-based month and day of month.
 */
package com.ralmetec.clock.view;

import android.database.DataSetObserver;

import java.util.Calendar;

class CalendarDataObserver extends DataSetObserver {
	CalendarDataObserver(CalendarView calendarView) {
		this.calendarView = calendarView;
	}

	public void onChanged() {
		// Nothing is reported while no date-change listener is set.
		if (this.calendarView.dateChangeListener != null) {
			Calendar c = this.calendarView.adapter.getSelectedDate();
			this.calendarView.dateChangeListener.onDateChanged(this.calendarView,
					c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		}
	}

	final CalendarView calendarView;
}
