package ixsavel.alarm;

import com.ralmetec.clock.view.PressListener;

/**
 * The scroll view takes touch motion only while a press is in progress.
 */
class MotionCallback implements PressListener {

	final AlarmEditFragment owner;

    MotionCallback(AlarmEditFragment fragment) {
      owner = fragment;
    }

	@Override
	public void onStart() {
		owner.scrollView.setAcceptMotion(true);
	}

	@Override
	public void onStop() {
		owner.scrollView.setAcceptMotion(false);
	}
}
