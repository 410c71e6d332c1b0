/*
 * Handler bound to the creating thread's looper, so each queued or delayed message resets
 * ClockSet's mode on that thread.
 */
package com.ralmetec.clock.view;

import android.os.Handler;
import android.os.Message;

/**
 * Every message, whatever its what, triggers toggleMode(false).
 */
class RefreshHandler extends Handler
{
	final ClockSet clockSet;

	RefreshHandler(ClockSet clockSet) {
		super();
		this.clockSet = clockSet;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		clockSet.toggleMode(false);
	}
}
