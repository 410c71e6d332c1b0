/*
 * Completes a flip begun by FlipOutListener: when the incoming rotation ends it shows the next
 * view and, if one was given, sends the end message to its target.
 */
package com.ralmetec.clock.view;

import android.view.View;
import android.view.animation.Animation;

class FlipInListener implements Animation.AnimationListener {
	final FlipOutListener flipOut;

	FlipInListener(FlipOutListener flipOutListener) {
		this.flipOut = flipOutListener;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		flipOut.nextView.setVisibility(View.VISIBLE);
		if (flipOut.endMessage != null) {
			flipOut.endMessage.sendToTarget();
		}
	}
}
