/*
 * A Runnable that calls moveIndicator on the RingtonePickerActivity given at construction, once
 * per run.
 */
package com.ralmetec.clock;

class RingtonePickerRefresher implements Runnable {

    final RingtonePickerActivity activity;

    RingtonePickerRefresher(final RingtonePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.moveIndicator();
    }
}
