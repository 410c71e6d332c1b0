/*
 * Receives each VoiceRecorder state that RecordController forwards, after the controller has
 * updated its buttons.
 */
package com.ralmetec.clock.util;

/**
 * Told when the recorder of the personal recording changes state (a VoiceRecorder state).
 */
public interface RecordStateListener {
	void onRecordStateChanged(int state);
}
