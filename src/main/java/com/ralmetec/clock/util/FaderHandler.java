/*
 * Moves the fader's volume by 0.01 per message toward its target on the fader's looper,
 * reschedules itself every stepMillis and applies each level to the player.
 */
package com.ralmetec.clock.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class FaderHandler extends Handler {
	final VolumeFader fader;
	
	FaderHandler(VolumeFader fader, Looper looper) {
		super(looper);
		this.fader = fader;
	}

	@Override
	public void handleMessage(Message msg) {
		// Dropping queued steps first keeps a single step chain alive, even when startFade posts a
		// new direction.
		removeMessages(VolumeFader.MSG_UP);
		removeMessages(VolumeFader.MSG_DOWN);
		switch (msg.what) {
		case VolumeFader.MSG_UP:
			fader.currentVolume += VolumeFader.MIN_STEP_IN_VALUE;
			// Clamps any overshoot to the target: 0.995 plus 0.01 gives 1.005, which is set to a
			// target of 1.0.
			if (fader.currentVolume >= fader.targetVolume) {
				fader.currentVolume = fader.targetVolume;
				sendEmptyMessage(VolumeFader.MSG_END);
			} else {
				sendEmptyMessageDelayed(VolumeFader.MSG_UP, fader.stepMillis);
			}
			break;
		case VolumeFader.MSG_DOWN:
			fader.currentVolume -= VolumeFader.MIN_STEP_IN_VALUE;
			if (fader.currentVolume <= fader.targetVolume) {
				fader.currentVolume = fader.targetVolume;
				sendEmptyMessage(VolumeFader.MSG_END);
			} else {
				sendEmptyMessageDelayed(VolumeFader.MSG_DOWN, fader.stepMillis);
			}
			break;
		case VolumeFader.MSG_END:
			fader.fading = false;
		}

		fader.traceDebug("=== " + fader.currentVolume);
		// A player that rejects setVolume is only logged, so the step chain is not broken by the
		// exception.
		try {
			fader.player.setVolume(fader.currentVolume, fader.currentVolume);
		} catch (IllegalStateException ex) {
			fader.logInfo("=== " + ex);
		}
	}
}
