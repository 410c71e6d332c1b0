/*
 * Handles two message codes for a CalendarView transition: 201 hides toImage, shows the back view
 * and plays a scale animation on it, while 202 clears every transition animation, hides the front
 * view, back view and both images, and marks the active month view pending.
 */
package com.ralmetec.clock.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.ScaleAnimation;

class CalendarHandler extends Handler {
	final CalendarView calendarView;

	CalendarHandler(CalendarView calendarView) {
		this.calendarView = calendarView;
	}

	public void handleMessage(Message msg) {
		if (msg.what == 201) {
			this.calendarView.toImage.setVisibility(View.INVISIBLE);
			// The out animation is built once and then reused; it scales from 1.3x down to full
			// size about the front view's center over 150 ms, with the CalendarView as its
			// listener.
			if (this.calendarView.outAnimation == null) {
				this.calendarView.outAnimation = new ScaleAnimation(1.3f, 1f, 1.3f, 1f,
						this.calendarView.frontView.width / 2,
						this.calendarView.frontView.height / 2);
				this.calendarView.outAnimation.setDuration(150);
				this.calendarView.outAnimation.setAnimationListener(this.calendarView);
			}
			this.calendarView.backView.setVisibility(View.VISIBLE);
			this.calendarView.backView.startAnimation(this.calendarView.outAnimation);
		} else if (msg.what == 202) {
			this.calendarView.frontView.clearAnimation();
			this.calendarView.backView.clearAnimation();
			this.calendarView.frontView.setVisibility(View.INVISIBLE);
			this.calendarView.backView.setVisibility(View.INVISIBLE);
			this.calendarView.fromImage.clearAnimation();
			this.calendarView.toImage.clearAnimation();
			this.calendarView.fromImage.setVisibility(View.INVISIBLE);
			this.calendarView.toImage.setVisibility(View.INVISIBLE);
			this.calendarView.activeMonthView.setPending(true);
		}
	}
}
