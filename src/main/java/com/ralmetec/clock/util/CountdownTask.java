/*
 * Shows the recorded length and the seconds left once a second on the panel's handler, and calls
 * the panel's stopRecording once the count reaches zero.
 */
package com.ralmetec.clock.util;

import android.text.Html;

import com.ralmetec.clock.R;

class CountdownTask implements Runnable {
		final VoiceMemoPanel panel;
		CountdownTask(VoiceMemoPanel panel) {
			this.panel = panel;
		}
		@Override
		public void run() {
            String text = panel.panelActivity.getString(R.string.eys_msg_voicememo_saved,
                    new Object[] { panel.recordedSeconds, panel.countdownSeconds });
            
            panel.msgTimeText.setText(Html.fromHtml(text));
			// Starting from 5, the text shows 5 down to 0, and the run that shows 0 stops instead
			// of rescheduling.
			if (panel.countdownSeconds <= 0) {
				panel.stopRecording();
			} else {
				panel.handler.postDelayed(this, 1000);
				panel.countdownSeconds--;
			}
		}
	}
