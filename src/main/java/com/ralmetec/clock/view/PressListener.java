/*
 * Callback pair with argument-free start and stop notifications.
 */
package com.ralmetec.clock.view;

public interface PressListener {
	public abstract void onStart();

	public abstract void onStop();
}
