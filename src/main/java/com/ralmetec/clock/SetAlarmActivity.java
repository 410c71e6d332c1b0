/*
 * Shows the alarm editing page inside a tabbed screen. onCreate reads the alarm parcel from the
 * intent and calls showPage with no tab, which keeps the current selectedTab. Only the
 * "SetAlarmActivity" tab shows AlarmEditFragment and builds the title. The back key asks that
 * fragment whether it is still active before closing.
 */
package com.ralmetec.clock;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.util.Activatable;
import ixsavel.alarm.AlarmEditFragment;
import ixsavel.options.BaseTabActivity;

/**
 * SetAlarmActivity 类负责显示和编辑单个闹钟的设置
 *
 */
public class SetAlarmActivity extends BaseTabActivity implements
		View.OnClickListener {

	private void showPage(String tab) {
		if (tab != null) {
			selectedTab = tab;
		}

		if (selectedTab.equals("SetAlarmActivity")) {
			getExistingInstance();
		}
	}

	private void getExistingInstance() {

		showFragment(R.id.fragment, "SetAlarmActivity", AlarmEditFragment.class);

		String title = getString(R.string.eys_settings);
		// alarm.type indexes R.array.alarm_type, so it must be below that array's length. For
		// example, type 1 gives entry 1 followed by the settings string. A missing alarm or a
		// negative type keeps the plain title.
		if (alarm != null && alarm.type >= 0) {
			title = getResources().getStringArray(R.array.alarm_type)[alarm.type]
					+ title;
		}

		findViewById(R.id.layout_date).setVisibility(View.GONE);
		TextView textTitle = ((TextView) findViewById(R.id.txt_title));
		textTitle.setText(title);
		textTitle.setVisibility(View.VISIBLE);
	}

	@Override
	protected String getDefaultTab() {
		return "SetAlarmActivity";
	}

	@Override
	protected int getContentLayout() {
		return R.layout.eys_clock_layout;
	}

	/**
	 * Back from the default tab lets the fragment stop its recorder and close the activity. From any
	 * other tab it returns to the default tab first.
	 */
	public void onBackPressed() {
		if (selectedTab.equals("SetAlarmActivity")) {
			// This looks up the fragment by the same tag that showFragment used.
			Object fragment = getSupportFragmentManager().findFragmentByTag(selectedTab);
			// A fragment that is Activatable and reports itself active keeps the activity open on
			// this press.
			if (!(fragment instanceof Activatable) || !((Activatable) fragment).isActive())
				finish();
		} else {
			showPage("SetAlarmActivity");
		}
	}

	public void onClick(View v) {
	}

	/**
	 * This is null when the intent carries no "intent.extra.alarm" parcel.
	 */
	public Alarm alarm;

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		Intent intent = getIntent();
		alarm = intent.getParcelableExtra("intent.extra.alarm");

		showPage(null);

	}
}
