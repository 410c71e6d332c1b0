/*
 * Handler that passes the KeyguardManager carried in a message's obj to the alert's
 * handleKeyguard, on the handler's thread.
 */
package com.ralmetec.clock;

import android.app.KeyguardManager;
import android.os.Handler;
import android.os.Message;

 class AlarmAlertHandler extends Handler {
	final AlarmAlert alert;
	
	AlarmAlertHandler(AlarmAlert alertRef){
		this.alert = alertRef;
	}
    @Override
    public void handleMessage(Message msg) {
    	alert.handleKeyguard((KeyguardManager) msg.obj);
    }
}
