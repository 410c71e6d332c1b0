/*
 * Connects the record and play buttons to a VoiceRecorder. A tap reads the recorder's state and
 * starts or stops the matching action. Each state change the recorder reports enables or disables
 * the buttons and is then passed on to the RecordStateListener. setFile chooses what play will
 * play, and stop() halts everything, for example when the editor closes.
 */
package com.ralmetec.clock.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.ralmetec.clock.R;

import java.io.File;

/**
 * The record and play buttons of the alarm editor's personal recording, on top of VoiceRecorder.
 * Each button starts its action and stops it on the next tap; a new recording goes to tmp.amr.
 */
public class RecordController implements View.OnClickListener, RecorderListener {
	private final Activity activity;
	private final VoiceRecorder recorder = new VoiceRecorder();
	private final Button recordButton;
	private final Button playButton;
	/**
	 * Optional; state changes update the buttons whether or not it is set.
	 */
	private RecordStateListener listener;

	public RecordController(View root, Activity activity) {
		this.activity = activity;
		recordButton = (Button) root.findViewById(R.id.btnRecord);
		playButton = (Button) root.findViewById(R.id.btnPlay);
		recordButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		recorder.setListener(this);
	}

	public void setListener(RecordStateListener listener) {
		this.listener = listener;
	}

	public void stop() {
		recorder.stopAll();
	}

	/**
	 * The file to play; null leaves nothing to play until a new recording is made.
	 */
	public void setFile(File file) {
		// Stopping first ensures no recording or playback is still running when the source
		// changes.
		recorder.stopAll();
		// Probing the file also makes it the recorder's playback source.
		recorder.getFileDuration(file);
		// With a null file the play button is off until a state change enables it again.
		playButton.setEnabled(file != null);
	}

	@Override
	public void onClick(View v) {
		// The state is read once before acting, so a single tap only ever starts or stops, never
		// both.
		int state = recorder.getState();
		if (v == recordButton) {
			if (state == VoiceRecorder.STATE_RECORDING)
				recorder.stopRecording();
			else
				recorder.startRecordingDefault(activity);
		} else if (state == VoiceRecorder.STATE_PLAYING)
			recorder.stopPlayback();
		else
			recorder.startPlayback();
	}

	@Override
	public void onRecorderStateChanged(int state) {
		// After a recording stops, the recorder plays it from tmp.amr.
		recordButton.setEnabled(state != VoiceRecorder.STATE_PLAYING);
		playButton.setEnabled(state != VoiceRecorder.STATE_RECORDING);
		// Called after the buttons are updated, so the listener sees them already in the new
		// state.
		if (listener != null)
			listener.onRecordStateChanged(state);
	}

	@Override
	public void onRecorderError(int error) {
	}
}
