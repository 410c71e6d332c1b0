/*
 * Holds at most one partial wake lock in a static field, which keeps the CPU running while the
 * screen may turn off, until it is released.
 */
package com.ralmetec.clock.util;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockHelper {
    private static PowerManager.WakeLock wakeLock = null;

    /**
     * Returns a new, unacquired lock on each call and does not store it in the field.
     */
    public static PowerManager.WakeLock createWakeLock(Context ctx) {
        PowerManager powerManager = (PowerManager) ctx
                .getSystemService(Context.POWER_SERVICE);
        return powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "IxsaVel");
    }

    public static void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    public static void acquireWakeLock(Context ctx) {
        // Repeated calls do nothing while a lock is held, so a single releaseWakeLock balances
        // them.
        if (wakeLock == null) {
            wakeLock = createWakeLock(ctx);
            wakeLock.acquire();
        }
    }

}
