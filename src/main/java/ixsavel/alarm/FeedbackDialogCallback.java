package ixsavel.alarm;

import android.text.TextUtils;

import com.ralmetec.clock.view.ClockDialog;
import com.ralmetec.clock.view.DaysSelectedListener;

class FeedbackDialogCallback implements DaysSelectedListener {
	
	final SettingsFragment fragment;
	private final ClockDialog dialog;
	
	FeedbackDialogCallback(SettingsFragment f, ClockDialog d) {
		fragment = f;
		dialog = d;
	}

	@Override
	public void onDaysSelected(boolean ok, int which, boolean[] selected) {
		// Acts only when ok is true and the input is non-empty. Sending runs on a new thread
		// so it does not block the caller.
		if(ok) {
			CharSequence text = dialog.getInputText();
			if(!TextUtils.isEmpty(text)) {
				new Thread(new FeedbackRunnable(this, text)).start();
			}
		}
	}

}
