/*
 * Listener for the settings backup dialog: a confirmed choice starts a backup or a restore task on
 * the fragment; the selected array is never read.
 */
package ixsavel.alarm;

import com.ralmetec.clock.view.DaysSelectedListener;

class BackupDialogCallback implements DaysSelectedListener {

	private final SettingsFragment fragment;

	BackupDialogCallback(SettingsFragment f) {
		fragment = f;
	}
	
	@Override
	public void onDaysSelected(boolean ok, int which, boolean[] selected) {
		// A dismissed dialog (ok false) leaves any running task alone.
		if(ok) {
			// Any running task is cancelled first, so asyncTask holds at most one. which 0 starts
			// BackupTask, and any other value starts RestoreTask.
			if(fragment.asyncTask != null) {
				fragment.asyncTask.cancel(true);
			}
			if(which == 0) {
				fragment.asyncTask = new BackupTask(fragment).execute();
			} else {
				fragment.asyncTask = new RestoreTask(fragment).execute();
			}
		}
	}
}
