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
    	
    	// started only skips the app's own INIT_RECEIVER once the process has been initialised;
    	// boot, time and zone changes always re-arm the alarms.
    	if(started == false || !"com.ralmetec.clock.action.INIT_RECEIVER".equals(action)) {
    		// Hold a wake lock while the initialization task runs
    		PowerManager.WakeLock wl = WakeLockHelper.createWakeLock(context);
    		wl.acquire();

    		AppInitializer.execute(new AlarmInitRunnable(this, action, context, wl));
    	}
    }
}
