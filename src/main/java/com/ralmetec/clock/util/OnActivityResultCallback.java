package com.ralmetec.clock.util;

/**
 * Told when the recorder of the personal recording changes state (a VoiceRecorder state).
 */
public interface OnActivityResultCallback {
	void onRecordStateChanged(int state);
}
