/*
 * Forwards list scroll events to the owning CalendarView unchanged: scroll position updates go to
 * updateMonthFromScroll and scroll-state changes go to handleScrollState.
 */
package com.ralmetec.clock.view;

import android.widget.AbsListView;

class CalendarScrollListener implements AbsListView.OnScrollListener {
	CalendarScrollListener(CalendarView calendarView) {
		this.calendarView = calendarView;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		this.calendarView.updateMonthFromScroll(view, firstVisibleItem, visibleItemCount,
				totalItemCount);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.calendarView.handleScrollState(view, scrollState);
	}

	final CalendarView calendarView;
}
