/*
 * Runnable that saves the title editor's tags, then hands message 107 to the activity's handler.
 */
package com.ralmetec.clock;

class TitleEditSaveTask implements Runnable {
    final TitleEditActivity activity;

    TitleEditSaveTask(TitleEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Save the tags first, then queue 107 to refresh the tag views.
        activity.saveTags();
        activity.handler.sendEmptyMessage(107);
    }

}
