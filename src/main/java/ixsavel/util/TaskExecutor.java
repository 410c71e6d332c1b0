/*
 * A static single worker thread with a Looper, created on first use and recreated if its Looper
 * has quit; since all tasks share one Handler, they run in posting order, one at a time.
 */
package ixsavel.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The one serial worker of the stats services: a thread with a Looper that runs the tasks in order.
 */
public class TaskExecutor {

    private static Handler handler;

    public static void execute(Runnable task) {
        // A zero delay still queues behind tasks posted earlier.
        executeDelayed(task, 0);
    }

    /**
     * Runs the task after the delay; a worker whose Looper has quit is replaced.
     */
    public static synchronized void executeDelayed(Runnable task, long delayMillis) {
        // postDelayed returns false when the Looper is quitting, which triggers a new worker; the
        // first call has no handler at all.
        if (handler == null || !handler.postDelayed(task, delayMillis)) {
            // The old thread, if any, is not touched; only the new one receives tasks from now on.
            HandlerThread thread = new HandlerThread("stat.TaskExecutor");
            thread.start();
            handler = new Handler(thread.getLooper());
            handler.postDelayed(task, delayMillis);
        }
    }
}
