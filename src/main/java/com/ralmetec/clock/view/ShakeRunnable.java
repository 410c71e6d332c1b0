/*
 * Relayouts a TimeLineView's alarms, then plays the push-in animation on the last alarm's view if
 * that id is set and its view is found, otherwise shows all alarm views; it then clears
 * lastAlarmId and autoLayout.
 */
package com.ralmetec.clock.view;

import android.view.View;

class ShakeRunnable implements Runnable {
	ShakeRunnable(TimeLineView timeLineView) {
		timeLine = timeLineView;
	}

	public void run() {
		timeLine.relayoutAlarms();
		boolean animating = false;
		if (timeLine.lastAlarmId != 0) {
			View view = timeLine.findAlarmView(timeLine.lastAlarmId);
			if (view != null) {
				TimeLineView.log("mShakeAlarmId " + view.getVisibility());
				view.startAnimation(timeLine.pushInAnimation);
				animating = true;
			}
			timeLine.lastAlarmId = 0;
		}
		if (!animating) {
			timeLine.showAlarmViews();
		}
		timeLine.autoLayout = false;
	}

	final TimeLineView timeLine;
}
