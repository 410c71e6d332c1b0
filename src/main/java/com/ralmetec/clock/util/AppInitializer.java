/*
 * Runs tasks in order on one shared background thread. The thread and its Handler are made on
 * first use and kept for the life of the process. execute, postDelayed and removeCallbacks all go
 * through the same Handler, so tasks never overlap.
 */
package com.ralmetec.clock.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread for work that must stay off the UI thread.
 */
public class AppInitializer {
    private static Handler handler;

    /**
     * Synchronized so that two threads making the first call at the same time still create only
     * one HandlerThread.
     */
    private static synchronized Handler handler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("AppInitializer");
            // The thread must be started before getLooper, which returns the thread's looper once
            // it is running.
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static void execute(Runnable task) {
        handler().post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        handler().postDelayed(task, delayMillis);
    }

    public static void removeCallbacks(Runnable task) {
        handler().removeCallbacks(task);
    }
}
