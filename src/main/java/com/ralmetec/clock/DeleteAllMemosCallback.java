/*
 * Handler.Callback that replaces the activity's pending VoiceMemoDeleteTask with one that is given
 * all memos, whatever the message holds.
 */
package com.ralmetec.clock;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Same as DeleteSelectedMemosCallback, but the new task deletes every entry in the activity's memos list
 * rather than the selection.
 */
class DeleteAllMemosCallback implements Handler.Callback {

    final RecordListActivity activity;

    DeleteAllMemosCallback(final RecordListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean handleMessage(Message msg) {
        if (activity.pendingTask != null) {
            // cancel(true) may interrupt the older task; its reference is overwritten just below.
            activity.pendingTask.cancel(true);
        }
        // memos is AlarmApp's list, which a reload clears on the main thread while the task
        // deletes: the task gets a copy.
        activity.pendingTask = (VoiceMemoDeleteTask) new VoiceMemoDeleteTask(activity).execute(new ArrayList(activity.memos));
        // Returning false lets the Handler's own handleMessage see the message too.
        return false;
    }
}
