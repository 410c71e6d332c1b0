package ixsavel.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralmetec.clock.util.MiscTools;

import ixsavel.util.ConfigFlags;
import ixsavel.util.TaskExecutor;

/**
 * Main class for sending event data to server.
 */
final class EventReporter {

    /**
     * Runnable class for sending real-time events.
     */
    private final Runnable realtimeSendTask;

    /**
     * Runnable class for sending off-line events over network type 0.
     */
    private final Runnable offlineSendTask;

    /**
     * Runnable class for sending off-line events over network type 1.
     */
    private final Runnable offlineSendAltTask;

    /**
     * The time of the last successful off-line send, used to throttle sending.
     * This value is null until off-line data was sent successfully.
     */
    private Long lastOfflineSendTime;

    private final Context context;
    final DatabaseCache dbCache;
    private final EventUploader uploader;
    private final ReportScheduler scheduler;

    /**
     * The three send tasks are built once and reused. Immediate runs and delayed retries therefore
     * always invoke the same Runnable instances, each bound to this reporter.
     */
    public EventReporter(Context context) {
        super();
        lastOfflineSendTime = null;
        realtimeSendTask = new RealtimeSendTask(this);
        offlineSendTask = new OfflineSendTask(this);
        offlineSendAltTask = new OfflineSendAltTask(this);
        this.context = context;
        this.dbCache = new DatabaseCache(this.context);
        this.uploader = new EventUploader(this, this.context);
        this.scheduler = new ReportScheduler(this, this.context);
    }



    /**
     * Sends one batch of up to 1000 events from the "o" database. netType 0 requires the preferred
     * network and 1 accepts any available network. Any other value never passes the network check.
     */
    final void sendOfflineDb(int netType) {
        if (ConfigFlags.debugMode) {
            Log.d("stat.EventReporter", "SendOfflineDb...");
        }

        long now = System.currentTimeMillis();
        // -1 marks "never sent", so the first call is never throttled. A clock set backwards also
        // yields a negative delta and skips the throttle.
        long delta = lastOfflineSendTime == null ? -1 : now - lastOfflineSendTime;
        // Example: a call 200000 ms after the last success returns without sending.
        if (delta >= 0 && delta < 600000L) {
            if (ConfigFlags.loggingEnabled) {
                Log.i("stat.EventReporter", "SendOfflineDb too frequently, will be sent next time in 10min!");
            }
            return;
        }
        // && binds tighter than ||, so each network type is tested only against its own
        // availability check.
        if (!(netType == 0 && MiscTools.isNetworkAvailable(true)
                || netType == 1 && MiscTools.isNetworkAvailable(false))) {
            if (ConfigFlags.loggingEnabled) {
                Log.i("stat.EventReporter", "Target network " + netType + " is inavilable");
            }
            return;
        }

        // Get default off-line database and check whether it is empty.
        EventDatabase db = dbCache.getDatabase("o");
        if (db.isEmpty()) {
            if (ConfigFlags.loggingEnabled) {
                Log.i("stat.EventReporter", "The database is empty");
            }
            return;
        }

        // Get off-line configuration.
        SharedPreferences prefs = context.getSharedPreferences("o", Context.MODE_PRIVATE);
        // Number of consecutive failed sends; delayed retries stop after three failures.
        int failCounter = prefs.getInt("t", 0);
        if (ConfigFlags.loggingEnabled) {
            Log.i("stat.EventReporter", "SendOfflineDb:sendTimes=" + failCounter);
        }
        db.open();
        // The database is closed in finally even if fetching or uploading throws.
        try {
            EventBatch batch = db.fetchBatch(1000);
            if (batch != null) {
                String publicKey = prefs.getString("pk", null);
                boolean uploadSuccess = uploader.upload(publicKey, batch.getData());

                // If uploading failed, increases failCount. Otherwise the failCount will
                // be reset to zero.
                SharedPreferences.Editor editor = prefs.edit();
                int newFailCount = 0;
                if (!uploadSuccess) {
                    // Pre-increment makes the retry check below see the new count. Failures 1 and
                    // 2 schedule a retry; the third (count 3) stops retrying until
                    // handleSendOffline resets the count.
                    newFailCount = ++failCounter;
                }
                editor.putInt("t", newFailCount);
                // commit() writes synchronously, so the new count is stored before any retry reads
                // it.
                editor.commit();

                // now was taken before the upload, so the throttle window starts at the attempt
                // time, not at completion.
                if (uploadSuccess) {
                    // Remove this batch database.
                    db.remove(batch.getId());
                    // Remember the send time so that further sends are throttled, and for the scheduler.
                    lastOfflineSendTime = now;
                    prefs.edit().putLong("l", now).commit();
                } else if (failCounter < 3) {
                    // Try again later.
                    if (netType == 0) {
                        // 600000 ms is ten minutes; the retry reuses the task for the same network
                        // type.
                        TaskExecutor.executeDelayed(offlineSendTask, 600000L);
                    } else {
                        TaskExecutor.executeDelayed(offlineSendAltTask, 600000L);
                    }
                }
            }
        } finally {
            db.close();
        }
    }

    /**
     * Sends one batch of up to 1000 events from the "r" database. Unlike the off-line path, it has
     * no time throttle and needs only some network.
     */
    final void sendRealtimeDb() {
        if (ConfigFlags.debugMode) {
            Log.d("stat.EventReporter", "SendRealtimeDb...");
        }

        if (!MiscTools.isNetworkAvailable(false)) {
            if (ConfigFlags.loggingEnabled) {
                Log.i("stat.EventReporter", "Network is unavilable!");
            }
            return;
        }

        // Get real-time batch database and check whether it is empty.
        EventDatabase db = dbCache.getDatabase("r");
        if (db.isEmpty()) {
            if (ConfigFlags.loggingEnabled) {
                Log.i("stat.EventReporter", "The database is empty!");
            }
            return;
        }

        // Get configuration for real-time batch database.
        SharedPreferences prefs = context.getSharedPreferences("r", Context.MODE_PRIVATE);
        int failCounter = prefs.getInt("t", 0);
        if (ConfigFlags.loggingEnabled) {
            Log.i("stat.EventReporter", "SendRealtimeDb:sendTimes=" + failCounter);
        }
        db.open();
        try {
            EventBatch batch = db.fetchBatch(1000);
            if (batch != null) {
                String publicKey = prefs.getString("pk", null);
                boolean success = uploader.upload(publicKey, batch.getData());

                // If failed, increases fail count, otherwise resets it to zero.
                SharedPreferences.Editor editor = prefs.edit();
                int newFailCount = 0;
                if (!success) {
                    // As in sendOfflineDb, retries follow failures 1 and 2. After the third,
                    // nothing is rescheduled until handleSendRealtime resets the count.
                    newFailCount = ++failCounter;
                }
                editor.putInt("t", newFailCount);
                editor.commit();

                if (success) {
                    db.remove(batch.getId());
                } else if (failCounter < 3) {
                    // Try again later.
                    TaskExecutor.executeDelayed(realtimeSendTask, 600000L);
                }
            }
        } finally {
            db.close();
        }
    }



    /**
     * Scheduling is left entirely to ReportScheduler.
     */
    public void start() {
        if (ConfigFlags.debugMode) {
            Log.d("stat.EventReporter", "Start!");
        }

        scheduler.start();
    }

    public void handleSendOffline(int netType) {
        if (ConfigFlags.debugMode) {
            Log.d("stat.EventReporter", "HandleSendOffline begin!");
        }

        // Reset the off-line send configuration.
        SharedPreferences.Editor editor = context.getSharedPreferences("o", Context.MODE_PRIVATE).edit();
        // Clearing the count first gives this explicit trigger a full set of three attempts, even
        // after earlier attempts exhausted their retries.
        editor.putInt("t", 0);
        editor.commit();

        // Any netType other than 0 runs the type 1 task.
        if (netType == 0) {
            TaskExecutor.execute(offlineSendTask);
        } else {
            TaskExecutor.execute(offlineSendAltTask);
        }
    }

    public void handleSendRealtime() {
        if (ConfigFlags.debugMode) {
            Log.d("stat.EventReporter", "HandleSendRealtime begin!");
        }

        // Reset the real-time send configure.
        SharedPreferences.Editor edit = context.getSharedPreferences("r", Context.MODE_PRIVATE).edit();
        edit.putInt("t", 0);
        edit.commit();

        // Execute the real-time task.
        TaskExecutor.execute(realtimeSendTask);
    }
}
