package com.ralmetec.clock.util;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Phone state listener based on android.telephony.PhoneStateListener
 * 
 */
class CallStateListener extends PhoneStateListener {
	
	final VoiceRecorder recorder;
	
	CallStateListener(VoiceRecorder recorder) {
		this.recorder = recorder;
	}
	
	/**
	 * Stop all recording and playback when the call state changes to a
	 * non-idle state.
	 * 
	 * @param state The call state of the phone.
	 * @param incomingNumber The incoming number.
	 *
	 */
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		// A call already active when playback began does not stop it. If playback started
		// off-hook, a later ringing report stops it, but another off-hook report does not.
		if(state != TelephonyManager.CALL_STATE_IDLE && state != recorder.callState) {
			// A call started, so stop playback
			recorder.stopAll();
		}
	}
}
