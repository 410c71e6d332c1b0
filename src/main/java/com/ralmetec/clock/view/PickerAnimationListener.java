package com.ralmetec.clock.view;

import android.view.animation.Animation;

/**
 * When an animation ends, sets the NumberPicker's selector wheel to state 1 unless skipNextEnd is
 * set; the flag clears afterward, so it suppresses at most one end.
 */
class PickerAnimationListener implements Animation.AnimationListener {
	PickerAnimationListener(NumberPicker picker) {
		this.picker = picker;
		this.skipNextEnd = false;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		if (!this.skipNextEnd) {
			this.picker.setSelectorWheelState(1);
		}
		this.skipNextEnd = false;
	}

	public void onAnimationRepeat(Animation animation) {
	}

	final NumberPicker picker;

	private boolean skipNextEnd;
}
