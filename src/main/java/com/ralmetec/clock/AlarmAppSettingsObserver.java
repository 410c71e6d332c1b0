/*
 * Content observer that reloads the application settings on each change notification, except while
 * the app's savingSettings flag is true.
 */
package com.ralmetec.clock;

import android.database.ContentObserver;
import android.os.Handler;

class AlarmAppSettingsObserver extends ContentObserver {
    final AlarmApp app;

    AlarmAppSettingsObserver(AlarmApp app, Handler handler) {
        super(handler);
        this.app = app;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (!app.savingSettings) {
            AlarmApp.instance.reloadSettings();
        }
    }

}
