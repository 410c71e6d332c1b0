/*
 * Tracks an app update from its announcement to its install. UpdateReceiver stores the announced
 * version and raises a notification whose tap opens this activity with the UPDATE action, and
 * onCreate then shows a download confirmation. The activity registers itself as the
 * UpdateManager's download listener, so progress callbacks keep one ongoing notification (id
 * 9999998) up to date. On completion that same id is cancelled, and either the install starts or a
 * failure notification takes its place.
 */
package com.ralmetec.clock;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.RemoteViews;

import com.ralmetec.appupdate.DownloadListener;
import com.ralmetec.appupdate.UpdateManager;
import com.ralmetec.clock.util.AlarmScheduler;
import com.ralmetec.clock.util.MiscTools;

public final class UpdateActivity extends Activity implements DownloadListener {
    /**
     * Handles only the NEW_UPDATE broadcast and ignores every other action; a missing priority or
     * version code extra counts as 0.
     */
    public static final class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.ralmetec.appupdate.intent.NEW_UPDATE".equals(intent.getAction())) {
                int priority = intent.getIntExtra("update-pri", 0);
                String desc = intent.getStringExtra("update-dspt");
                // the last digit of the stored version code carries the update priority
                int packedVersion = intent.getIntExtra("new_vc", 0) * 10 + priority;
                String versionName = intent.getStringExtra("new-vn");
                AlarmScheduler.saveVersion(context, packedVersion, versionName, desc);
                showUpdateNotification(context);

            }
        }
    }

    /**
     * Shared by the progress, completion and create paths to post and cancel notification 9999998.
     */
    private NotificationManager notificationManager = AlarmApp.getNotificationManager();

    /**
     * Started by onCreate, which registers this activity as its download listener; all three
     * install paths call startInstall(null).
     */
    private UpdateManager updater = UpdateManager.getInstance(AlarmApp.getInstance());

    /**
     * The multiplication is done in long, so large byte counts don't overflow before the divide.
     * For example, 512 of 2048 gives 25. A total of 0 or less, such as an unknown length, gives 0
     * rather than dividing by zero.
     */
    private int computePercent(long pos, long total) {
        if (total > 0) {
            return (int) (pos * 100 / total);
        } else {
            return 0;
        }
    }

    /**
     * The notification body shows the first entry of AlarmScheduler.getVersionInfo, the version
     * name the receiver saved, and plays the default notification sound.
     */
    public static void showUpdateNotification(Context context) {
        NotificationManager nmgr = AlarmApp.getNotificationManager();
        Intent reminderIntent = new Intent(context, UpdateActivity.class);
        reminderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reminderIntent.setAction("com.ralmetec.clock.action.UPDATE");
        reminderIntent.putExtra("notify", true);
        // Tapping opens UpdateActivity with the UPDATE action, which takes onCreate's confirmation
        // branch.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, reminderIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        String version = AlarmScheduler.getVersionInfo(context)[0];
        CharSequence title = context.getText(R.string.eys_message_new_update);
        Notification alarmNotification = MiscTools.createNotification(context,
                title,
                title,
                context.getString(R.string.eys_message_download_update, version),
                contentIntent, Notification.FLAG_AUTO_CANCEL);
        alarmNotification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Id 1 keeps this notice apart from the progress and failure notification at 9999998.
        nmgr.notify(1, alarmNotification);
    }

    public static void showFailNotification(Context context, int err) {
        NotificationManager nmgr = AlarmApp.getNotificationManager();
        Intent reminderIntent = new Intent(context, UpdateActivity.class);
        reminderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The "fail" action makes onCreate finish at once, so tapping only dismisses the
        // notification.
        reminderIntent.setAction("fail");
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, reminderIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        String message;
        // Error codes 4, 5 and 6 map to eys_toast_no_sdcard and 2 maps to eys_toast_waiting_retry;
        // any other code, 0 included, falls back to eys_toast_no_network.
        if (err == 5 ||
                err == 4 ||
                err == 6) {
            message = context.getString(R.string.eys_toast_no_sdcard);
        } else if (err == 2) {
            message = context.getString(R.string.eys_toast_waiting_retry);
        } else {
            message = context.getString(R.string.eys_toast_no_network);
        }
        CharSequence title = context.getText(R.string.eys_update_fail);
        Notification alarmNotification = MiscTools.createNotification(context, message, title, message,
                contentIntent, Notification.FLAG_AUTO_CANCEL);
        alarmNotification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Uses the same id as the progress notification, so it replaces it.
        nmgr.notify(9999998, alarmNotification);
    }

    /**
     * While downloading (finished false), it rebuilds a custom progress notification. Once
     * finished, it removes that notification and either installs (success) or reports err. The
     * percent argument is ignored once finished.
     */
    private void updateDownloadState(Context context, int percent, boolean finished, boolean success, int err) {
        if (!finished) {
            String title = context.getString(R.string.eys_app_label);
            Intent i = new Intent(context, UpdateActivity.class);
            i.setAction("download");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("percent", percent);
            RemoteViews view = new RemoteViews(AlarmApp.getInstance().getPackageName(),
                    R.layout.eys_download_notification);
            view.setImageViewResource(R.id.icon, R.mipmap.ic_logo);
            view.setTextViewText(R.id.percent, percent + "%");
            view.setProgressBar(R.id.progress_bar, 100, percent, false);
            title = context.getString(R.string.eys_toast_downloading, title);
            view.setTextViewText(R.id.title, title);

            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new Notification();
            notification.icon = R.drawable.eys_stat_notify_alarm;
            notification.when = 0;
            // Ongoing, silent and without vibration, so the frequent re-posts from onProgress
            // don't alert the user or let it be swiped away.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notification.defaults = 0;
            notification.sound = null;
            notification.vibrate = null;
            notification.contentView = view;
            notification.contentIntent = contentIntent;
            notification.tickerText = title;

            notificationManager.notify(9999998, notification);
        } else {
            notificationManager.cancel(9999998);
            if (success) {
                updater.startInstall(null);
            } else {
                showFailNotification(context, err);
            }
        }
    }

    @Override
    public void onProgress(Context context, long pos, long total) {
        int percent = computePercent(pos, total);
        updateDownloadState(context, percent, false, false, 0);
    }

    @Override
    public void onProgress(Context context, String uri, long pos, long total) {
        int percent = computePercent(pos, total);
        updateDownloadState(context, percent, false, false, 0);

    }

    @Override
    public void onDownloadComplete(Context context, String uri, boolean sameUri, int attempt, String destPath, int err) {
        Log.w("UpdateReceiver", "onDownloadComplete " + sameUri + ":" + err);
        // The install starts only when the completed download matches the requested uri and err is
        // not 2. Every other case goes to the failure notification with err.
        if (err != 2 && sameUri) {
            notificationManager.cancel(9999998);
            updater.startInstall(null);
        } else {
            updateDownloadState(context, 0, true, false, err);
        }
    }

    @Override
    protected void onCreate(Bundle args) {
        super.onCreate(args);
        // Registered before the action is checked, so even an instance that finishes at once
        // becomes the listener.
        updater.setDownloadListener(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent i = getIntent();
        String action = i.getAction();
        // The progress and failure notifications open the activity with "download" or "fail",
        // which just close it.
        if (action == null || action.equals("download") || action.equals("fail")) {
            finish();
        } else if (action.equals("com.ralmetec.clock.action.UPDATE")) {
            // Logs the UI event, then passes the priority digit packed by UpdateReceiver to the
            // confirmation dialog.
            AlarmApp.logEvent("UI", "SD", 1);
            int vc = AlarmScheduler.checkVersion(this);
            int pri = vc % 10;
            DownloadConfirmCallback callback = new DownloadConfirmCallback(this);
            MiscTools.showDownloadConfirm(this, callback, pri);
        } else {
            // Any other action cancels the progress notification, starts the install and closes
            // the activity.
            notificationManager.cancel(9999998);
            updater.startInstall(null);
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
