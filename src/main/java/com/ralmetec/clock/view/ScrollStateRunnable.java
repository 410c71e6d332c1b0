/*
 * Debounces a CalendarView's list scroll states and snaps the list once scrolling stops. A change
 * to idle from a non-idle state runs 40 ms later, and any other state is stored at once. The
 * delayed run aligns the first visible WeekRowView and reports its weekOffset to the month
 * listener.
 */
package com.ralmetec.clock.view;

import android.widget.AbsListView;

import ixsavel.compat.ListViewCompat;

class ScrollStateRunnable implements Runnable {
	private AbsListView listView;
	private int scrollState;
	final CalendarView calendarView;

	ScrollStateRunnable(CalendarView calendarView) {
		this.calendarView = calendarView;
	}

	public void handleScrollState(AbsListView view, int scrollState) {
		this.listView = view;
		this.scrollState = scrollState;
		// Removing any pending run first means only the latest idle change fires.
		this.calendarView.removeCallbacks(this);
		this.calendarView.lastScrollState = this.scrollState;
		if (this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && this.calendarView.scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			this.calendarView.postDelayed(this, 40);
		} else {
			this.calendarView.scrollState = this.scrollState;
		}
	}

	public void run() {
		if (this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && this.calendarView.scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			WeekRowView childView = (WeekRowView) this.listView.getChildAt(0);
			// With no visible row, or a first row within the last weekCount rows, it returns
			// without snapping or updating scrollState.
			if (childView == null || childView.weekOffset >= this.listView.getCount()
					- this.calendarView.weekCount) {
				return;
			}
			int delta = childView.getBottom() - this.calendarView.topPadding;
			if (delta > this.calendarView.topPadding) {
				if (this.calendarView.isScrollingUp) {
					ListViewCompat.smoothScrollBy(this.listView,
							delta - childView.getHeight(), 500);
				} else {
					ListViewCompat.smoothScrollBy(this.listView, delta, 500);
				}
			}
			if (this.calendarView.scrolledListener != null) {
				this.calendarView.scrolledListener.onMonthChanged(this.calendarView,
						childView.weekOffset);
			}
		}

		this.calendarView.scrollState = this.scrollState;
	}
}
