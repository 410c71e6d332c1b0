package com.ralmetec.clock.util;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

/**
 * A smooth volume fader 
 * 
 */
public class VolumeFader {

	static final int MSG_UP = 201;
	static final int MSG_DOWN = 202;
	static final int MSG_END = 209;
	static final float MIN_STEP_IN_VALUE = 0.01f;
	
	MediaPlayer player;
	private float startVolume;		//stores volume start level
	float targetVolume;		//stores volume end level 
	/**
	 * -1 means not yet set. The first startFade then starts from startVolume, which is 0 before
	 * any fade, matching the silent start.
	 */
	float currentVolume = -1;
	boolean fading = false;
	private boolean fadingUp = false;	//set if volume is rising
	int stepMillis;
	
	private boolean ownsLooper = false;
	
	private Handler handler = null;
	private Looper looper = null;

	public VolumeFader(MediaPlayer player) {
		this.player = player;
		looper = Looper.myLooper();
		// On the main thread, fading runs on its own thread. ownsLooper marks that thread as one
		// to quit in stopFade.
		if (looper == Looper.getMainLooper()) {
			HandlerThread thread = new HandlerThread("SmoothVolume",
					Process.THREAD_PRIORITY_FOREGROUND);
			thread.start();
			looper = thread.getLooper();
			ownsLooper = true;
		}
		
		// The player starts silent, so a fade up starts from 0.
		this.player.setVolume(0f, 0f);
		
	}

	// Debug trace, does nothing
	final void traceDebug(String message) {
	}

	/**
	 * Prevent null exception in handler.
	 */
	private void ensureHandler() {
		if (handler == null) {
			handler = new FaderHandler(this, looper);
		}
	}

	// Logs an info message
	final void logInfo(String message) {
		Log.i("SmoothVolume", message);
	}
	
	/**
	 * Stops fading in progress and frees any resources in use by this object.
	 * Calling any other method after this will result in undefined behavior.
	 */
	
	public void stopFade() {
		ensureHandler();
		traceDebug("===stop");

		if (fading) {
			handler.sendEmptyMessage(MSG_END);
		}
		// Dropping the handler means a later fade creates a new one on the same looper.
		handler = null;

		if (ownsLooper) {
			looper.quit();
		}
	}

	/**
	 * Changes the player volume to a new level step by step.
	 * 
	 * @param startLevel
	 *            original volume level
	 * @param endLevel
	 *            final volume level
	 * @param transitionPeriod
	 *            delay in milliseconds between volume steps
	 * @param forceFade
	 *            start from startLevel regardless of the current volume
	 * 
	 */
	
	public void startFade(float startLevel, float endLevel, int transitionPeriod,
			boolean forceFade) {
		traceDebug("==start(" + startLevel + ", " + endLevel + ", "
				+ transitionPeriod + ", " + forceFade + ")");

		// A span under 0.01 is less than one step and is ignored. Levels must lie within 0..1.
		if (transitionPeriod <= 0 || startLevel < 0.f || startLevel > 1.f
				|| endLevel < 0.f || endLevel > 1.f
				|| Math.abs(startLevel - endLevel) < MIN_STEP_IN_VALUE) {
			traceDebug("return for invalid params.");
			return;
		}

		// Set current volume to start volume if current volume is not set
		currentVolume = currentVolume < 0 ? startVolume : currentVolume;
		// Set desired volume range
		startVolume = startLevel;
		targetVolume = endLevel;

		// Without forceFade, a fade continues from currentVolume and returns early if that is
		// already at or past the target.
		fadingUp = (startVolume < targetVolume);

		if (forceFade) {
			currentVolume = startVolume;
		} else {
			// if the current value is already past the end value we don't want
			// to issue another fade request
			if (fadingUp && currentVolume >= targetVolume) {
				traceDebug("return for current volume is above to");
				return;
			} else if (!fadingUp && currentVolume <= targetVolume) {
				traceDebug("return for current volume is below to");
				return;
			}
		}

		// For example, 0 to 1 at 50 ms per step is about 100 steps, roughly 5 seconds.
		stepMillis = transitionPeriod;
		
		fading = true;
		player.setVolume(currentVolume, currentVolume);
		ensureHandler();
		// The first step runs right away. Later steps are spaced stepMillis apart.
		handler.sendEmptyMessage(fadingUp ? MSG_UP : MSG_DOWN);
	}
}
