/*
 * Adds a screen-off watch to the full-screen alert. A receiver registered for the activity's
 * lifetime listens for ACTION_SCREEN_OFF. handleKeyguard queues message 0, carrying the
 * KeyguardManager, on keyguardHandler until the keyguard is up or the polls run out.
 */
package com.ralmetec.clock;

import android.app.KeyguardManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

/**
 * Alarm alert shown while the keyguard is off. When the screen goes off and the keyguard comes
 * up, it hands the alarm over to AlarmAlertFullScreen, which shows over the lock screen.
 */
public class AlarmAlert extends AlarmAlertFullScreen {

	// The keyguard is polled at most this many times after the screen went off
	private int keyguardChecks = 5;
	private final Handler keyguardHandler = new AlarmAlertHandler(this);
	private final AlarmAlertReceiver screenOffReceiver = new AlarmAlertReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(screenOffReceiver);
		// Drops queued polls so that none reaches the activity after it is destroyed.
		keyguardHandler.removeMessages(0);
	}

	void handleKeyguard(KeyguardManager km) {
		if (!km.inKeyguardRestrictedInputMode()) {
			// The keyguard may come up a little after the screen went off
			if (keyguardChecks-- > 0) {
				// The count starts at 5, so the test passes five times: at most five retries 500
				// ms apart, about 2.5 s in all.
				keyguardHandler.sendMessageDelayed(keyguardHandler.obtainMessage(0, km), 500);
			}
		} else if (currentAlarm != null) {
			// Show the full screen alert without turning the screen on
			Intent i = new Intent(this, AlarmAlertFullScreen.class);
			i.putExtra("intent.extra.alarm", currentAlarm);
			i.putExtra("screen_off", true);
			// Without this flag onUserLeaveHint would treat the hand-over as the user leaving
			i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(i);
			// Finishing leaves only the new full-screen alert showing this alarm.
			finish();
		}
	}
}
