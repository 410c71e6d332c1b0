/*
 * A preference row that shows and picks an alarm ringtone. setPickerTarget must be called first,
 * because a click starts the picker through that fragment with the stored request code. The host
 * hands activity results to onPickerResult, which accepts only its own code and passes the picked
 * URI to onAlertPicked. setAlert then shows a loading or silent label, starts a RingtoneLoadTask
 * for a non-null URI and notifies changeListener.
 */
package com.ralmetec.clock.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;

import com.ralmetec.clock.R;
import com.ralmetec.clock.RingtonePickerActivity;

public class DxRingtonePreference extends DxPreference implements
		View.OnClickListener {

	private Uri alert;
	private boolean persistAlert;
	AsyncTask loadTask;
	/**
	 * Stops repeated clicks from opening several pickers; only a result with the matching request
	 * code clears it.
	 */
	private boolean pickerLaunching;
	private int requestCode;
	private Fragment targetFragment;

	public DxRingtonePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void addPickerExtras(Intent intent) {
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
				getActualAlert());
		if (title != null) {
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, title);
		}
	}

	protected void onAlertPicked(Uri pickedUri) {
		setAlert(pickedUri);
		// Writes the alarm alert system setting only when persistAlert is set; a null pick stores
		// null.
		if (persistAlert) {
			Settings.System.putString(getContext().getContentResolver(),
					Settings.System.ALARM_ALERT,
					(pickedUri == null) ? null : pickedUri.toString());
		}
	}

	public void setPickerTarget(Fragment fragment, int requestCode) {
		targetFragment = fragment;
		this.requestCode = requestCode;
	}

	public boolean onPickerResult(int reqCode, int resultCode, Intent data) {
		// A cancelled or empty result still clears pickerLaunching but keeps the current alert.
		// The return value tells the caller whether the result belonged to this row.
		if (reqCode == requestCode) {
			pickerLaunching = false;
			if (resultCode == Activity.RESULT_OK && data != null) {
				onAlertPicked((Uri) data
						.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI));
			}
			return true;
		}
		return false;
	}

	/**
	 * A default-ringtone URI is swapped for the concrete alarm ringtone, so the picker opens on a
	 * real entry.
	 */
	protected Uri getActualAlert() {
		return RingtoneManager.isDefault(alert) ? RingtoneManager
				.getActualDefaultRingtoneUri(getContext(),
						RingtoneManager.TYPE_ALARM) : alert;
	}

	public Uri getAlert() {
		return alert;
	}

	public void onClick(View v) {
		if (!pickerLaunching) {
			pickerLaunching = true;
			Intent pickIntent = new Intent(this.getContext(),
					RingtonePickerActivity.class);
			addPickerExtras(pickIntent);
			try {
				targetFragment.startActivityForResult(pickIntent, requestCode);
			} catch (Exception e) {
				pickIntent.setComponent(null);
				pickIntent.setAction(RingtoneManager.ACTION_RINGTONE_PICKER);
				targetFragment.startActivityForResult(pickIntent, requestCode);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Registers itself so notifyClick lands in onClick.
		setOnClickListener(this);
	}

	/**
	 * A non-null URI shows the loading text and cancels any earlier load task, so an older lookup
	 * doesn't keep running; null means silent. The listener gets the value set here, the
	 * placeholder or the silent text.
	 */
	public void setAlert(Uri pickedUri) {
		alert = pickedUri;
		if (alert != null) {
			setValue(R.string.eys_loading_ringtone);
			if (loadTask != null) {
				loadTask.cancel(true);
			}
			loadTask = new RingtoneLoadTask(this).execute(alert);
		} else {
			setValue(R.string.eys_silent_alarm_summary);
		}

		if (changeListener != null) {
			changeListener.onPreferenceChange(this, value);
		}
	}

}
