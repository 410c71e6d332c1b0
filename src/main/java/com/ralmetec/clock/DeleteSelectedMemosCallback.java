/*
 * Ignores the message contents: any message that reaches this callback starts the delete of the
 * selection.
 */
package com.ralmetec.clock;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Starts a delete over the activity's selectedMemos. It first cancels any task still held in
 * pendingTask, so only the newest task is referenced there.
 */
class DeleteSelectedMemosCallback implements Handler.Callback {

    final RecordListActivity activity;

    DeleteSelectedMemosCallback(final RecordListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean handleMessage(Message msg) {
        if (activity.pendingTask != null) {
            // cancel(true) may interrupt the running task. The new task's reference, returned by
            // execute, takes its place in pendingTask for the next cancel.
            activity.pendingTask.cancel(true);
        }
        // A copy, taken here on the main thread, so the delete loop does not walk a list that
        // changes under it.
        activity.pendingTask = (VoiceMemoDeleteTask) new VoiceMemoDeleteTask(activity).execute(new ArrayList(activity.selectedMemos));
        // Returning false lets the Handler also run its own handleMessage for this message.
        return false;
    }
}
