/*
 * Deletes voice memos off the UI thread for RecordListActivity. onPreExecute disables both delete
 * buttons, stops playback, caches AlarmApp and sets memosChanged. doInBackground deletes each memo
 * in the first list passed to execute. onPostExecute reloads the memos, re-enables deleteButton,
 * refreshes the activity and clears its pendingTask.
 */
package com.ralmetec.clock;

import android.os.AsyncTask;

import com.ralmetec.clock.data.VoiceMemo;

import java.util.ArrayList;

final class VoiceMemoDeleteTask extends AsyncTask <ArrayList, ArrayList, Boolean> {
    final RecordListActivity activity;
    private AlarmApp app;

    VoiceMemoDeleteTask(final RecordListActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    protected Boolean deleteMemos(ArrayList... ml) {
        for (VoiceMemo vm : (ArrayList<VoiceMemo>)ml[0]) {
            app.deleteVoiceMemo(vm);
        }

        return true;
    }

    protected void finishDelete(Boolean b) {
        app.reloadVoiceMemos();
        activity.deleteButton.setEnabled(true);
        activity.refresh();
        activity.pendingTask = null;
    }
	@Override
	protected Boolean doInBackground(ArrayList... params) {
		return deleteMemos(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		finishDelete(result);
	}

	@Override
	protected void onPreExecute() {
        activity.deleteButton.setEnabled(false);
        activity.deleteAllButton.setEnabled(false);
        activity.player.stopAll();
        // app must be assigned here, before doInBackground runs, because deleteMemos reads it.
        app = AlarmApp.getInstance();
        app.memosChanged = true;
	}

	
}
