/*
 * Captures the window, its layout params and the root view when it is posted, and run changes them
 * in place.
 */
package com.ralmetec.clock;

import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralmetec.clock.data.ScheduleSettings;

/**
 * Posted by initLayout when the status bar height is not known yet: measures it once the window
 * is laid out, stores it, and pads the panel below it as initLayout does with a known height.
 */
class StatusBarPadder implements Runnable {
	final AlarmPanelActivity activity;
	final Window window;
	final WindowManager.LayoutParams lp;
	final View mainView;

	StatusBarPadder(AlarmPanelActivity activity, Window window, WindowManager.LayoutParams lp, View mainView) {
		this.activity = activity;
		this.window = window;
		this.lp = lp;
		this.mainView = mainView;
	}

	@Override
	public void run() {
		Rect rect = new Rect();
		mainView.getWindowVisibleDisplayFrame(rect);
		// The top of the visible frame is the status bar height. 0 leaves everything as it is.
		if (rect.top > 0) {
			ScheduleSettings.statusBarHeight = rect.top;
			// Stored in ScheduleSettings and saved, so later starts already know the height.
			ScheduleSettings.save(true);
			// Lets the window draw under the status bar; applyStatusBarPadding then moves the
			// panel's content below it.
			lp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			window.setAttributes(lp);
			activity.applyStatusBarPadding();
		}
	}
}
