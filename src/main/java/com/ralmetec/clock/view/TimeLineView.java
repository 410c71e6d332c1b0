/*
 * Holds one AlarmView per alarm as children of a RelativeLayout and positions them by hand. Adding
 * or moving a chip sets autoLayout, and the following onLayout posts a single ShakeRunnable. Chips
 * are added INVISIBLE and appear when pushInAnimation starts, through showAlarmViews. Undo state
 * is one slot: lastOperation names what revertAlarm holds, and revertAlarm() empties the slot as
 * it returns it.
 */
package com.ralmetec.clock.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.ralmetec.clock.R;
import com.ralmetec.clock.data.Alarm;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The day's alarms as chips beside the clock ruler, each at the height of its time and moved right
 * past any earlier chip it would overlap. A chip's view id is 10000 + its alarm id, by which the
 * clock setter tells its touches apart. The last insert or time change can be reverted once.
 */
public class TimeLineView extends RelativeLayout implements Animation.AnimationListener {
	int lastAlarmId;
	/**
	 * Set when chips changed; the next layout then places them (ShakeRunnable).
	 */
	boolean autoLayout;
	/**
	 * Its listener is this view: when it starts, every chip is made visible.
	 */
	final Animation pushInAnimation;
	private final Runnable shakeRunnable = new ShakeRunnable(this);
	private final int rulerTop, rulerLength, chipLeft;
	private View.OnTouchListener alarmTouchListener;
	// -1 nothing to revert, 1 an insert, 2 a time change; revertAlarm is the alarm before it
	private int lastOperation = -1;
	private Alarm revertAlarm;

	public TimeLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources r = getResources();
		rulerTop = r.getDimensionPixelSize(R.dimen.ruler_head);
		rulerLength = r.getDimensionPixelSize(R.dimen.ruler_height);
		chipLeft = r.getDimensionPixelSize(R.dimen.time_layout_left);
		pushInAnimation = AnimationUtils.loadAnimation(context, R.anim.push_right_in);
		pushInAnimation.setAnimationListener(this);
	}

	static void log(String msg) {
	}

	public void setAlarmOnTouchListener(View.OnTouchListener listener) {
		alarmTouchListener = listener;
		// Existing chips get the new listener here and later chips get it in addAlarmView, so the
		// call order does not matter.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnTouchListener(listener);
		}
	}

	/**
	 * Replaces all chips; they show once placed. A removed chip that holds pushInAnimation would
	 * stay drawn among the disappearing children, so those are dropped at once.
	 */
	public void addAlarms(ArrayList<Alarm> alarms) {
		// Leaves the undo slot as it was.
		removeAllViews();
		clearDisappearingChildren();
		for (Alarm alarm : alarms) {
			addAlarmView(alarm);
		}
	}

	private void addAlarmView(Alarm alarm) {
		AlarmView chip = new AlarmView(getContext());
		chip.setId(10000 + alarm.id);
		chip.setAlarm(alarm);
		chip.setOnTouchListener(alarmTouchListener);
		// Stays hidden until showAlarmViews runs.
		chip.setVisibility(INVISIBLE);
		addView(chip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		autoLayout = true;
	}

	/**
	 * Adds a chip; with undoable, revertAlarm returns this alarm for deletion.
	 */
	public void addAlarm(Alarm alarm, boolean undoable) {
		addAlarmView(alarm);
		if (undoable) {
			lastOperation = 1;
			// The inserted alarm itself is kept, no copy; undoing it means deleting it.
			revertAlarm = alarm;
		}
	}

	/**
	 * Moves the chip of alarm id to a new time and returns its alarm; with undoable, revertAlarm
	 * returns the alarm as it was.
	 */
	public Alarm updateAlarm(int id, int hour, int minute, boolean undoable) {
		// id must have a chip here; findAlarmView returns null otherwise.
		AlarmView chip = (AlarmView) findAlarmView(id);
		Alarm alarm = chip.getAlarm();
		if (undoable) {
			lastOperation = 2;
			// Copied before the fields below are changed in place, since alarm is the chip's own
			// object.
			revertAlarm = alarm.copy();
		}
		alarm.hour = hour;
		alarm.minutes = minute;
		chip.updateView();
		autoLayout = true;
		requestLayout();
		return alarm;
	}

	public void setLastAlarmId(Alarm alarm) {
		lastAlarmId = alarm.id;
	}

	public int getLastOperation() {
		return lastOperation;
	}

	/**
	 * The inserted alarm (to delete) or the alarm before the time change (to save again); the
	 * timeline follows when the alarms are reloaded.
	 */
	public Alarm revertAlarm() {
		// getLastOperation reports -1 from here on, while the alarm is returned as stored.
		lastOperation = -1;
		return revertAlarm;
	}

	final View findAlarmView(int alarmId) {
		return findViewById(10000 + alarmId);
	}

	final void showAlarmViews() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(VISIBLE);
		}
	}

	/**
	 * Places the chips in time order, centred on their time's height on the ruler.
	 */
	final void relayoutAlarms() {
		ArrayList<AlarmView> chips = new ArrayList<AlarmView>();
		for (int i = 0; i < getChildCount(); i++) {
			// Every child must be an AlarmView for this cast.
			chips.add((AlarmView) getChildAt(i));
		}
		Collections.sort(chips, new AlarmComparator());
		for (int i = 0; i < chips.size(); i++) {
			AlarmView chip = chips.get(i);
			Alarm alarm = chip.getAlarm();
			// Minutes since midnight scaled onto the ruler, multiplying before dividing to keep
			// integer precision. Ruler 720 px at 12:00: 720 * 720 / 1440 = 360, so the chip's
			// middle sits 360 px below rulerTop.
			int top = rulerTop + rulerLength * (alarm.hour * 60 + alarm.minutes) / 1440 - chip.getHeight() / 2;
			int left = chipLeft;
			for (int j = 0; j < i; j++) {
				AlarmView other = chips.get(j);
				// Earlier chips are checked in sorted order; one whose cached bottom lies below
				// this top and whose right edge lies past left pushes left to that edge, so
				// overlapping chips line up side by side.
				if (top < other.getCachedBottom() && left < other.getCachedRight()) {
					left = other.getCachedRight();
				}
			}
			chip.setPosition(top, left);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (autoLayout) {
			// Removing first keeps at most one ShakeRunnable pending however many layouts occur.
			removeCallbacks(shakeRunnable);
			post(shakeRunnable);
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
		showAlarmViews();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
