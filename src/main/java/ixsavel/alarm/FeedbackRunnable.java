/*
 * Sends the feedback text on whichever thread runs it and reports the outcome through the settings
 * fragment's showToast(). A thrown exception is reported as a failure.
 */
package ixsavel.alarm;

import com.ralmetec.clock.R;

import ixsavel.feedback.FeedbackSender;

class FeedbackRunnable implements Runnable {
	
	private final CharSequence text;
	private final FeedbackDialogCallback callback;
	
	FeedbackRunnable(FeedbackDialogCallback c, CharSequence text) {
		this.callback = c;
		this.text = text;
	}

	@Override
	public void run() {
		try {
			final boolean ok = FeedbackSender.send(callback.fragment.activity, text.toString());
			callback.fragment.showToast(ok? R.string.eys_feedback_success : R.string.eys_feedback_fail);
		} catch (Exception e) {
			e.printStackTrace();
			callback.fragment.showToast(R.string.eys_feedback_fail);
		}
	}
}
