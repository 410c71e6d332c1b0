/*
 * Drives the splash screen. Message 0 schedules message 1 after 2.5 seconds. Any other message
 * measures and saves the status bar height if none is stored, refreshes the panel, then shows the
 * guide gallery when the activity came from the wizard and calls onPause otherwise.
 */
package com.ralmetec.clock;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.ralmetec.clock.data.ScheduleSettings;
import com.ralmetec.clock.util.Logger;

class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            sendEmptyMessageDelayed(1, 2500L);

        } else {
            // A stored height above 0 skips the measurement, so it runs only until a height has
            // been saved.
            if (ScheduleSettings.statusBarHeight <= 0) {
                ScheduleSettings.resetRingtoneIfFallback();

                Rect rect = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

                // The top of the window's visible frame is where the status bar ends, so a frame
                // top of 75 stores 75 as the height.
                int barHeight = rect.top;
                Logger.debug("Splash ====screen height " + rect.bottom);
                Logger.debug("Splash ====statusbar height = " + barHeight);
                ScheduleSettings.statusBarHeight = barHeight;
                ScheduleSettings.save(true);

                AlarmApp.refreshPanel();
            }

            if (activity.fromWizard) {
                activity.setupGallery();

            } else {
                activity.onPause();
            }
        }
    }
}
