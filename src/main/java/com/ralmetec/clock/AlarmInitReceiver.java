package com.ralmetec.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.ralmetec.clock.util.AppInitializer;
import com.ralmetec.clock.util.WakeLockHelper;

public class AlarmInitReceiver extends BroadcastReceiver {
	static boolean started = false;
    
    @Override
    public void onReceive(final Context context, Intent intent) {
    	final String action = intent.getAction();
    	
    	// Nothing here sets started; while it stays false, every broadcast starts another InitTask
    	// with a new wake lock.
    	if(started == false) {
    		// Hold a wake lock while the initialization task runs
    		PowerManager.WakeLock wl = WakeLockHelper.createWakeLock(context);
    		wl.acquire();

    		AppInitializer.execute(new InitTask(this, action, context, wl));
    	}
    }
}
