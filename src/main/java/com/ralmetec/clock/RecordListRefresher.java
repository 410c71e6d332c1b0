/*
 * A Runnable that calls refresh on its RecordListActivity each time it runs.
 */
package com.ralmetec.clock;

class RecordListRefresher implements Runnable {

    final RecordListActivity activity;

    RecordListRefresher(final RecordListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refresh();
    }
}
