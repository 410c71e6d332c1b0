/*
 * AsyncTask that restores a backup through MiscTools on a worker thread and reloads the settings
 * screen on success. Like BackupTask, it calls getVoiceMemos on the calling thread first and holds
 * the fragment's asyncTask slot until it finishes.
 */
package ixsavel.alarm;

import android.os.AsyncTask;

import com.ralmetec.clock.AlarmApp;
import com.ralmetec.clock.util.MiscTools;

final class RestoreTask extends AsyncTask<Void, Void, Boolean> {
	
	private final SettingsFragment fragment;
	
	RestoreTask(SettingsFragment f) {
		this.fragment = f;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return MiscTools.restoreBackup(fragment.activity);
	}
	
	@Override
	protected void onPreExecute() {
		AlarmApp.getInstance().getVoiceMemos();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Settings are reloaded only after a successful restore. asyncTask is always cleared.
		if(result) {
			fragment.loadSettings();
		}
		fragment.asyncTask = null;
	}
}
