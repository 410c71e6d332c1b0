/*
 * AsyncTask that writes a backup through MiscTools on a worker thread and, on success, stamps
 * ScheduleSettings.lastBackup and reloads the settings screen. The task sits in the fragment's
 * asyncTask slot from its start until onPostExecute.
 */
package ixsavel.alarm;

import android.os.AsyncTask;

import com.ralmetec.clock.AlarmApp;
import com.ralmetec.clock.data.ScheduleSettings;
import com.ralmetec.clock.util.MiscTools;

final class BackupTask extends AsyncTask<Void, Void, Boolean> {
	
	private final SettingsFragment fragment;
	
	BackupTask(SettingsFragment f) {
		this.fragment = f;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Runs on a worker thread. getVoiceMemos() in onPreExecute always runs first, on the
		// calling thread.
		return MiscTools.backupData(fragment.activity);
	}
	
	@Override
	protected void onPreExecute() {
		AlarmApp.getInstance().getVoiceMemos();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// lastBackup is recorded only on success without cancellation. asyncTask is cleared in
		// every case, so a finished task is never cancelled later.
		if(result && !this.isCancelled()) {
			// The new time is stored and saved before loadSettings runs, so the reload sees it.
			ScheduleSettings.lastBackup = System.currentTimeMillis();
			ScheduleSettings.save(true);
			fragment.loadSettings();
		}
		fragment.asyncTask = null;
	}
}
