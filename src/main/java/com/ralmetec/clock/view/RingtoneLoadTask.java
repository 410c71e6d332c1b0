/*
 * Runs as an AsyncTask: doInBackground takes only the first Uri, turns it into a Ringtone and
 * reads its title off the main thread, and onPostExecute, back on the main thread, puts the result
 * on the row.
 */
package com.ralmetec.clock.view;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.ralmetec.clock.R;

/**
 * Looks up the title of a ringtone off the UI thread and shows it as the value of its row; a
 * ringtone that cannot be opened shows as silent.
 */
class RingtoneLoadTask extends AsyncTask<Uri, Void, String> {
	final DxRingtonePreference pref;

	RingtoneLoadTask(DxRingtonePreference pref) {
		this.pref = pref;
	}

	@Override
	protected String doInBackground(Uri... uris) {
		Ringtone ringtone = RingtoneManager.getRingtone(pref.getContext(), uris[0]);
		return ringtone == null ? null : ringtone.getTitle(pref.getContext());
	}

	@Override
	protected void onPostExecute(String title) {
		// Clears the row's handle on this task once it has finished.
		pref.loadTask = null;
		if (title != null) {
			pref.setValue(title);
		} else {
			pref.setValue(R.string.eys_silent_alarm_summary);
		}
	}
}
