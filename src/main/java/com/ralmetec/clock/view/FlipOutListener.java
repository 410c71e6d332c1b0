/*
 * Runs the second stage of a flip. When the first quarter-turn on the target view ends, it hides
 * that view and starts a rotation on nextView from 90 degrees (or -90 when reversed) back to 0.
 * This rotation decelerates over the same duration and axis, and a FlipInListener then finishes it
 * and delivers the end message.
 */
package com.ralmetec.clock.view;

import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

final class FlipOutListener implements Animation.AnimationListener {
	final View target;
	final boolean reverse;
	final int axis;
	final int duration;
	final View nextView;
	final Message endMessage;

	FlipOutListener(View target, boolean reverse, int axis, int duration, View nextView, Message msg) {
		this.target = target;
		this.reverse = reverse;
		this.axis = axis;
		this.duration = duration;
		this.nextView = nextView;
		this.endMessage = msg;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		target.setVisibility(View.INVISIBLE);
		FlipAnimation rotation = new FlipAnimation(reverse ? -90 : 90, 0, axis, -1, -1, 0f, reverse);
		rotation.setDuration(duration);
		rotation.setInterpolator(new DecelerateInterpolator());
		rotation.setAnimationListener(new FlipInListener(this));
		nextView.startAnimation(rotation);
	}
}
