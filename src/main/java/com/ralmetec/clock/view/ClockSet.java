/*
 * A RelativeLayout that lets the user pick a time of day by dragging a setter along a vertical
 * ruler, and that also handles drags on alarm views from an attached timeline. onTouch routes
 * events in two ways. Touches on hotareaSetter move the setter through 144 ten-minute steps, or
 * through 60 minutes once toggleMode switches to the minute ruler. Views with ids 10000..20000 are
 * alarm views that can be dragged sideways or up and down, and releasing them reports an edit,
 * delete or save to the AlarmListener. updateFromTouch turns a y offset into a step and updates
 * hour and minute, and updateSetter redraws the text, highlight and setter position. Ruler
 * geometry is measured lazily in checkLayoutReady. setScrollLayout and setTimelineLayout attach
 * the views that alarm drags depend on, and delayed handler callbacks drive the long-press and
 * timing transitions.
 */
package com.ralmetec.clock.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetec.clock.AlarmApp;
import com.ralmetec.clock.R;
import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.util.BitmapUtil;

import java.util.Calendar;

@SuppressWarnings("deprecation")
public class ClockSet extends RelativeLayout implements View.OnTouchListener, Animation.AnimationListener {

	/**
	 * Static, so it is shared by all instances; each onFinishInflate overwrites it.
	 * getTimePosition uses it as the x coordinate.
	 */
	private static int timeLayoutLeft = -1;

	private TimeLineView timeLineView;

	private View hotarea;
	private View hotareaSetter;
	private AlarmAnalogView analogView;
	/**
	 * These static dimensions are loaded once, by the first constructor; a negative hotareaExtend
	 * means they have not been loaded yet.
	 */
	private static float hotareaExtend = -1, setterArea, setterAreaExtend;
	/**
	 * alarmViewHeight is scaled by 1.5 to match the 1.5x bitmap that setAlarmImage shows for a
	 * dragged alarm.
	 */
	private static int alarmViewHeight, setterLineHeight, textDiffWithArrow;
	private View directionUp, directionDown;

	/**
	 * touchStartY serves setter drags; touchStartX and touchStartYAlarm serve alarm-view drags.
	 */
	private float touchStartX, touchStartY, touchStartYAlarm;
	/**
	 * Both are supplied by setScrollLayout and are null until then. copySourceView holds a copy of
	 * the touched alarm, and its rendered bitmap is what alarmViewCopy shows while dragging.
	 */
	private ImageView alarmViewCopy = null;
	private AlarmView copySourceView = null;
	// the last touched alarm view
	AlarmView touchedAlarm = null;
	private View setterLine = null;
	AlarmListener eventListener = null;
	// whether a touch gesture is being tracked
	private boolean touchActive = false;
	private boolean firstRun = true;

	// 0, not in editMode
	// 1, in edit mode
	// 2, edit mode is actived
	private int editMode = 0;

	/**
	 * 24 selects the hour ruler, stepped in ten-minute units; 60 selects the minute ruler for the
	 * current hour. toggleMode switches between them.
	 */
	int rulerSpan = 24;
	/**
	 * An hour of -1 means no time has been set yet; onLayout then loads the current time once the
	 * geometry is ready.
	 */
	int hour = -1, minute;
	/**
	 * lastStep is the last step applied by updateFromTouch, and setting it to -1 forces the next
	 * step to be applied. totalSteps is hour * 6 + minute / 10, in 0..143.
	 */
	private int lastStep = 0, totalSteps, minTopMargin, maxTopMargin, setterHalfHeight;
	/**
	 * -1 means nothing is pending; applyPendingTime only applies values of 0 or more. Both are
	 * reset to -1 at the end of each gesture.
	 */
	int pendingHour = -1, pendingMinute = -1;
	private int rulerTop;
	/**
	 * rulerStep is the ruler length minus one slot, and updateFromTouch divides by it. rulerLength
	 * stays 0 until checkLayoutReady has measured it.
	 */
	private float setterHeight, rulerStep, rulerLength;
	private RelativeLayout overlayLayout;

	private static int directionHeight, directionWidth;
	// -1 none, 1 sideways, 2 up/down, 3 left, 4 right, 5/6 one step up/down beside the ruler
	private int dragDirection = -1;
	/**
	 * While true, alarm-view moves drive a drag instead of cancelling the long press, and
	 * isInEditMode reports true.
	 */
	boolean alarmDragging;

	Handler handler = new RefreshHandler(this);
	private Runnable initRetryRunnable = new InitDataRetry(this);
	private Runnable longPressRunnable = new AddModeTask(this), fixTimeRunnable = new FixTimeTask(this);

	private View clockSetBack, highlightHour, highlightBg;
	private TextView setterCopy, timeText;
	private ClockRuler rulerHour, rulerMinute;
	private TextView hourTxt;
	private ImageView scrollToEdit, scrollToDelete, scrollToTimeUp, scrollToTimeDown;
	private TextView scrollToTimeUpTxt, scrollToTimeDownTxt;
	private Animation pushRightOutAnim, fadeOutAnim, fadeHalfAnim, scaleAnim, fadeOutFillAnim;

	private View layoutSetter, layoutSetterCopy;
	ImageView ignoredImage = null, ignoredImage2 = null;

	public ClockSet(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChildrenDrawnWithCacheEnabled(true);
		
		// The layout's children are attached straight to this view, so the findViewById calls in
		// onFinishInflate can resolve them.
		LayoutInflater.from(context).inflate(R.layout.eys_clock_set, this, true);

		// Runs only for the first instance, because hotareaExtend is set to a non-negative
		// dimension below.
		if (hotareaExtend < 0) {
			Resources resources = this.getResources();

			hotareaExtend = resources.getDimension(R.dimen.hotarea_extend);
			setterArea = resources.getDimension(R.dimen.setter_area);
			setterAreaExtend = resources.getDimension(R.dimen.setter_area_extend);
			alarmViewHeight = (int) (resources.getDimensionPixelSize(R.dimen.alarm_view_height) * 1.5f);
			setterLineHeight = resources.getDimensionPixelSize(R.dimen.alarm_setter_line_height);
			textDiffWithArrow = resources.getDimensionPixelSize(R.dimen.text_diff_with_arrow);
			directionHeight = resources.getDimensionPixelSize(R.dimen.direction_height);
			directionWidth = resources.getDimensionPixelSize(R.dimen.direction_width);
		}// end if
		log("sHotareaExtend = " + hotareaExtend);
	}// end ClockSet

	// /////////////////////////////////////////////////////////////////////////

	private boolean longPressActive;
	/**
	 * Compared with hour and minute on release to decide whether the drag changed the time.
	 */
	int originalHour, originalMinute;
	/**
	 * touchDownTime is stamped by startLongPress and measures how long a press was held.
	 * lastSetTime gates applyPendingTime to a 500 ms window; while it is 0, nothing is applied.
	 */
	long touchDownTime, lastSetTime;

	/**
	 * Takes an offset in px from rulerTop, clamps it to 0..rulerLength, and maps it to a step:
	 * floor(offset / rulerStep * (cap - 1)), capped at cap - 1. For example, with rulerLength 720
	 * and rulerStep 715, each step is 5 px, so offset 362 gives 72.4, which floors to step 72 and
	 * splits into 12:00. A direction of 0 or more replaces the computed step. Nothing changes
	 * unless the step differs from lastStep.
	 */
	private float updateFromTouch(float offset, int direction) {
		// limit to the ruler area
		offset = Math.min(Math.max(0, offset), rulerLength);
		// 144 ten-minute steps span 24 hours; the minute ruler has 60 one-minute steps.
		int cap = rulerSpan == 24 ? 144 : 60;
		int currentStep = (int) FloatMath.floor(offset / rulerStep * (cap - 1));
		currentStep = Math.min(cap - 1, currentStep);
		// The one-step nudges (dragDirection 5 and 6) pass their step index here so that it wins
		// over the position.
		currentStep = direction > -1 ? direction : currentStep;
		log("move " + offset + " : " + currentStep + " : " + lastStep + " : " + editMode);

		if (currentStep != lastStep) {
			lastStep = currentStep;

			if (rulerSpan == 24) {
				totalSteps = currentStep;
				splitTime();
			} else {
				minute = currentStep;
			} // end if

			// While the dragged alarm image is visible, the new time is written into
			// copySourceView and the bitmap is captured again, so the image under the finger shows
			// the time being chosen.
			if (alarmViewCopy != null && alarmViewCopy.getVisibility() == VISIBLE) {
				Alarm alarm = copySourceView.getAlarm();
				alarm.hour = hour;
				alarm.minutes = minute;
				copySourceView.updateView();
				setAlarmImage(copySourceView);
			}// end if

			if (firstRun) {
				firstRun = false;
			} // end if

			// Restarts the 300 ms fixTimeRunnable on every step change, so it only runs once the
			// finger has rested on a step.
			scheduleFixTime();

			// In edit mode the hour label is refreshed on each step, because the hour can change
			// as the setter moves.
			if (editMode != 0) {
				showMinuteHighlight();
			} // end if

			// Passes scroll = false, so only the text and highlight update; onTouch positions the
			// setter itself.
			updateSetter(false, true);
		} // end if

		// Returns the clamped offset, not one snapped to a step, so the setter follows the finger
		// smoothly.
		return offset;
	}// end updateFromTouch

	/**
	 * Takes a ten-minute step index (0..143). For example, step 72 on a 720 px ruler
	 * lands 360 px below rulerTop.
	 */
	private float stepToY(int step) {
		return rulerLength / 144f * step + rulerTop;
	}// end stepToY

	/**
	 * Maps a minute 0..59 onto the full ruler; for example, minute 30 on a 720 px ruler lands 360
	 * px below rulerTop.
	 */
	private float minuteToY(int minute) {
		return rulerLength / 60f * minute + rulerTop;
	}// end minuteToY

	/**
	 * Scales vertically from the view's top edge while translating between the two y values, over
	 * 500 ms with deceleration. The scaleAnim field is replaced on each call, and because this
	 * class is its listener, onAnimationStart and onAnimationEnd match against that field to show
	 * or hide highlightBg and rulerMinute.
	 */
	private Animation getTransformAnimation(float yStart, float yEnd, float scaleStart, float scaleEnd) {
		AnimationSet animationSet = new AnimationSet(true);

		log("getTransformAnimation %f, %f, %f, %f", yStart, yEnd, scaleStart, scaleEnd);

		animationSet.setInterpolator(new DecelerateInterpolator());

		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, yStart, yEnd);

		scaleAnim = new ScaleAnimation(1, 1, scaleStart, scaleEnd);
		scaleAnim.setAnimationListener(this);

		animationSet.addAnimation(scaleAnim);
		animationSet.addAnimation(translateAnimation);

		animationSet.setDuration(500);

		return animationSet;
	}// end getTransformAnimation

	public int getHour() {
		return hour;
	}// end getHour

	public int getMinute() {
		return minute;
	}// end getMinute

	@Override
	public boolean isInEditMode() {
		// Reports true during any edit-mode stage and during an alarm drag.
		return editMode != 0 || alarmDragging;
	}// end isInEditMode

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}// end onAttachedToWindow

	@Override
	public void onAnimationEnd(Animation animation) {
		// pushRightOutAnim is the shared instance from getPushRightOutAnimation, so an identity
		// check is enough here. Once the collapse back to the hour ruler ends, the minute ruler
		// and its highlight are hidden.
		if (animation == pushRightOutAnim) {
			timeLineView.setVisibility(INVISIBLE);
		} else if (animation == scaleAnim && rulerSpan == 24) {
			highlightBg.setVisibility(INVISIBLE);
			rulerMinute.setVisibility(INVISIBLE);
		} // end if
	}// end onAnimationEnd

	@Override
	public void onAnimationRepeat(Animation animation) {
	}// end onAnimationRepeat

	@Override
	public void onAnimationStart(Animation animation) {
		// When the scale starts, the view being revealed is made visible so the expansion can be
		// seen.
		if (animation == scaleAnim) {
			if (rulerSpan == 24) {
				highlightBg.setVisibility(VISIBLE);
			} else {
				rulerMinute.setVisibility(VISIBLE);
			}// end if
		}// end if
	}// end onAnimationStart

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}// end onDetachedFromWindow

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		clockSetBack = findViewById(R.id.clock_set_back);
		rulerHour = (ClockRuler) clockSetBack.findViewById(R.id.ruler_hour);
		rulerMinute = (ClockRuler) clockSetBack.findViewById(R.id.ruler_minute);
		// The view starts on the hour ruler; the minute ruler appears only through toggleMode.
		rulerHour.setVisibility(VISIBLE);
		rulerMinute.setVisibility(INVISIBLE);

		overlayLayout = (RelativeLayout) findViewById(R.id.overlay);
		analogView = (AlarmAnalogView) overlayLayout.findViewById(R.id.setter_analog);
		timeText = (TextView) findViewById(R.id.txt_time);
		timeText.setTypeface(AlarmApp.getInstance().fontRegular);
		setterCopy = (TextView) findViewById(R.id.setter_copy);
		setterCopy.setTypeface(AlarmApp.getInstance().fontRegular);
		hotarea = clockSetBack.findViewById(R.id.hotarea);
		layoutSetter = findViewById(R.id.layout_setter);
		hotarea.setOnTouchListener(this);
		hotareaSetter = findViewById(R.id.hotarea_setter);
		hotareaSetter.setOnTouchListener(this);
		highlightHour = clockSetBack.findViewById(R.id.highlight_hour);
		highlightBg = clockSetBack.findViewById(R.id.highlight_bg);
		layoutSetterCopy = findViewById(R.id.layout_setter_copy);

		Resources resources = getResources();
		timeLayoutLeft = resources.getDimensionPixelSize(R.dimen.time_layout_left);

		hourTxt = (TextView) findViewById(R.id.clock_set_hour_txt);
		hourTxt.setTypeface(AlarmApp.getInstance().fontRegular);
		// A faint, mostly transparent black, so the hour label sits behind the ruler.
		hourTxt.setTextColor(0x15000000);

		// Puts every child in its resting state. timeLineView is still null here, so its branch
		// inside exitEditMode is skipped.
		exitEditMode();
	}// end onFinishInflate

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		log("onLayout " + hour);
		super.onLayout(changed, left, top, right, bottom);

		// Loads the current time only on the first layout with measured geometry while no time has
		// been restored. updateSetter then runs on every layout, because a layout pass resets the
		// positions that offsetTopAndBottom changed earlier.
		if (checkLayoutReady() && hour == -1) {
			setTime(false);
		}// end if

		updateSetter(true, false);
	}// end onLayout

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast assumes the state came from this class's onSaveInstanceState.
		ClockSet$SavedState ss = (ClockSet$SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// A restored hour is no longer -1, so onLayout keeps it instead of loading the current
		// time.
		hour = ss.hour;
		minute = ss.minute;
	}// end onRestoreInstanceState

	@Override
	protected Parcelable onSaveInstanceState() {
		// Force our ancestor class to save its state
		Parcelable superState = super.onSaveInstanceState();
		ClockSet$SavedState ss = new ClockSet$SavedState(superState);

		ss.hour = hour;
		ss.minute = minute;

		return ss;
	}// end onSaveInstanceState

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}// end onSizeChanged

	@Override
	public boolean onTouch(View clicked, MotionEvent event) {
		int action = event.getAction();

		// Touches on the setter: a press starts the long-press timer, and once editMode is
		// non-zero, moves drag the time along the ruler.
		if (clicked == hotareaSetter) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				handler.removeCallbacks(longPressRunnable);
			}// end if

			// lastStep is synced with the current time's step, so a first move that stays on that
			// step does not count as a change.
			if (action == MotionEvent.ACTION_DOWN) {
				startLongPress(true);

				// initialize
				float y = event.getY();
				combineTime();

				touchStartY = y;
				lastStep = totalSteps;
				log("return 1" + lastStep);

				return true;
			} else if (editMode == 0 && touchActive && action == MotionEvent.ACTION_MOVE) {
				float x = event.getX();
				float y = event.getY();

				if (x < 0 || y < 0 || y > clicked.getHeight()) {
					handler.removeCallbacks(longPressRunnable);
					touchActive = false;
					log("return cancel");

					return true;
				}// end if

				touchStartY = y;
			} else if (editMode != 0) {
				if (action == MotionEvent.ACTION_MOVE) {
					float x = event.getX();
					float y = event.getY();
					// This is where the setter's center would be, relative to the setter's current
					// top: finger displacement plus half the setter height.
					float offsetY = y - touchStartY + setterHeight / 2;
					int top = layoutSetter.getTop();

					// The finger has moved left of the setter by more than a third of
					// hotareaExtend. Holding it above the setter nudges one step earlier (5), and
					// holding it below nudges one step later (6). Each nudge fires once until the
					// finger returns to the middle band (-1), and the step is clamped to 0 and
					// 143, or to 0 and 59. Past the full hotareaExtend, moves are ignored.
					if (x < -hotareaExtend / 3) {
						if (x < -hotareaExtend) {
							return true;
						}// end if

						if (y < -hotareaExtend / 3) {
							if (dragDirection == 5) {
								return true;
							} else {
								dragDirection = 5;
								if (rulerSpan == 24) {
									totalSteps = (totalSteps == 0 ? 0 : (totalSteps - 1));
									splitTime();

									offsetY = stepToY(totalSteps);
								} else {
									minute = (minute == 0 ? 0 : (minute - 1));
									offsetY = minuteToY(minute);
								}// end if
							}// end if
						} else if (y > hotareaExtend / 3 + setterHeight) {
							if (dragDirection == 6) {
								return true;
							} else {
								dragDirection = 6;
								if (rulerSpan == 24) {
									totalSteps = (totalSteps == 143 ? totalSteps : (totalSteps + 1));
									splitTime();

									offsetY = stepToY(totalSteps);
								} else {
									minute = (minute == 59 ? minute : (minute + 1));
									offsetY = minuteToY(minute);
								}// end if
							}// end if
						} else {
							dragDirection = -1;
							return true;
						}// end
						// Resetting lastStep makes updateFromTouch apply the nudged step, which is
						// passed as direction.
						lastStep = -1;
						offsetY = updateFromTouch(offsetY - rulerTop, rulerSpan == 24 ? totalSteps : minute);
					} else {
						dragDirection = -1;
						// Example: setter top 300, rulerTop 100, setterHeight 40, and the finger
						// 10 px below its start give offsetY 30 and a ruler offset of 230. The
						// line below then moves the top to 230 - 20 + 100 = 310.
						offsetY = updateFromTouch(top - rulerTop + offsetY, -1);
					}// end if

					// offsetTopAndBottom takes a delta, so the current top is subtracted to put
					// the setter's center at the returned ruler offset.
					layoutSetter.offsetTopAndBottom((int) (offsetY - setterHeight / 2 + rulerTop - top));

					// Since minTopMargin is rulerTop minus half the analog view's height, this
					// centers analogView on the setter's y, clamped so it stays inside this view.
					int analogTop = (int) (offsetY + minTopMargin);

					if (analogTop < 0) {
						analogTop = 0;
					} else if (analogTop > maxTopMargin) {
						analogTop = maxTopMargin;
					} // end if
					// When analogView's left is 0 or less, it is shifted to center across
					// layoutSetter's width.
					if (analogView.getLeft() <= 0) {
						int offset = (layoutSetter.getWidth() - analogView.getWidth()) / 2 - analogView.getLeft();
						analogView.offsetLeftAndRight(offset);
					} // end if
					analogView.offsetTopAndBottom(analogTop - analogView.getTop());

					layoutSetter.invalidate();
				} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					// Message 0 is cancelled so the ruler does not switch after the finger lifts.
					handler.removeMessages(0);
					touchActive = false;
					vibrate(30);
					// The time is committed only on an UP that is not far to the left and only if
					// it changed. A hold of more than 1000 ms then creates a new enabled alarm at
					// that time through onAlarmEnable.
					if (event.getX() > -hotareaExtend && action == MotionEvent.ACTION_UP
							&& (originalHour != hour || originalMinute != minute)) {
						applyPendingTime();
						longPressActive = (System.currentTimeMillis() - touchDownTime > 1000);
					} else {
						longPressActive = false;
					}// end if

					if (longPressActive && eventListener != null) {
						Alarm alarm = new Alarm();

						alarm.hour = hour;
						alarm.minutes = minute;
						alarm.enabled = true;

						eventListener.onAlarmEnable(alarm);
					}// end if

					// no set, abandon the changes
					pendingMinute = pendingHour = -1;

					// touchActive is false by now, so toggleMode switches back to the hour ruler.
					if (rulerSpan != 24) {
						toggleMode(true);
					}// end if

					updateSetter(true, false);

					if (eventListener != null) {
						eventListener.onModeChanged(false);
					}// end if

					exitEditMode();
				}// end if

				invalidate();
			}// end if
		} else if (clicked.getId() >= 10000 && clicked.getId() <= 20000) {
			if (action == MotionEvent.ACTION_DOWN) {
				touchedAlarm = (AlarmView) clicked;
				// The drag edits a copy, so the real alarm is untouched until a listener call on
				// release. This needs setScrollLayout to have been called.
				copySourceView.setAlarm(touchedAlarm.getAlarm().copy());
				touchStartX = event.getX();
				touchStartYAlarm = event.getY();

				startLongPress(false);
				return true;
			} else if (touchActive && action == MotionEvent.ACTION_MOVE) {
				float x = event.getX();
				float y = event.getY();

				// The direction is locked on the first move past setterArea on one axis while the
				// other axis stays within setterArea: sideways is 1, which shows the edit and
				// delete controls, and vertical is 2. A diagonal move locks nothing, and the next
				// move tries again.
				if (alarmDragging) {
					if (dragDirection == -1) {
						if ((x < touchStartX - setterArea || x > touchStartX + setterArea) && (y > touchStartYAlarm - setterArea && y < touchStartYAlarm + setterArea)) {
							dragDirection = 1;
							setControlsVisible(true, false);
						} else if ((y < touchStartYAlarm - setterArea || y > touchStartYAlarm + setterArea) && x > touchStartX - setterArea && x < touchStartX + setterArea) {
							log("move up or down");
							dragDirection = 2;
						}// end if

						if (dragDirection != -1) {
							vibrate(30);

							editMode = 2;
						}// end if

						// A vertical drag hides the side controls and creates a new setterLine,
						// removing any earlier one. The line runs from the left edge to the
						// alarm's left plus 3 px, at the alarm's starting time position.
						if (dragDirection == 2) {
							if (scrollToDelete != null) {
								setControlsVisible(false, false);
							}// end if

							if (setterLine != null) {
								removeView(setterLine);
							}// end if

							setterLine = new View(getContext());
							setterLine.setBackgroundResource(R.drawable.eys_setter_line);

							highlightHour.setVisibility(VISIBLE);

							int top = (int) (clicked.getTop() + (y - touchStartYAlarm));
							// Converts the alarm's center y to a ruler offset, then back to the
							// top of the alarm copy.
							float offset = updateFromTouch(top - rulerTop + alarmViewHeight / 2, -1);

							offset = (int) (offset + rulerTop - alarmViewHeight / 2);

							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(clicked.getLeft() + 3, setterLineHeight);
							layoutParams.topMargin = (int) offset + (alarmViewHeight - setterLineHeight) / 2;
							layoutParams.leftMargin = 0;

							addView(setterLine, layoutParams);
						}// end if
					}// end if

					// While undecided (-1) the move is only consumed. During a vertical drag (2),
					// the copy and the line track the clamped ruler offset.
					if (dragDirection != 3 && dragDirection != 4 && dragDirection != 1) {
						if (dragDirection == 2) {
							float offsetY = (int) (y - touchStartYAlarm + clicked.getTop());
							float top = updateFromTouch(offsetY - rulerTop + alarmViewHeight / 2, -1);

							offsetY = (int) (top + rulerTop);

							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) alarmViewCopy.getLayoutParams();
							layoutParams.topMargin = (int) offsetY - alarmViewHeight / 2;

							alarmViewCopy.setLayoutParams(layoutParams);

							layoutParams = (RelativeLayout.LayoutParams) setterLine.getLayoutParams();
							layoutParams.topMargin = (int) offsetY - setterLine.getHeight() / 2;

							setterLine.setLayoutParams(layoutParams);

							this.invalidate();
						}// end if

						return true;
					}// end if

					// Sideways: the copy follows the finger horizontally. Moving left past
					// setterAreaExtend selects 3, and moving right past setterArea selects 4,
					// otherwise 1. Entering 3 or 4 vibrates for 60 ms and returning vibrates for
					// 30 ms, and setControlIcons highlights the matching side.
					int translation = (int) (x - touchStartX + clicked.getLeft());
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) alarmViewCopy.getLayoutParams();
					layoutParams.leftMargin = translation;

					alarmViewCopy.setLayoutParams(layoutParams);

					int direction = (x < touchStartX - setterAreaExtend) ? 3 : (x > touchStartX + setterArea) ? 4 : 1;
					if (direction != dragDirection) {
						vibrate((direction == 1) ? 30 : 60);

						dragDirection = direction;
						setControlIcons(direction == 3, direction == 4);
					} // end if
				} else if (x < touchStartX - setterArea || x > touchStartX + setterArea || y < touchStartYAlarm - setterArea || y > touchStartYAlarm + setterArea) {
					// moved away from the touch point: cancel the pending long press
					handler.removeCallbacks(longPressRunnable);
				}// end if

				return true;
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				handler.removeCallbacks(longPressRunnable);

				// Without a drag, an UP is a tap and is reported through onAlarmViewChanged.
				if (!alarmDragging) {
					if (action == MotionEvent.ACTION_UP && eventListener != null) {
						eventListener.onAlarmViewChanged((AlarmView) clicked);
					}// end if
				} else if (action == MotionEvent.ACTION_UP || dragDirection == 3 && action == MotionEvent.ACTION_CANCEL) {
					if (dragDirection == 3) {
						log("move left");
						
						if (eventListener != null) {
							eventListener.onAlarmEdit(touchedAlarm.getAlarm());
						}// end if
					} else if (dragDirection == 4) {
						log("move right");
						
						if (eventListener != null) {
							eventListener.onAlarmDelete(touchedAlarm.getAlarm());
						}// end if
					} else if (dragDirection == 2) {
						if (originalHour != hour || originalMinute != minute) {
							log("old:%02d:%02d new:%02d:%02d", originalHour, originalMinute, hour, minute);
							
							handler.removeMessages(0);
							touchActive = false;
							vibrate(30);

							applyPendingTime();

							if (rulerSpan != 24) {
								toggleMode(true);
							}// end if

							updateSetter(true, false);

							// Here a hold of just 100 ms is enough. The saved alarm is a copy of
							// the touched one, carrying the new time.
							longPressActive = (System.currentTimeMillis() - touchDownTime > 100);

							if (longPressActive && eventListener != null) {
								Alarm alarm = touchedAlarm.getAlarm().copy();

								alarm.hour = hour;
								alarm.minutes = minute;
								
								log("ontouch change %02d:%02d", hour, minute);

								eventListener.onAlarmSave(alarm);
							}// end if
						}// end if
					}// end if
				}// end if

				// no set, abandon the changes
				pendingMinute = pendingHour = -1;
				// The state reset below runs for every release, whatever the drag did;
				// touchedAlarm is cleared last because the branches above read it.
				dragDirection = -1;

				if (eventListener != null) {
					eventListener.onModeChanged(false);
				}// end if

				timeLineView.setVisibility(VISIBLE);
				exitEditMode();

				if ((System.currentTimeMillis() - touchDownTime) > 500) {
				}// end if

				touchActive = false;
				alarmDragging = false;
				touchedAlarm = null;

				return true;
			}// end if

			return true;
		}// end if

		return false;
	}// end onTouch

	// /////////////////////////////////////////////////////////////////////////

	void vibrate(long milliseconds) {
		AlarmApp.getVibrator().vibrate(milliseconds);
	}// end vibrate

	private void setAlarmImage(AlarmView view) {
		// Captured at 1.5x to match alarmViewHeight and the 1.5x centering in
		// layoutAlarmAndControls.
		alarmViewCopy.setImageBitmap(view.captureBitmap(1.5f));
	}// end setAlarmImage

	/**
	 * Centers the enlarged copy over the clicked alarm. When setScrollLayout has run, it puts the
	 * delete control at the left edge and the edit control at the right edge, both level with the
	 * alarm. The up arrow sits setterArea above the alarm with its text above it, and the down
	 * arrow sits setterArea below with its text below. A control that would fall outside this view
	 * is hidden instead of moved.
	 */
	private void layoutAlarmAndControls(AlarmView clickedAlarm, boolean pushedRight) {
		if (pushedRight) {
			timeLineView.setVisibility(VISIBLE);
		}// end if

		setAlarmImage(copySourceView);
		LayoutParams layoutParams;
		layoutParams = (LayoutParams) alarmViewCopy.getLayoutParams();
		// Example: an alarm with top 200 and height 40 gets a 60 px copy with topMargin 200 + 20 -
		// 30 = 190.
		layoutParams.topMargin = clickedAlarm.getTop() + clickedAlarm.getHeight() / 2 - (int) (clickedAlarm.getHeight() * 1.5f) / 2;
		layoutParams.leftMargin = clickedAlarm.getLeft() + clickedAlarm.getWidth() / 2 - (int) (clickedAlarm.getWidth() * 1.5f) / 2;

		alarmViewCopy.setLayoutParams(layoutParams);
		alarmViewCopy.setVisibility(View.VISIBLE);

		if (scrollToDelete != null) {
			setControlsVisible(true, true);
			setControlIcons(false, false);

			layoutParams = (LayoutParams) scrollToDelete.getLayoutParams();

			layoutParams.topMargin = clickedAlarm.getTop() + clickedAlarm.getHeight() / 2 - scrollToDelete.getHeight() / 2;
			layoutParams.leftMargin = 0;
			scrollToDelete.setLayoutParams(layoutParams);

			layoutParams = (LayoutParams) scrollToEdit.getLayoutParams();

			layoutParams.topMargin = clickedAlarm.getTop() + clickedAlarm.getHeight() / 2 - scrollToEdit.getHeight() / 2;
			layoutParams.leftMargin = getWidth() - scrollToEdit.getWidth();
			scrollToEdit.setLayoutParams(layoutParams);

			layoutParams = (LayoutParams) scrollToTimeUp.getLayoutParams();

			layoutParams.topMargin = (int) (clickedAlarm.getTop() - setterArea - scrollToTimeUp.getHeight());
			layoutParams.leftMargin = clickedAlarm.getLeft() + clickedAlarm.getWidth() / 2 - scrollToTimeUp.getWidth() / 2;

			if (layoutParams.topMargin < 0) {
				scrollToTimeUp.setVisibility(View.INVISIBLE);
			} else {
				scrollToTimeUp.setLayoutParams(layoutParams);
			}// end if

			// the text sits above the up arrow
			int upArrowTop = layoutParams.topMargin;
			layoutParams = (LayoutParams) scrollToTimeUpTxt.getLayoutParams();

			layoutParams.topMargin = upArrowTop - scrollToTimeUpTxt.getHeight() - textDiffWithArrow;
			layoutParams.leftMargin = clickedAlarm.getLeft() + clickedAlarm.getWidth() / 2 - scrollToTimeUpTxt.getWidth() / 2;

			if (layoutParams.topMargin < 0) {
				scrollToTimeUpTxt.setVisibility(View.INVISIBLE);
			} else {
				scrollToTimeUpTxt.setLayoutParams(layoutParams);
			}// end if

			layoutParams = (LayoutParams) scrollToTimeDown.getLayoutParams();

			layoutParams.topMargin = (int) (clickedAlarm.getBottom() + setterArea);
			layoutParams.leftMargin = clickedAlarm.getLeft() + clickedAlarm.getWidth() / 2 - scrollToTimeDown.getWidth() / 2;

			if (layoutParams.topMargin + scrollToTimeDown.getHeight() > getHeight()) {
				scrollToTimeDown.setVisibility(View.INVISIBLE);
			} else {
				scrollToTimeDown.setLayoutParams(layoutParams);
			}// end if

			// the text sits below the down arrow
			int downArrowTop = layoutParams.topMargin;
			layoutParams = (LayoutParams) scrollToTimeDownTxt.getLayoutParams();

			layoutParams.topMargin = downArrowTop + scrollToTimeDown.getHeight() + textDiffWithArrow;
			layoutParams.leftMargin = clickedAlarm.getLeft() + clickedAlarm.getWidth() / 2 - scrollToTimeDownTxt.getWidth() / 2;

			if (layoutParams.topMargin + scrollToTimeDownTxt.getHeight() > getHeight()) {
				scrollToTimeDownTxt.setVisibility(View.INVISIBLE);
			} else {
				scrollToTimeDownTxt.setLayoutParams(layoutParams);
			}// end if
		}// end if

		// pushedRight slides the original alarm out to the right, and onAnimationEnd then hides
		// the timeline.
		if (pushedRight) {
			clickedAlarm.startAnimation(getPushRightOutAnimation());
		}// end if
	}// end layoutAlarmAndControls

	// /////////////////////////////////////////////////////////////////////////

	void log(String string) {
	}// end log

	/**
	 * Both log overloads discard their input, so the log calls in this class do nothing.
	 */
	void log(String format, Object... args) {
	}// end log

	// /////////////////////////////////////////////////////////////////////////

	void toggleMode(boolean animate) {
		// Only a call with animate false vibrates, for 60 ms.
		if (!animate) {
			vibrate(60);
		}// end if

		// The span flips only while a touch is active; otherwise it is reset to the hour ruler.
		// For example, 24 during a touch becomes 60, and 60 with no touch becomes 24.
		this.rulerSpan = touchActive ? (rulerSpan == 24 ? 60 : 24) : 24;

		if (analogView.getVisibility() == VISIBLE) {
			analogView.setType(rulerSpan);

			// center the analog view horizontally on the setter
			int offset = (layoutSetter.getWidth() - analogView.getWidth()) / 2 - analogView.getLeft();
			analogView.offsetLeftAndRight(offset);
		} // end if

		// The step index means different things on the two rulers, so the next updateFromTouch
		// must apply whatever it gets.
		lastStep = -1;

		if (rulerSpan == 24) {
			this.layoutSetter.findViewById(R.id.setter_line_hour).setVisibility(VISIBLE);
			this.layoutSetter.findViewById(R.id.setter_line_minute).setVisibility(INVISIBLE);

			int offset = (int) ((rulerStep / 23) * hour) + rulerTop - setterHalfHeight;

			highlightHour.setBackgroundResource(R.drawable.eys_arrow_hour);

			offset = offset - highlightHour.getTop() - highlightHour.getHeight() / 2;
			highlightHour.offsetTopAndBottom(offset);

			// The minute ruler collapses (scale 1 to 0) toward the hour's row, and the reverse
			// branch expands it from that row.
			Animation animation = getTransformAnimation(0, getTimePosition(hour, 0)[1] - rulerTop, 1.0f, 0.0f);

			rulerMinute.startAnimation(animation);

			// For a 720 px ruler this gives 690 here, and 708 in the minute branch.
			rulerStep = rulerLength - rulerLength / 24f;
		} else {
			this.layoutSetter.findViewById(R.id.setter_line_hour).setVisibility(INVISIBLE);
			this.layoutSetter.findViewById(R.id.setter_line_minute).setVisibility(VISIBLE);

			showMinuteHighlight();
			rulerMinute.setTypeAndValue(60, hour);
			rulerMinute.setVisibility(VISIBLE);

			Animation animation = getTransformAnimation(getTimePosition(hour, 0)[1] - rulerTop, 0, 0.0f, 1.0f);

			rulerMinute.startAnimation(animation);

			rulerStep = rulerLength - rulerLength / 60f;
		}// end if

		updateSetter(animate, false);
	}// end toggleMode

	/**
	 * v controls the side edit and delete controls, and down controls both arrows and their texts.
	 * This needs setScrollLayout's views, so callers check scrollToDelete first.
	 */
	private void setControlsVisible(boolean v, boolean down) {
		scrollToDelete.setVisibility(v ? View.VISIBLE : View.INVISIBLE);
		scrollToEdit.setVisibility(v ? View.VISIBLE : View.INVISIBLE);
		scrollToTimeUp.setVisibility(down ? View.VISIBLE : View.INVISIBLE);
		scrollToTimeUpTxt.setVisibility(down ? View.VISIBLE : View.INVISIBLE);
		scrollToTimeDown.setVisibility(down ? View.VISIBLE : View.INVISIBLE);
		scrollToTimeDownTxt.setVisibility(down ? View.VISIBLE : View.INVISIBLE);
	}// end setControlsVisible

	/**
	 * Does nothing until checkLayoutReady succeeds. The time is shown as zero-padded HH:MM (7:05
	 * becomes 07:05), and the text changes only while the setter is visible. The highlight moves
	 * only when visible or when scroll is set. With scroll set, the setter is moved to the time's
	 * position, either sliding or fading if requested.
	 */
	private void updateTimeDisplay(boolean scroll, boolean arrow, boolean animate, boolean fade) {
		if (this.checkLayoutReady()) {
			String newTime = String.format("%02d", hour) + ":" + String.format("%02d", minute);

			if (!newTime.equals(timeText.getText())) {
				if (layoutSetter.getVisibility() == VISIBLE) {
					timeText.setText(newTime);
				}// end if
				if (analogView.getVisibility() == VISIBLE) {
					analogView.setTime(hour, minute);
				}// end if
			}// end if

			if (highlightHour.getVisibility() == View.VISIBLE || scroll) {
				if (rulerSpan == 24) {
					combineTime();
					// Converts totalSteps to a y on the ruler, then to a delta from the
					// highlight's current top, so its center lands on the setter's center.
					int offset = (int) ((rulerStep / 143) * totalSteps) + rulerTop - setterHalfHeight;
					offset = offset - highlightHour.getTop() + setterHalfHeight - highlightHour.getHeight() / 2;

					highlightHour.clearAnimation();

					if (arrow) {
						TranslateAnimation animation = new TranslateAnimation(0, 0, -offset, 0);

						animation.setDuration(150);
					}// end if

					highlightHour.offsetTopAndBottom(offset);
				} else {
					int offset = (int) ((rulerLength / 59) * minute) + rulerTop - setterHalfHeight;
				}// end if
			}// end if

			if (scroll) {
				int setterTop = layoutSetter.getTop();

				// This is the delta that puts the setter's center on the time's y.
				int offset = (int) (getTimePosition(hour, minute)[1] - setterHeight / 2 - setterTop);

				if (layoutSetter.getVisibility() == VISIBLE) {
					if (animate) {
						// The setter jumps at once below, so starting the translation at -offset
						// makes it appear to slide from its old spot over 300 ms.
						Animation animation = new TranslateAnimation(0, 0, -offset, 0);

						animation.setDuration(300);
						layoutSetter.startAnimation(animation);
					}// end if

					if (fade) {
						Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade);

						layoutSetter.startAnimation(animation);
					}// end if
				}// end if

				if (offset != 0) {
					layoutSetter.offsetTopAndBottom(offset);
				}// end if
			}// end if
		}// end if
	}// end updateTimeDisplay

	/**
	 * animateScroll becomes updateTimeDisplay's scroll flag and animateHighlight its arrow flag,
	 * and the slide and fade stay off.
	 */
	private void updateSetter(boolean animateScroll, boolean animateHighlight) {
		updateTimeDisplay(animateScroll, animateHighlight, false, false);
	}// end updateSetter

	private void hideHighlight() {
		this.highlightBg.setVisibility(INVISIBLE);
	}// end hideHighlight

	/**
	 * Switches the highlight to the minute arrow and writes the zero-padded hour into the
	 * background label.
	 */
	private void showMinuteHighlight() {
		this.highlightBg.setVisibility(VISIBLE);

		this.highlightHour.setBackgroundResource(R.drawable.eys_arrow_minute);

		log("===== " + hour);

		hourTxt.setText(String.format("%02d", hour));
	}// end showMinuteHighlight

	private void scheduleFixTime() {
		handler.removeCallbacks(fixTimeRunnable);
		handler.postDelayed(fixTimeRunnable, 300);
		// Resting a second on one step in edit mode switches the ruler (message 0 runs toggleMode).
		handler.removeMessages(0);
		// Message 0 is queued only in edit mode, so outside it a pause on one step only triggers
		// fixTimeRunnable.
		if (editMode != 0) {
			handler.sendEmptyMessageDelayed(0, 1000);
		}// end if
	}// end scheduleFixTime

	private Animation getFadeHalfAnimation() {
		if (fadeHalfAnim == null) {
			fadeHalfAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_half);
		}// end if

		return fadeHalfAnim;
	}// end getFadeHalfAnimation

	private Animation getFadeOutAnimation() {
		if (fadeOutAnim == null) {
			fadeOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
		}// end if

		return fadeOutAnim;
	}// end getFadeOutAnimation

	private Animation getFadeOutFillAnimation() {
		if (fadeOutFillAnim == null) {
			fadeOutFillAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_fill);
		}// end if

		return fadeOutFillAnim;
	}// end getFadeOutFillAnimation

	/**
	 * Loaded once and reused, so onAnimationEnd can recognize this exact instance.
	 */
	private Animation getPushRightOutAnimation() {
		if (pushRightOutAnim == null) {
			pushRightOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_out);
			pushRightOutAnim.setAnimationListener(this);
		}// end if

		return pushRightOutAnim;
	}// end getPushRightOutAnimation

	/**
	 * x is timeLayoutLeft, and y is rulerTop + (hour + minute / 60) * rulerLength / 24. Example: a
	 * 720 px ruler at 6:30 gives 30 px per hour, so y is rulerTop + 180 + 15.
	 */
	private int[] getTimePosition(int hour, int minute) {
		int[] location = new int[2];

		location[0] = ClockSet.timeLayoutLeft;
		float hourLength = rulerLength / 24;
		location[1] = (int) (hourLength / 60 * minute + (rulerTop + hour * hourLength));

		return location;
	}// end getTimePosition

	/**
	 * Shows the copy and the controls over the alarm without the push-out, then jumps the setter
	 * to the alarm's time without animation. Finally it fades out the timeline and hides the
	 * setter.
	 */
	void onAlarmDelete(AlarmView view) {
		layoutAlarmAndControls(view, false);

		Alarm model = view.getAlarm();
		setTimeAndAnimate(model.hour, model.minutes, false, false);

		timeLineView.setVisibility(INVISIBLE);

		timeLineView.startAnimation(getFadeOutAnimation());

		layoutSetter.setVisibility(INVISIBLE);
	}// end onAlarmDelete

	private void setControlIcons(boolean deleteSelected, boolean editSelected) {
		scrollToDelete.setBackgroundResource(!deleteSelected ? R.drawable.eys_scroll_to_delete : R.drawable.eys_scroll_to_delete_hl);
		scrollToEdit.setBackgroundResource(!editSelected ? R.drawable.eys_scroll_to_edit : R.drawable.eys_scroll_to_edit_hl);
	}// end setControlIcons

	/**
	 * Stamps the press time and arms longPressRunnable for 500 ms; callers remove it on release,
	 * on cancel, or when the finger moves away.
	 */
	private void startLongPress(boolean vibrate) {
		if (vibrate) {
			vibrate(30);
		}// end if

		touchDownTime = System.currentTimeMillis();
		touchActive = true;
		longPressActive = false;

		handler.postDelayed(longPressRunnable, 500);
	}// end startLongPress

	/**
	 * showDirectionArrows creates both arrows together, so checking directionUp covers both.
	 */
	final void removeDirectionViews() {
		if (directionUp != null) {
			directionUp.clearAnimation();
			directionDown.clearAnimation();
			removeView(directionUp);
			removeView(directionDown);
			directionDown = directionUp = null;
		}// end if
	}// end removeDirectionViews

	/**
	 * Acts only within 500 ms of lastSetTime. On the hour ruler it needs both hour and pendingHour
	 * to be 0 or more; on the minute ruler, only pendingMinute.
	 */
	private void applyPendingTime() {
		if (lastSetTime > 0 && (System.currentTimeMillis() - lastSetTime < 500)) {
			if (rulerSpan == 24) {
				if (hour >= 0 && pendingHour >= 0) {
					hour = pendingHour;
				}// end if
			} else {
				if (pendingMinute >= 0) {
					minute = pendingMinute;
				}// end if
			}// end if
		}// end if
	}// end applyPendingTime

	/**
	 * Example: step 75 gives hour 75 / 6 = 12 and minute (75 % 6) * 10 = 30.
	 */
	private void splitTime() {
		hour = totalSteps / 6;
		minute = (totalSteps % 6) * 10;
	}// end splitTime

	/**
	 * Minutes are truncated to tens, so 7:45 becomes step 46 and splits back to 7:40.
	 */
	private void combineTime() {
		totalSteps = hour * 6 + minute / 10;
	}// end combineTime

	final boolean checkLayoutReady() {
		boolean ready = true;

		// Geometry is measured once, on the first layout taller than 200 px. Without a listener,
		// it is discarded and measured again, and initRetryRunnable is retried after 10 ms.
		if (rulerLength == 0 && getHeight() > 200) {
			rulerTop = hotarea.getTop();
			setterHeight = hotareaSetter.getHeight();
			rulerLength = hotarea.getHeight();
			setterHalfHeight = layoutSetter.getHeight() / 2;
			// Example: a 720 px ruler gives cap 5 and rulerStep 715, which makes each of the 143
			// intervals exactly 5 px in updateFromTouch.
			int cap = (int) (rulerLength / 144);
			rulerStep = rulerLength - cap;

			if (eventListener == null) {
				rulerLength = 0;
				ready = false;
			}// end if

			// These bound the analog view's top while it follows the setter in onTouch.
			minTopMargin = rulerTop - analogView.getHeight() / 2;
			maxTopMargin = getHeight() - analogView.getHeight();
		}// end if

		if (!ready) {
			handler.postDelayed(initRetryRunnable, 10);
		}// end if

		return ready;
	}// end checkLayoutReady

	/**
	 * Freezes a copy of the setter's current text at its current top and fades it to half, so the
	 * starting time stays visible while the real setter moves.
	 */
	private void prepareCopyLayout() {
		setterCopy.setText(timeText.getText());

		RelativeLayout.LayoutParams parameters = (RelativeLayout.LayoutParams) layoutSetterCopy.getLayoutParams();
		parameters.topMargin = layoutSetter.getTop();

		layoutSetterCopy.setLayoutParams(parameters);
		layoutSetterCopy.startAnimation(getFadeHalfAnimation());

		if (timeLineView != null) {
			timeLineView.setVisibility(INVISIBLE);
			timeLineView.startAnimation(getFadeOutAnimation());
		}// end if
	}// end prepareCopyLayout

	private void showSetterLayout() {
		if (alarmViewCopy != null) {
			alarmViewCopy.setVisibility(INVISIBLE);
		}// end if

		if (setterLine != null) {
			setterLine.setVisibility(INVISIBLE);
		}// end if

		layoutSetter.setVisibility(VISIBLE);

		if (scrollToDelete != null) {
			setControlsVisible(false, false);
		}// end if
	}// end showSetterLayout

	// /////////////////////////////////////////////////////////////////////////

	final void enterEditMode() {
		log("enterEditModeInternal");
		enterEditModeLayout();
		prepareCopyLayout();

		editMode = 2;
	}// end enterEditMode

	/**
	 * Acts only when hotareaSetter's left edge is at least 100 px. The arrows go directly above
	 * and below the setter, centered on hotareaSetter, and the up arrow is hidden if it would
	 * start above this view. The views are created on the first call and repositioned on later
	 * ones, and the down arrow is the up drawable rotated 180 degrees.
	 */
	public void showDirectionArrows() {
		View eventSource = hotareaSetter;

		if (eventSource.getLeft() >= 100) {
			int eventTop = layoutSetter.getTop() - directionHeight;
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(directionWidth, directionHeight);

			layoutParams.topMargin = eventTop;
			layoutParams.leftMargin = eventSource.getLeft() + eventSource.getWidth() / 2 - directionWidth / 2;

			eventTop = layoutSetter.getBottom();
			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(directionWidth, directionHeight);

			layoutParams2.topMargin = eventTop;
			layoutParams2.leftMargin = eventSource.getLeft() + eventSource.getWidth() / 2 - directionWidth / 2;

			if (directionUp == null) {
				directionUp = new View(getContext());
				directionUp.setBackgroundResource(R.drawable.eys_direction_up);

				addView(directionUp, layoutParams);

				directionDown = new View(getContext());
				Bitmap directionBitmap = BitmapUtil.rotate(R.drawable.eys_direction_up, 180);
				directionDown.setBackgroundDrawable(new BitmapDrawable(directionBitmap));

				eventTop = layoutSetter.getBottom();
				addView(directionDown, layoutParams2);
			} else {
				directionUp.setLayoutParams(layoutParams);
				directionDown.setLayoutParams(layoutParams2);
			}// end if

			if (layoutParams.topMargin < 0) {
				directionUp.setVisibility(INVISIBLE);
			} else {
				directionUp.setVisibility(VISIBLE);
				directionUp.clearAnimation();
				directionUp.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_up));
			}// end if

			directionDown.clearAnimation();
			directionDown.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_down));
		}// end if
	}// end showDirectionArrows

	/**
	 * Sets the fields directly without updating totalSteps; combineTime syncs it on the next
	 * setter press. scroll is always passed as true, so the setter moves to the new time.
	 */
	public void setTimeAndAnimate(int hour, int minute, boolean animateScroll, boolean fade) {
		log("settime(%02d:%02d)", hour, minute);

		this.hour = hour;
		this.minute = minute;

		updateTimeDisplay(true, false, animateScroll, fade);
	}// end setTimeAndAnimate

	/**
	 * Jumps to the current time with the sliding animation.
	 */
	public void resetTime() {
		setTime(false);
	}// end resetTime()

	/**
	 * editMode is read before being reset, so the copy fades out only after a full edit mode (2).
	 * onPeriodChanged(false) fires on every call.
	 */
	public void exitEditMode() {
		handler.removeCallbacks(longPressRunnable);

		hideHighlight();
		handler.removeMessages(0);

		showSetterLayout();

		if (timeLineView != null) {
			timeLineView.setVisibility(VISIBLE);
		}// end if

		analogView.setVisibility(INVISIBLE);
		highlightHour.setVisibility(INVISIBLE);

		if (editMode == 2) {
			layoutSetterCopy.startAnimation(getFadeOutFillAnimation());
		}// end if

		touchActive = false;
		editMode = 0;

		if (eventListener != null) {
			eventListener.onPeriodChanged(false);
		}// end if
	}// end exitEditMode

	/**
	 * When the setter is visible, moves the analog view onto the setter's top, centers it, and
	 * slides it in. It then shows the highlights and notifies onPeriodChanged(true).
	 */
	public void enterEditModeLayout() {
		editMode = 1;
		longPressActive = false;

		View eventSource = analogView;
		if (layoutSetter.getVisibility() == VISIBLE) {
			int toY = layoutSetter.getTop() - eventSource.getTop();
			int offset = (layoutSetter.getWidth() - analogView.getWidth()) / 2 - eventSource.getLeft();

			eventSource.offsetLeftAndRight(offset);
			eventSource.offsetTopAndBottom(toY);
			eventSource.setVisibility(VISIBLE);

			eventSource.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_right_in));
		}// end if

		highlightHour.setVisibility(VISIBLE);
		showMinuteHighlight();

		if (eventListener != null) {
			eventListener.onPeriodChanged(true);
		}// end if
	}// end enterEditModeLayout

	/**
	 * Both branches load the current time. With scroll false the setter slides to it; with scroll
	 * true it jumps there and then plays the fade-out animation.
	 */
	public void setTime(boolean scroll) {
		final Calendar calendar = Calendar.getInstance();
		if (!scroll) {
			setTimeAndAnimate(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true, false);
		} else {
			setTimeAndAnimate(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false, false);
			Animation animation = getFadeOutAnimation();

			layoutSetter.startAnimation(animation);
		}// end if
	}// end setTime

	/**
	 * checkLayoutReady keeps retrying until a listener is set, so layout-driven setup waits for
	 * this call.
	 */
	public void setOnEventListener(AlarmListener listener) {
		eventListener = listener;
	}// end setOnEventListener

	/**
	 * Resolves the drag copy and the edit, delete and up/down controls from an external layout.
	 * The down arrow reuses the scroll arrow rotated 180 degrees.
	 */
	public void setScrollLayout(View scrollLayout) {
		copySourceView = (AlarmView) scrollLayout.findViewById(R.id.alarm_view_copy2);
		alarmViewCopy = (ImageView) scrollLayout.findViewById(R.id.alarm_view_copy);
		scrollToEdit = (ImageView) scrollLayout.findViewById(R.id.scroll_to_edit);
		scrollToDelete = (ImageView) scrollLayout.findViewById(R.id.scroll_to_delete);
		scrollToTimeUp = (ImageView) scrollLayout.findViewById(R.id.scroll_to_time_up);
		scrollToTimeUpTxt = (TextView) scrollLayout.findViewById(R.id.scroll_to_time_up_txt);
		scrollToTimeDown = (ImageView) scrollLayout.findViewById(R.id.scroll_to_time_down);
		scrollToTimeDownTxt = (TextView) scrollLayout.findViewById(R.id.scroll_to_time_down_txt);

		Bitmap directionBitmap = BitmapUtil.rotate(R.drawable.eys_scroll_to_arrow, 180);
		scrollToTimeDown.setImageBitmap(directionBitmap);
	}// end setScrollLayout

	/**
	 * Registers this class as the touch listener for alarm views, so their events reach onTouch's
	 * alarm branch.
	 */
	public void setTimelineLayout(TimeLineView timeLineView) {
		this.timeLineView = timeLineView;
		this.timeLineView.setAlarmOnTouchListener(this);
	}// end setTimeLineLayout
}// end ClockSet
