/*
 * Month-change listener that hides the calendar activity's back button at position 0 and shows it
 * at any other position.
 */
package com.ralmetec.clock;

import android.view.View;

import com.ralmetec.clock.view.CalendarView;
import com.ralmetec.clock.view.MonthChangeListener;

class CalendarViewListener implements MonthChangeListener{
	
	final CalendarActivity activity;
	
	CalendarViewListener(CalendarActivity activity){
		this.activity = activity;
	}

	@Override
	public void onMonthChanged(CalendarView calendarView, int position) {
		activity.backButton.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
	}

}
