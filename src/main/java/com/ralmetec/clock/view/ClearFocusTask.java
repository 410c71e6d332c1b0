/*
 * Runnable that, when run, stops the stored view from taking focus in touch mode.
 */
package com.ralmetec.clock.view;

import android.view.View;

class ClearFocusTask implements Runnable {

	final ClockDialog dialog;
	final View view;

	ClearFocusTask(ClockDialog clockDialog, View view) {
		this.dialog = clockDialog;
		this.view = view;
	}

	@Override
	public void run() {

		view.setFocusableInTouchMode(false);
	}
}
