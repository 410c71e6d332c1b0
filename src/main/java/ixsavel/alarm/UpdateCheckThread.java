/*
 * Runs the update check off the calling thread at slightly below normal priority. It then posts
 * message 197 to the settings fragment's handler, with arg1 set to 1 when checkUpdate() returned
 * true and 0 otherwise.
 */
package ixsavel.alarm;

import com.ralmetec.appupdate.UpdateManager;

class UpdateCheckThread extends Thread {
	
	private final SettingsFragment fragment;

	UpdateCheckThread(SettingsFragment f) {
		this.fragment = f;
	}

	@Override
	public void run() {
		Thread.currentThread().setPriority(Thread.NORM_PRIORITY - 1);
		final UpdateManager um = UpdateManager.getInstance(fragment.activity);
		fragment.handler.obtainMessage(197, um.checkUpdate()? 1 : 0, 0).sendToTarget();
	}
}
