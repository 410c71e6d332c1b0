package ixsavel.alarm;

import com.ralmetec.clock.view.PressListener;

/**
 * The scroll view leaves touch motion to the time picker while it is pressed.
 */
class MotionCallback implements PressListener {

	final AlarmEditFragment owner;

    MotionCallback(AlarmEditFragment fragment) {
      owner = fragment;
    }

	@Override
	public void onStart() {
		owner.scrollView.setAcceptMotion(false);
	}

	@Override
	public void onStop() {
		owner.scrollView.setAcceptMotion(true);
	}
}
