/*
 * Releases the ringtone picker's cursors: the media cursor is closed, while the system cursor is
 * only deactivated and can still be requeried.
 */
package com.ralmetec.clock;

class RingtonePickerCleanupTask implements Runnable {
    final RingtonePickerActivity activity;

    RingtonePickerCleanupTask(RingtonePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.mediaCursor != null) {
            activity.mediaCursor.close();
        }

        if (activity.systemCursor != null) {
            activity.systemCursor.deactivate();
        }
    }
}
