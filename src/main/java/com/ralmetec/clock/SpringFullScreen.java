/*
 * Shows a full-screen alert when an alarm fires. onCreate sets window flags to turn the screen on,
 * dismiss the keyguard and show over the lock screen, then builds the view from getLayoutResId.
 * The dismiss button finishes the activity. A VoiceRecorder is created in onCreate, and any
 * recorder error shows a short toast.
 */
package com.ralmetec.clock;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.ralmetec.clock.util.RecorderListener;
import com.ralmetec.clock.util.ToastHelper;
import com.ralmetec.clock.util.VoiceRecorder;
import ixsavel.compat.WindowCompat;

/**
 * 闹钟触发时,全屏显示
 */
public class SpringFullScreen extends Activity implements View.OnClickListener,
		RecorderListener {
	private VoiceRecorder player;

	private Handler handler = new Handler();

	private void initView() {
		Context context = this;
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout is inflated without a parent, so the root element's layout_* attributes are
		// not applied.
		View rootView = inflater.inflate(getLayoutResId(), null);

		Button dismiss = (Button) rootView.findViewById(R.id.dismiss);
		dismiss.setOnClickListener(this);

		setContentView(rootView);
	}

	/**
	 * A subclass can return a different layout here, but that layout must contain a button with id
	 * dismiss.
	 */
	protected int getLayoutResId() {
		return R.layout.eys_spring_alert;
	}

	@Override
	public void onRecorderError(int error) {
		// The same message is shown whatever the error code is.
		ToastHelper
				.showMessage(
						this,
						getString(R.string.eys_playback_no_sdcard),
						Toast.LENGTH_SHORT);
	}

	@Override
	public void onRecorderStateChanged(int newState) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dismiss) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		player = new VoiceRecorder();
		Window window = getWindow();
		WindowCompat.applyDimming(window);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
