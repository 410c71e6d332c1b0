package com.ralmetec.clock.util;

/**
 * Listener interface for notification from VoiceRecorder.
 *
 */
public interface RecorderListener {	
	/**
	 * Called on state change.
	 * 
	 * @param state
	 *            valid state constants from VoiceRecorder.
	 */
	
	public void onRecorderStateChanged(int state);
	
	/**
	 * Called on error.
	 * 
	 * @param error
	 *            error id identifying the error.
	 */
	
	public void onRecorderError(int error);
}
