/*
 * ContentObserver whose onChange runs on the Handler given to its constructor; each change it
 * accepts calls app.reloadVoiceMemos.
 */
package com.ralmetec.clock;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Reloads the app's voice memo list when the memo table changes, unless the app itself is in the
 * middle of changing it (memosChanged).
 */
class VoiceMemoObserver extends ContentObserver {
    final AlarmApp app;

    VoiceMemoObserver(AlarmApp app, Handler handler) {
        super(handler);
        this.app = app;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (!app.memosChanged) {
            app.reloadVoiceMemos();
        }
    }
}
