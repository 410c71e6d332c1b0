/*
 * Smoothly scrolls the settings fragment's scroll view vertically to the given text view's top
 * offset within its parent.
 */
package ixsavel.alarm;

import android.widget.TextView;

class ScrollToViewRunnable implements Runnable {
	
	private final SettingsFragment fragment;
	private final TextView view;
	
	ScrollToViewRunnable(SettingsFragment f, TextView v) {
		this.fragment = f;
		this.view = v;
	}

	@Override
	public void run() {
		fragment.scrollView.smoothScrollTo(0, view.getTop());
	}
}
