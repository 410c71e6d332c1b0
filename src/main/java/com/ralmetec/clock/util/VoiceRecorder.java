package com.ralmetec.clock.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.ralmetec.clock.AlarmApp;
import com.ralmetec.clock.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Handles recording and playback operations and stores the result.
 * 
 */
public class VoiceRecorder implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	// 0: idle, 1: recording, 2: playing
	int state = VoiceRecorder.STATE_IDLE;
	/**
	 * Call state taken when playback starts. CallStateListener ignores reports equal to it.
	 */
	int callState = TelephonyManager.CALL_STATE_IDLE;
	/**
	 * -1 keeps the player's default stream.
	 */
	private int streamType = -1;

	long startTime = 0L;

	// Duration of the most recent audio
	int duration = 0;
	
	File recordFile = null;
	Uri recordUri = null;

	/**
	 * Playback parameters
	 */
	private float volume = 1.0f;

	MediaRecorder recorder = null;
	MediaPlayer player = null;

	private TelephonyManager telephony = null;

	private RecorderListener listener = null;

	// Recorder state
	public static final int STATE_IDLE = 0;
	public static final int STATE_RECORDING = 1;
	public static final int STATE_PLAYING = 2;

	// Recorder error
	public static final int ERROR_PLAYBACK = 1;
	public static final int ERROR_APP_INTERNAL = 2;
	public static final int ERROR_IN_USE = 3;
	
	// Phone state listener
	private PhoneStateListener phoneListener = new CallStateListener(this);
	/**
	 * stopRecording and discardRecording work on this file, whatever name the recording used.
	 */
	File defaultFile = AlarmApp.getTempRecording();

	public VoiceRecorder() {

	}

	/**
	 * Sets the data source of a media player to a raw resource file.
	 * 
	 * @param r
	 *            used to open the media file.
	 * @param m
	 *            media player.
	 * @param resId
	 *            resource id for the file to be played.
	 * @throws IOException
	 *             Exception for data input and output operations.
	 */

	private void setRawResourceSource(Resources r, MediaPlayer m, int resId)
			throws IOException {

		AssetFileDescriptor afd = r.openRawResourceFd(resId);
		if (afd != null) {
			m.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			afd.close();
		}
	}

	/**
	 * Sets the data source of a media player to a file, handing it an open descriptor so that
	 * the file can stay private to the app.
	 * 
	 * @param m
	 *            media player.
	 * @param file
	 *            audio file to be played.
	 * @throws IOException
	 *             Exception for data input and output operations.
	 */

	private void setFileSource(MediaPlayer m, File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			m.setDataSource(in.getFD());
		} finally {
			in.close();
		}
	}

	/**
	 * Sets the internal state for the recorder and notifies the listener of the
	 * new state if it changed.
	 * 
	 * @param state
	 */

	private void setState(int state) {
		// Listeners are told only about real changes. discardRecording reports idle directly.
		if (state != this.state) {
			this.state = state;
			notifyStateChanged(this.state);
		}
	}

	/**
	 * Notify the listener that the state of the recorder has changed.
	 */

	private void notifyStateChanged(int state) {
		if (listener != null) {
			listener.onRecorderStateChanged(state);
		}
	}

	/**
	 * Notify the listener that the recorder encountered an error.
	 */

	private void notifyError(int error) {
		if (listener != null) {
			listener.onRecorderError(error);
		}
	}

	/**
	 * Get the maximum sound amplitude measured from the last call to this
	 * method. Return 0 if the recorder is not recording.
	 * 
	 * @return maximum amplitude
	 */

	public int getMaxAmplitude() {
		return (state != VoiceRecorder.STATE_RECORDING ? 0 : recorder
				.getMaxAmplitude());
	}

	/**
	 * Get the duration of the given file and make it the playback file.
	 * 
	 * @param file
	 *            audio file to probe
	 * @return duration, or 0 if it can't be read
	 */

	public int getFileDuration(File file) {
		int duration = 0;
		// Side effect: the probed file becomes the playback source and any URI is cleared.
		recordUri = null;

		recordFile = file;
		// Returns 0 when the file is null, missing or cannot be prepared.
		if (recordFile != null && recordFile.exists()) {
			// Probe the audio duration
			player = new MediaPlayer();
			try {
				setFileSource(player, recordFile);
				player.prepare();
				duration = player.getDuration();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				player.release();
				player = null;
			}
		}
		return duration;
	}

	/**
	 * set the volume for playback
	 * 
	 * @param volume
	 */

	public void setVolume(float volume) {
		this.volume = volume;
	}

	/**
	 * set the stream type for playback
	 * 
	 * @param streamType
	 */

	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

	/**
	 * Deletes the default file and starts recording to "tmp.amr".
	 * 
	 * @param c
	 *            context used to open the output file.
	 */

	public void startRecordingDefault(Context c) {
		// The old file is removed so nothing from a previous memo remains.
		File file = AlarmApp.getTempRecording();
		if (file.exists()) {
			file.delete();
		}
		// stopRecording measures defaultFile, so this name and the temp file must be the same file
		// for the duration to be correct.
		this.startRecordingTo(c, "tmp.amr");
	}

	/**
	 * Prepare the recorder to start recording to the given file in the internal
	 * app storage.
	 * 
	 * @param filename
	 *            name of the file in the app's private storage
	 * @param c
	 *            context used to open the output file.
	 */

	public void startRecordingTo(Context c, String filename) {
		// Stop currently recording or playing back
		stopAll();

		recorder = new MediaRecorder();
		// MediaRecorder requires this order: source, then output format, then encoder.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

		// Store file to internal storage
		FileOutputStream fo = null;
		try {
			fo = c.openFileOutput(filename, Context.MODE_PRIVATE);
			recorder.setOutputFile(fo.getFD());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// On failure the recorder is released and set to null, so stopRecording becomes a no-op.
		try {
			recorder.prepare();
		} catch (IOException e) {
			notifyError(VoiceRecorder.ERROR_APP_INTERNAL);

			recorder.reset();
			recorder.release();
			recorder = null;
			return;
		} finally {
			// Once prepared, the recorder writes through its own copy of the descriptor.
			if (fo != null) {
				try {
					fo.close();
				} catch (IOException e) {
				}
			}
		}

		try {
			recorder.start();
		} catch (RuntimeException e) {
			// The microphone may be held by a call
			AudioManager audioManager = AlarmApp.getAudioManager();
			// The audio mode separates a microphone held by a call (ERROR_IN_USE) from other
			// failures.
			boolean inCall = (audioManager.getMode() == AudioManager.MODE_IN_CALL || audioManager
					.getMode() == AudioManager.MODE_IN_COMMUNICATION);
			if (inCall) {
				notifyError(VoiceRecorder.ERROR_IN_USE);
			} else {
				notifyError(VoiceRecorder.ERROR_APP_INTERNAL);
			}

			recorder.reset();
			recorder.release();
			recorder = null;
			return;
		}
		// Set only after a successful start. getElapsedMillis counts from here.
		startTime = System.currentTimeMillis();

		setState(VoiceRecorder.STATE_RECORDING);
	}

	/**
	 * Set a URI to playback using startPlayback().
	 * 
	 * @param uri
	 *            URI to play.
	 * 
	 */

	public void setPlaybackUri(Uri uri) {
		recordUri = uri;
		recordFile = null;
	}

	/**
	 * Set the listener for recording.
	 * 
	 * @param listener
	 *            RecorderListener class.
	 * 
	 */

	public void setListener(RecorderListener listener) {
		this.listener = listener;
	}

	/**
	 * Return the current state of the recorder.
	 * 
	 * @return state current state of recorder
	 */

	public int getState() {
		return state;
	}

	/**
	 * Return the milliseconds elapsed since started recording or playing back.
	 * Return 0 if the recorder is currently idle.
	 * 
	 * @return milliseconds elapsed
	 */

	public int getElapsedMillis() {
		return (state == VoiceRecorder.STATE_RECORDING || state == VoiceRecorder.STATE_PLAYING ? (int) (System
				.currentTimeMillis() - startTime) : 0);
	}

	/**
	 * Return the duration of the current recording or playback.
	 * 
	 * @return duration
	 */

	public int getDuration() {
		return duration;
	}

	/**
	 * Stop any recording or playback, delete the recorded audio file and reset
	 * the duration.
	 */
	public void discardRecording() {
		stopAll();

		recordFile = null;

		if (defaultFile.exists()) {
			defaultFile.delete();
		}
		duration = 0;

		notifyStateChanged(VoiceRecorder.STATE_IDLE);
	}

	public void stopRecording() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// Thrown when stopped before any audio was captured; the recorder is still released.
				e.printStackTrace();
			}

			recorder.release();
			recorder = null;

			// Probe the audio duration
			duration = getFileDuration(defaultFile);

			recordFile = null; // Use the default file
			// Listeners see idle only after the duration has been probed, so they read the new
			// value.
			setState(VoiceRecorder.STATE_IDLE);
		}
	}

	/**
	 * Start playback of the selected URI, file or the recorded audio.
	 */
	public void startPlayback() {
		stopAll();
		player = new MediaPlayer();
		try {
			AlarmApp alm = AlarmApp.getInstance();
			telephony = (TelephonyManager) alm
					.getSystemService(Context.TELEPHONY_SERVICE);

			callState = telephony.getCallState();
			// During a call, a quiet fallback ring plays on the voice call stream instead of the
			// memo.
			if (callState != TelephonyManager.CALL_STATE_IDLE) {
				// In call - play fallback ringtone
				Logger.debug("Using the in-call alarm");

				// Adjust stream/volume on phone call
				player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
				player.setVolume(0.125f, 0.125f);

				setRawResourceSource(alm.getResources(), player, R.raw.eys_fallbackring);
			} else {
				// Source priority: URI, then the chosen file, then the default recording.
				if (recordUri != null) {
					player.setDataSource(alm, recordUri);
				} else if (recordFile != null) {
					setFileSource(player, recordFile);
				} else {
					// Set the default file
					setFileSource(player, defaultFile);
				}

				if (streamType != -1) {
					player.setAudioStreamType(streamType);
				}
				player.setVolume(volume, volume);
			}
			// From here on, a new call stops playback.
			telephony.listen(phoneListener,
					PhoneStateListener.LISTEN_CALL_STATE);

			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			player.prepare();
			player.start();
		} catch (IllegalArgumentException e) {
			// No state change is reported on failure, so the state stays idle.
			notifyError(VoiceRecorder.ERROR_APP_INTERNAL);
			player.release();
			player = null;
			return;
		} catch (IOException e) {
			notifyError(VoiceRecorder.ERROR_PLAYBACK);
			player.release();
			player = null;
			return;
		}
		// Set only after start succeeds, for getElapsedMillis and getDuration.
		startTime = System.currentTimeMillis();
		duration = player.getDuration();
		setState(VoiceRecorder.STATE_PLAYING);
	}

	public void stopPlayback() {
		// The call listener is removed even when nothing is playing.
		if (telephony != null) {
			telephony.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}
		if (player != null) {
			player.stop();
			player.release();
			player = null;
			setState(VoiceRecorder.STATE_IDLE);
		}
	}

	/**
	 * Stop any recording or playback, and release audio resources.
	 */

	public void stopAll() {
		// Any recording is stopped, and its length probed, before playback stops.
		stopRecording();
		stopPlayback();
	}

	/**
	 * Return playback audio duration. Return 0 in case it's not playing.
	 */
	public int getPlaybackDuration() {
		return (state == VoiceRecorder.STATE_PLAYING ? player.getDuration() : 0);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopAll();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stopAll();
		notifyError(VoiceRecorder.ERROR_PLAYBACK);
		// Returning true keeps MediaPlayer from also calling onCompletion.
		return true; // Error was handled
	}
}
