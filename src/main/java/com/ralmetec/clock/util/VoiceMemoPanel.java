/*
 * Drives a hold-to-record voice memo control. Pressing the record button commits or hides any
 * earlier memo, checks storage and plays a start animation and sound; releasing it stops the
 * recorder and either rejects a too-short clip or shrinks the record sign and flies it toward the
 * record list button. The recorder's state callbacks show the recording pop-up and keep the screen
 * on, and updateCountdown stops the recorder at 30 seconds. Once showSavedMemo runs, a five-second
 * countdown, a tap on the dim layer or a new press saves the memo through stopRecording, while
 * delete and add hide it, add also opening the add-to-alarm dialog. The animations, colors and
 * measured sign geometry are static, and the static instance routes the start animation's end to
 * the panel last pressed.
 */
package com.ralmetec.clock.util;

import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetec.clock.AlarmApp;
import com.ralmetec.clock.AlarmPanelActivity;
import com.ralmetec.clock.R;
import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.view.BezierAnimation;
import com.ralmetec.clock.view.ShootableLayout;

/**
 * Manages the voice memo recording controls of the alarm panel.
 */
public class VoiceMemoPanel implements Animation.AnimationListener, RecorderListener,
		View.OnClickListener, View.OnTouchListener {

	/**
	 * Last panel constructed or pressed; the shared startAnim's end posts MSG_START through this
	 * panel's handler.
	 */
	private static VoiceMemoPanel instance;
	/**
	 * Loaded only while null, so panels share them, and their listener stays the panel that loaded
	 * them until clearStaticState.
	 */
	private static Animation pulseAnim;
	private static Animation startAnim;

	// Colors
	private static int highlightColor; // Record time color while recording
	private static int redColor; // Record time color when recording reached limit 

	// Record sign location / size
	private static int recordBtnLeft = 0;
	/**
	 * Measured from the record sign on the first release, while the width is still 0, and kept
	 * across panels because clearStaticState leaves them.
	 */
	private static int recordBtnTop = 0;
	private static int recordBtnWidth = 0;
	private static int recordBtnHeight = 0;

	// Sounds
	private SoundPool soundPool;
	private int startSoundId;

	private View recordLayout;
	View recordListButton;
	private View dimLayout;
	private ImageView recordSignView;
	private View recordButton;
	private View recordBgView;
	private View recordProgressView;
	private ShootableLayout popLayout;

	AlarmPanelActivity panelActivity;

	TextView msgTimeText;
	private TextView msgRecordedText;
	private TextView timeText;
	private View statusView;
	private View controlLayout;
	private View deleteButton;
	private View addButton;
	VoiceRecorder recorder = new VoiceRecorder();
	private Animation scaleOutAnim;
	private Animation jumpAnim;

	public boolean enabled = true;

	private boolean savedMemoShown = false;
	/**
	 * Pop-up top saved on release; the jump animation ends recordBtnHeight above it.
	 */
	private int popTop = 0;
	/**
	 * Set on each press and cleared only by a release long enough to keep, so a new press stops an
	 * in-flight shrink or jump chain.
	 */
	boolean cancelled = false;

	/**
	 * Wall-clock time of the press in ms, compared on release with the 1200 ms minimum and then
	 * reset to 0.
	 */
	long recordStartTime;
	/**
	 * Read by CountdownTask: countdownSeconds counts down from 5, and recordedSeconds is the
	 * rounded clip length from updateCountdown.
	 */
	int countdownSeconds;
	int recordedSeconds;

	final Handler handler = new VoiceMemoPanelHandler(this);
	
	private Runnable countdownTask = new CountdownTask(this);
	
	public VoiceMemoPanel(View view, AlarmPanelActivity activity) {
		// Set before the shared animations load, so a startAnim loaded here gets this panel as its
		// listener.
		instance = this;
		panelActivity = activity;

		recordLayout = view.findViewById(R.id.layout_record);
		dimLayout = view.findViewById(R.id.dim_layout);
		recordButton = view.findViewById(R.id.btn_record);
		recordButton.setOnTouchListener(this);
		
		recordBgView = view.findViewById(R.id.img_record_bg);
		recordProgressView = view.findViewById(R.id.img_record_progress);
		recordListButton = view.findViewById(R.id.btn_record_list);
		recordSignView = (ImageView) recordLayout
				.findViewById(R.id.record_sign);

		// The colors load inside the same null check, so they are fetched again only after
		// clearStaticState.
		if (pulseAnim == null) {
			pulseAnim = AnimationUtils.loadAnimation(panelActivity,
					R.anim.rotate_in_more);
			pulseAnim.setAnimationListener(this);
			
			final Resources r = panelActivity.getResources();
			highlightColor = r.getColor(R.color.highlight);
			
			redColor = r.getColor(R.color.red);
		}
		if (startAnim == null) {
			startAnim = AnimationUtils.loadAnimation(panelActivity,
					R.anim.rotate_in);
			startAnim.setAnimationListener(instance);
		}
	}

	private void vibrate(long millis) {
		AlarmApp.getVibrator().vibrate(millis);
	}

	/**
	 * Clears the shared animations and the current panel instance.
	 */
	public static void clearStaticState() {
		// The next constructor then reloads both animations with its own activity and listener.
		startAnim = null;
		pulseAnim = null;
		instance = null;
	}

	/**
	 * Loads the record start sound.
	 */
	public void loadSound() {
		// Must run before any press, since the press plays startSoundId on this pool; up to 10
		// streams on the music stream.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		startSoundId = soundPool.load(AlarmApp.getInstance(), R.raw.eys_record_start, 1);
	}

	public void releaseSound() {
		// Expects loadSound to have created the pool first.
		soundPool.release();
	}

	private void inflatePopLayout() {

		// A ViewStub inflates only once, so the pop-up and its child views are looked up a single
		// time and then reused.
		if (popLayout == null) {
			ViewStub recordPopView = (ViewStub) recordLayout.findViewById(R.id.record_pop);
			popLayout = (ShootableLayout) recordPopView.inflate();
			
			msgTimeText = (TextView) recordLayout.findViewById(R.id.txtMsgTime);
			
			msgRecordedText = (TextView) recordLayout.findViewById(R.id.txtMsgRecorded);
			
			controlLayout = recordLayout.findViewById(R.id.layout_record_control);
			
			deleteButton = controlLayout.findViewById(R.id.btn_delete);
			deleteButton.setOnClickListener(this);
			
			addButton = controlLayout.findViewById(R.id.btn_addto);
			addButton.setOnClickListener(this);
			
			timeText = (TextView) recordLayout.findViewById(R.id.txtRecordTime);
			timeText.setTypeface(AlarmApp.getInstance().fontRegular);
			
			((TextView) recordLayout.findViewById(R.id.txtTimeTotal)).setTypeface(AlarmApp.getInstance().fontRegular);
			
			statusView = recordLayout.findViewById(R.id.txtStatus);
		}
	}
	
	final void updateCountdown() {
        // Drops any pending tick so that at most one MSG_TIMING is queued.
        handler.removeMessages(MSG_TIMING);
        
        final int millis = recorder.getElapsedMillis();
        // Rounded, so 2600 ms reads 3, and any reading from 29500 ms counts as 30.
        int elapsed = Math.round(millis / 1000f);
        int split = millis % 1000;
        recordedSeconds = elapsed;
        timeText.setText(String.format("00:%02d", elapsed));
        if (elapsed >= 30) {
            // Limit record length to 30 seconds
            recorder.stopRecording();
            timeText.setTextColor(redColor);
            
            msgTimeText.setText(R.string.eys_msg_limit_reached);
            msgTimeText.setVisibility(View.VISIBLE);
            vibrate(50);
        } else {
            // Aligns the next tick to the next whole second: at 2300 ms, split is 300 and the tick
            // comes 700 ms later.
            handler.sendEmptyMessageDelayed(MSG_TIMING, 1000 - split);
        }
    }
	
	/**
	 * Shows the saved memo message with its countdown.
	 */
	final void showSavedMemo() {
        dimLayout.setVisibility(View.VISIBLE);
        dimLayout.setOnClickListener(this);
        panelActivity.setPagerTouchEnabled(true);
        
		inflatePopLayout();

		popLayout.setVisibility(View.VISIBLE);
		msgTimeText.setVisibility(View.VISIBLE);

		// Find if there is any active alarm with voice memo enabled

		String timeOfAnyPlaybackAlarm = "";
		boolean foundPlaybackAlarm = false;
		// Takes the first alarm with type 0, enabled and a voice type; the scan ends at the first
		// disabled alarm, so alarms after it are never checked.
		for (Alarm alarm : panelActivity.alarmList) {
			if (alarm.type == 0 && alarm.enabled && alarm.voiceType != 0) {
				foundPlaybackAlarm = true;
				timeOfAnyPlaybackAlarm = AlarmScheduler.formatAlarmTime(
						panelActivity, alarm.alarmTime);
				break;
			}
			
			if (!alarm.enabled) {
				break;
			}
		}

		msgRecordedText.setVisibility(View.VISIBLE);
		if (!foundPlaybackAlarm) {
			msgRecordedText.setText(R.string.eys_msg_voicememo_no_playback);
		} else {
			String timeStr = panelActivity.getString(
					R.string.eys_msg_voicememo_playback,
					new Object[] { timeOfAnyPlaybackAlarm });
			
			msgRecordedText.setText(timeStr);
		}

		controlLayout.setVisibility(View.VISIBLE);
		// stopRecording saves only while this flag is true.
		savedMemoShown = true;
		countdownSeconds = 5;
		// The first run goes at once and shows 5, and each later run comes a second after, so the
		// memo is saved about five seconds later.
		handler.post(countdownTask);
	}

	/**
	 * Hides the dim layer and the record pop-up.
	 */
	private void hideRecordUi() {
		dimLayout.setVisibility(View.GONE);
		dimLayout.setOnClickListener(null);
		dimLayout.setClickable(false);
		// The pop-up views exist only after inflatePopLayout, so they are hidden only once it has
		// run.
		if (popLayout != null) {
			popLayout.setVisibility(View.GONE);
			msgTimeText.setVisibility(View.GONE);
			msgRecordedText.setVisibility(View.GONE);
			controlLayout.setVisibility(View.GONE);
		}
		panelActivity.setPagerTouchEnabled(false);

		// With the flag cleared, a countdown that is still running reaches stopRecording without
		// saving.
		savedMemoShown = false;
	}

	/**
	 * Starts recording on press of the record button and finishes it on release.
	 * 
	 * @return whether the touch event was consumed
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean isTouchValid = false;

		if (this.enabled) {
			if (view == recordButton) {
				int action = event.getAction();
				
				if (action == MotionEvent.ACTION_DOWN) {
					instance = this;
					cancelled = true;
					// Start, timing and countdown work left from an earlier press is dropped
					// before anything else.
					handler.removeMessages(MSG_JUMP);
					handler.removeMessages(MSG_START);
					handler.removeMessages(MSG_TIMING);
					handler.removeCallbacks(countdownTask);

					recordSignView.clearAnimation();
					// Saves a memo whose message is still showing, so pressing record during the
					// countdown keeps the previous memo.
					stopRecording();

					hideRecordUi();
					isTouchValid = true;

					// 1024 * 1024 is 1048576, the space asked of checkRecordingSpace.
					long availSize = 1024 * 1024;
					if (!AlarmApp.checkRecordingSpace(panelActivity, availSize,
							R.string.eys_voicememo_no_sdcard)) {
						// Without space the background never turns visible, so the matching
						// release returns early too.
						vibrate(150);
						return true; // Not enough space
					}

					MiscTools.disallowParentIntercept(view);

					panelActivity.setPagerTouchEnabled(true);
					recordListButton.setVisibility(View.INVISIBLE);

					// From here the recorder reports its state to this panel, which shows the
					// pop-up and keeps the screen on.
					recorder.setListener(this);
					recordStartTime = System.currentTimeMillis();

					// Start background
					recordBgView.startAnimation(startAnim);
					// Recording is not started here; when startAnim ends, MSG_START is posted 5 ms
					// later.
					recordBgView.setVisibility(View.VISIBLE);

					// Play the record start sound
					soundPool.play(startSoundId, 1, 1, 0, 0, 1);

					vibrate(50);

				} else if (action == MotionEvent.ACTION_UP
						|| action == MotionEvent.ACTION_CANCEL) {
					if (recordBgView.getVisibility() != View.VISIBLE) {
						return true; // Start recording not triggered yet
					}

					// Removing MSG_START cancels a start still queued by the start animation.
					handler.removeMessages(MSG_START);
					handler.removeMessages(MSG_TIMING);

					panelActivity.setPagerTouchEnabled(false);
					recordListButton.setVisibility(View.VISIBLE);

					if (recordBtnWidth == 0) {
						recordBtnWidth = recordSignView.getWidth();
						recordBtnHeight = recordSignView.getHeight();
						recordBtnLeft = recordSignView.getLeft();
						recordBtnTop = recordSignView.getTop();
					}

					if (popLayout != null) {
						popTop = popLayout.getTop();
						// The sign takes a snapshot of the pop-up, so the shrinking and jumping
						// sign looks like the pop-up it replaces.
						recordSignView.setImageBitmap(popLayout.snapshot(1.f));
						statusView.setVisibility(View.GONE);
						msgTimeText.setVisibility(View.GONE);
						popLayout.setVisibility(View.GONE);
					}

					Animation anim = AnimationUtils.loadAnimation(
							panelActivity, R.anim.rotate_out);
					
					recordBgView.startAnimation(anim);
					recordBgView.setVisibility(View.INVISIBLE);
					recordProgressView.setVisibility(View.INVISIBLE);
					recordProgressView.clearAnimation();

					// When a recorder exists, this probes the recorded file and sets the duration
					// read next; otherwise the previous duration stays.
					recorder.stopRecording();

					int duration = recorder.getDuration();

					// Either test rejects the clip: a press held 1500 ms passes the first, but a
					// 900 ms file still fails the second; cancelled stays true.
					if (System.currentTimeMillis() - recordStartTime < 1200
							|| duration <= 1000) {
						// Recording too short
						ToastHelper.showMessage(panelActivity, panelActivity.getString(R.string.eys_record_too_short),
										Toast.LENGTH_SHORT);
						dimLayout.setVisibility(View.GONE);
					} else {
						cancelled = false;
						hideRecordUi();
						// Shrink the record sign

						scaleOutAnim = new ScaleAnimation(1, 0.1f, 1, 0.1f,
								Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
						// Shrinks to 10% around its centre over 300 ms, and its end starts the
						// jump.
						scaleOutAnim.setDuration(300);
						scaleOutAnim.setAnimationListener(this);
						recordSignView.startAnimation(scaleOutAnim);
					}
					recordStartTime = 0;
					isTouchValid = true;
				}
			}
		}

		return isTouchValid;
	}

	@Override
	public void onRecorderStateChanged(int state) {
		Window window = panelActivity.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		if (state == VoiceRecorder.STATE_RECORDING) {
            dimLayout.setVisibility(View.VISIBLE);
            inflatePopLayout();
            popLayout.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.VISIBLE);
            timeText.setTextColor(highlightColor);
            recordProgressView.setVisibility(View.VISIBLE);
            recordProgressView.startAnimation(pulseAnim);
            // The screen stays on only while recording; IDLE removes the flag, and in every state,
            // playing included, the attributes are written back.
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        } else if (state == VoiceRecorder.STATE_IDLE) {
            // Once the recorder is idle, no more elapsed-time ticks are needed.
            handler.removeMessages(MSG_TIMING);
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        }
		window.setAttributes(layoutParams);
	}

	@Override
	public void onRecorderError(int error) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == pulseAnim) {
			// Nothing to do for the progress animation
		} else if (animation == startAnim) {
			// startAnim's listener may be an older panel, so the message goes through instance,
			// the panel last pressed.
			instance.handler.sendEmptyMessageDelayed(MSG_START, 5);
		} else if (animation == scaleOutAnim) {
			// No cancel
			if (!cancelled) {
				// The finish icon replaces the pop-up snapshot set on release before the jump
				// starts.
				recordSignView.setImageResource(R.drawable.eys_ic_record_finish);

				// Offsets are relative to the sign's measured left and top. Each point is a target
				// position minus recordBtnLeft or recordBtnTop.
				jumpAnim = new BezierAnimation(
						Animation.ABSOLUTE,
						0,
						0,
						Animation.ABSOLUTE,
						recordListButton.getLeft() + recordBtnWidth / 2 - recordBtnLeft,
						recordListButton.getTop() - recordBtnTop,
						Animation.ABSOLUTE,
						recordListButton.getLeft() - recordBtnLeft,
						popTop - recordBtnHeight - recordBtnTop
						);
				jumpAnim.setDuration(500);
				jumpAnim.setInterpolator(new AccelerateDecelerateInterpolator());
				jumpAnim.setAnimationListener(this);
				recordSignView.startAnimation(jumpAnim);
			}
		} else if (animation == jumpAnim) {
			if (!cancelled) {

				// The list button shows pressed until stopRecording clears it, and MSG_JUMP
				// follows 500 ms later.
				recordListButton.setPressed(true);

				handler.sendEmptyMessageDelayed(MSG_JUMP, 500);
			}
		}

	}

	/**
	 * Codes carried by handler: updateCountdown reposts MSG_TIMING, the start animation's end
	 * posts MSG_START and the jump's end posts MSG_JUMP.
	 */
	static final int MSG_JUMP = 295;
	static final int MSG_START = 297;
	static final int MSG_TIMING = 296;

	/**
	 * Saves the recorded memo and hides the saved memo message if it is shown.
	 * 
	 * @return whether the saved memo message was shown
	 */
	public boolean stopRecording() {
		// Unpressed on every call, even when nothing is saved.
		recordListButton.setPressed(false);
		boolean wasShowing = savedMemoShown;

		if (wasShowing) {
			// The countdown is stopped so that it does not call this again.
			handler.removeCallbacks(countdownTask);

			int duration = recorder.getDuration();

			// The recorder itself is left alone; the duration is the one probed when recording
			// stopped.
			AlarmApp.getInstance().startVoiceMemo(panelActivity, duration);
			AlarmApp.logEvent("vm", "c1", 1);
			
			hideRecordUi();
		}

		return wasShowing;
	}

	// Handles all buttons in voice memo panel (except record button which is
	// handled in onTouch)
	@Override
	public void onClick(View view) {
		if (view == dimLayout) {
			// A tap on the dim layer saves the memo before the countdown ends.
			stopRecording();
		} else if (view == deleteButton) {
			// Drops the shown memo without saving; the countdown keeps ticking, but its final call
			// finds savedMemoShown false.
			hideRecordUi();
		} else if (view == addButton) {
			AlarmApp.logEvent("vm", "c2", 1);
			hideRecordUi();
			// The dialog gets the same probed duration that stopRecording would have saved.
			int duration = recorder.getDuration();
			MiscTools.showAddToAlarmDialog(panelActivity, duration, view);

		}

	}

}
