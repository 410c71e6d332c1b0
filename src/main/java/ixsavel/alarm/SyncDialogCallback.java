package ixsavel.alarm;

import com.ralmetec.clock.view.DaysSelectedListener;

class SyncDialogCallback implements DaysSelectedListener {

	private final SettingsFragment fragment;

	SyncDialogCallback(SettingsFragment f) {
		fragment = f;
	}
	
	@Override
	public void onDaysSelected(boolean cancel, int which, boolean[] selected) {
		if(cancel) {
			// Any running task is cancelled first, so asyncTask holds at most one. which 0 starts
			// TimeSyncTask, and any other value starts ServerSyncTask.
			if(fragment.asyncTask != null) {
				fragment.asyncTask.cancel(true);
			}
			if(which == 0) {
				fragment.asyncTask = new TimeSyncTask(fragment).execute();
			} else {
				fragment.asyncTask = new ServerSyncTask(fragment).execute();
			}
		}
	}
}
