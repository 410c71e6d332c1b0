/*
 * Handler callback for UpdateActivity: message 1 starts the APK download, logged with source
 * "sdl", and calls MiscTools.checkForUpdates.
 */
package com.ralmetec.clock;

import android.os.Handler;
import android.os.Message;

import com.ralmetec.appupdate.UpdateManager;
import com.ralmetec.clock.util.MiscTools;

class DownloadConfirmCallback implements Handler.Callback {
    final UpdateActivity activity;

    DownloadConfirmCallback(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 1 starts the update and the check. Every message finishes the activity and
        // is reported as handled.
        if (msg.what == 1) {
            // getInstance keeps only the application context, so the download goes on after this
            // activity finishes.
            UpdateManager.getInstance(activity).start("sdl");
            MiscTools.checkForUpdates(activity);
        }

        activity.finish();
        return true;
    }
}
