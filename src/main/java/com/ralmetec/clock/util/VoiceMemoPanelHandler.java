/*
 * Runs VoiceMemoPanel's delayed steps on the thread of this Handler's looper. It starts a
 * recording once a press has been held long enough, refreshes the countdown, and shows the saved
 * memo. Each step reads the panel's fields when the message arrives, so a change made in the
 * meantime, such as a release or a new press, decides what happens.
 */
package com.ralmetec.clock.util;

import android.os.Handler;
import android.os.Message;

class VoiceMemoPanelHandler extends Handler {
	final VoiceMemoPanel panel;
	VoiceMemoPanelHandler(VoiceMemoPanel panel) {
		this.panel = panel;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == VoiceMemoPanel.MSG_START) {
			// A non-zero start time means the button is still held. The release sets it to 0.
			if (panel.recordStartTime > 0) {
				panel.recorder.startRecordingDefault(panel.panelActivity);
				panel.updateCountdown();
			}
		} else if (msg.what == VoiceMemoPanel.MSG_TIMING) {
			// Redraws the countdown for each timing message; whether more follow is decided in the
			// panel.
			panel.updateCountdown();
		} else if (msg.what == VoiceMemoPanel.MSG_JUMP) {
			// A new press sets cancelled, which stops a queued jump from showing the message.
			if (!panel.cancelled) {
				panel.recordListButton.setPressed(false);
				panel.showSavedMemo();
			}
		}
	}
}
