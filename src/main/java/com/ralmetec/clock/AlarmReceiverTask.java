/*
 * Runnable that handles an alarm broadcast's intent through the receiver, then finishes the held
 * broadcast through its token and releases the wake lock.
 */
package com.ralmetec.clock;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * @see com.ralmetec.clock.AlarmReceiver
 */
class AlarmReceiverTask implements Runnable {
	final AlarmReceiver receiver;
	final Context context;
	final Intent intent;
	final Object token;
	final PowerManager.WakeLock wakeLock;
	
	AlarmReceiverTask(AlarmReceiver receiver, Context context, Intent intent, Object token, PowerManager.WakeLock wakeLock){
		this.receiver = receiver;
		this.context = context;
		this.intent = intent;
		this.token = token;
		this.wakeLock = wakeLock;
	}
	
	@Override
	public void run() {
		// Handling comes first, while the wake lock still keeps the device awake and the broadcast
		// is still held open, so the intent is fully processed before either is let go.
		receiver.handleIntent(context, intent);

		ixsavel.compat.BroadcastReceiverCompat.finish(token);
        wakeLock.release();
        
		// The idle finish that this broadcast put off starts again, unless an alarm fired.
		if (receiver.finishPending) {
			AlarmApp.startFinishing();
		}
	}
}
