/*
 * Runnable that polls checkLayoutReady and reposts itself every 100 ms until it reports ready.
 */
package com.ralmetec.clock.view;

class InitDataRetry implements Runnable {

	final ClockSet clockSet;

	InitDataRetry(ClockSet clockSet) {
		this.clockSet = clockSet;
	}

	@Override
	public void run() {
		if (!clockSet.checkLayoutReady()) {
			clockSet.log("re init data");
			clockSet.handler.postDelayed(this, 100);
		}
	}

}
