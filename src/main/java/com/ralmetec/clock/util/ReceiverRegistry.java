/*
 * Sends broadcasts and registers receivers only inside the app's own process, using
 * LocalBroadcastManager. Receivers registered through an instance receive intents sent through any
 * ReceiverRegistry of the same process. Every instance wraps the single LocalBroadcastManager of
 * the context.
 */
package com.ralmetec.clock.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * In-app broadcasts: receivers registered here get only the intents sent through handles.
 */
public class ReceiverRegistry {
    /**
     * LocalBroadcastManager.getInstance hands back one shared manager per process, so all
     * registries reach the same receivers.
     */
    private final LocalBroadcastManager manager;

    private ReceiverRegistry(Context context) {
        manager = LocalBroadcastManager.getInstance(context);
    }

    public static ReceiverRegistry create(Context context) {
        return new ReceiverRegistry(context);
    }

    public void register(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregister(BroadcastReceiver receiver) {
        // Pairs with register; a receiver left registered stays reachable from send().
        manager.unregisterReceiver(receiver);
    }

    /**
     * Sends the intent to the registered receivers; false when none of them takes it.
     */
    public boolean send(Intent intent) {
        // Receivers are run later on the main thread, not during this call; the result only says
        // whether any filter matched.
        return manager.sendBroadcast(intent);
    }
}
