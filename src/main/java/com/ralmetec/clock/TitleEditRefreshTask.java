/*
 * Runnable that makes the title editor reload its tags through loadTags.
 */
package com.ralmetec.clock;

class TitleEditRefreshTask implements Runnable {
    final TitleEditActivity activity;

    TitleEditRefreshTask(TitleEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadTags();
    }
}
