/*
 * Runs the alert screen's timed steps as messages on one Handler that reaches straight into
 * AlarmAlertFullScreen's fields. Codes 101 to 103 end an animation; 101 may also resume memo
 * playback, and 102 starts the snooze countdown. Code 104 releases a wake lock passed in obj, and
 * 110 and 111 free resources and show the snooze options. Codes 121 and 112 poll the audio player
 * and tick the countdown, each rescheduling itself until its end condition holds.
 */
package com.ralmetec.clock;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Html;

class AlarmAlertFullScreenHandler extends Handler {
    final AlarmAlertFullScreen activity;

    AlarmAlertFullScreenHandler(AlarmAlertFullScreen activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 101) {
            // Every message that ends an animation clears this flag first, whatever it does next.
            activity.animating = false;

            AudioManager audioM = AlarmApp.getAudioManager();
            // Playback restarts only when no call is in progress, voice memos exist and sound is
            // enabled.
            boolean off = (audioM.getMode() == AudioManager.MODE_IN_CALL
                || audioM.getMode() == AudioManager.MODE_IN_COMMUNICATION);

            if (!off && activity.voiceMemos.size() > 0
                && activity.soundEnabled) {
                activity.restartPlayback();
            }

        } else if (msg.what == 103) {
            activity.animating = false;

        } else if (msg.what == 102) {
            activity.animating = false;
            // Starts a countdown of 10 on the selected snooze button. Each 112 message is one
            // tick.
            activity.snoozeSeconds = 10;
            // Sent at once, so "(10)" appears immediately rather than after 999 ms.
            sendEmptyMessage(112);

        } else if (msg.what == 104) {
            // A null obj is allowed here and is skipped.
            PowerManager.WakeLock wl = (PowerManager.WakeLock) msg.obj;
            if (wl != null) {
                wl.release();
            }

        } else if (msg.what == 110) {
            // Messages 110 and 111 are handled the same way.
            activity.releaseResources();
            activity.showSnoozeOptions();

        } else if (msg.what == 111) {
            activity.releaseResources();
            activity.showSnoozeOptions();

        } else if (msg.what == 121) {
            // Dropping queued copies keeps a single poll chain, which repeats every 100 ms.
            removeMessages(121);
            // poll until the player reaches 32 seconds
            if (activity.audioPlayer.getElapsedMillis() >= 32000) {
                // At 32 s the poll ends: no further 121 is queued, and 110 moves on to the snooze
                // options.
                sendEmptyMessage(110);
            } else {
                sendEmptyMessageDelayed(121, 100L);
            }

        } else if (msg.what == 112) {
            // Dropping pending ticks stops a repeated send from running two countdowns at once.
            removeMessages(112);

            if (activity.snoozeSeconds == 0) {
                // time up now
                activity.onClick(activity.selectedSnoozeView);
            } else {
                // With 3 left, the button shows the saved text plus a red "(3)". Ticks come every
                // 999 ms until the count reaches 0 and the button is clicked.
                String newBtnText = String.valueOf(activity.selectedSnoozeText)
                    + " <font color='red'>(" + activity.snoozeSeconds + ")</font>";
                activity.selectedSnoozeView.setText(Html.fromHtml(newBtnText));
                // The count is shown before it drops, so from 10 the button reads (10) down to
                // (1). The click lands on the eleventh tick, about ten seconds after message 102.
                activity.snoozeSeconds--;
                sendEmptyMessageDelayed(112, 999L);
            }

        }
    }
}
