/*
 * Resets a SlideButton's slide offset to zero when run.
 */
package com.ralmetec.clock.view;

class SlideResetRunnable implements Runnable {
	SlideResetRunnable(SlideButton slideButton) {
		this.button = slideButton;
	}

	public void run() {
		this.button.slideOffset = 0;
	}

	final SlideButton button;
}
