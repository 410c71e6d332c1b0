/*
 * Builds one row of three NumberPickers with labels and an AM/PM button, and keeps the time as the
 * pickers' values plus isAm. Spinner changes come in through HourChangeListener,
 * MinuteChangeListener and SecondChangeListener, which wrap their work in beginUpdate and
 * endUpdate. The public setters go through updateSecondMin and endUpdate, so timeChangeListener
 * hears every change as hour of day, minute and second. Mode setters read the hour before
 * switching, because getCurrentHour reads the hour picker by the current mode, and updateMode then
 * rebuilds the ranges and writes it back.
 */
package com.ralmetec.clock.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetec.clock.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Time spinners for hour and minute, with an AM/PM button in 12-hour mode. In second view (a
 * countdown) it also shows seconds and the unit labels, counts hours 0 to 23 and never lets the
 * time be 00:00:00. A spinner that wraps carries into the next one.
 */
public class TimePicker extends FrameLayout {
	final NumberPicker hourPicker, minutePicker, secondPicker;
	/**
	 * Meaningful only in 12-hour mode, where the hour picker holds 1 to 12.
	 */
	boolean isAm;
	private final TextView hourLabel, minuteLabel, secondLabel;
	private final Button amPmButton;
	/**
	 * Default-locale markers; index 0 is AM, 1 is PM.
	 */
	private final String[] amPmStrings = new DateFormatSymbols().getAmPmStrings();
	private boolean is24Hour, secondView;
	/**
	 * Never null unless set so, which lets endUpdate call it without a check.
	 */
	private TimeChangeListener timeChangeListener = new EmptyTimeChangeListener();
	private PressListener pressListener;

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		hourPicker = addPicker(row, new HourChangeListener(this));
		hourLabel = addLabel(row, R.string.eys_hours);
		minutePicker = addPicker(row, new MinuteChangeListener(this));
		minuteLabel = addLabel(row, R.string.eys_minutes);
		secondPicker = addPicker(row, new SecondChangeListener(this));
		secondLabel = addLabel(row, R.string.eys_seconds);
		amPmButton = new Button(context);
		amPmButton.setOnClickListener(new AmPmClickListener(this));
		row.addView(amPmButton);
		addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Minute and second ranges must be set before setCurrentMinute below, or fitValue would
		// squeeze any minute into 0.
		minutePicker.setMaxValue(59);
		minutePicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		secondPicker.setMaxValue(59);
		secondPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		Calendar now = Calendar.getInstance();
		// Sets the hour range, labels and AM/PM button for the 12-hour clock view before the
		// current time is written.
		setIsSecondView(false);
		setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
		setCurrentMinute(now.get(Calendar.MINUTE));
	}

	private NumberPicker addPicker(LinearLayout row, PickerChangeListener listener) {
		NumberPicker picker = new NumberPicker(getContext(), null);
		picker.setOnLongPressUpdateInterval(100L);
		picker.setOnValueChangedListener(listener);
		// Each spinner is 72 dp wide.
		row.addView(picker, new LinearLayout.LayoutParams((int) (72 * getResources().getDisplayMetrics().density),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return picker;
	}

	private TextView addLabel(LinearLayout row, int text) {
		TextView label = new TextView(getContext());
		label.setText(text);
		row.addView(label);
		return label;
	}

	/**
	 * Hours, spinners and labels for the current mode, then hour (of day) again.
	 */
	private void updateMode(int hour) {
		// Second view always counts hours 0 to 23, whatever is24Hour says.
		boolean twelve = !is24Hour && !secondView;
		hourPicker.setMinValue(twelve ? 1 : 0);
		hourPicker.setMaxValue(twelve ? 12 : 23);
		// Without a formatter the 12-hour values show no leading zero, 3 rather than 03.
		hourPicker.setFormatter(twelve ? null : NumberPicker.TWO_DIGIT_FORMATTER);
		int labels = secondView ? VISIBLE : GONE;
		hourLabel.setVisibility(labels);
		minuteLabel.setVisibility(labels);
		secondLabel.setVisibility(labels);
		secondPicker.setVisibility(labels);
		amPmButton.setVisibility(twelve ? VISIBLE : GONE);
		// The new range may have clamped the picker, 15 to 12 on a switch to 12 hours; the hour of
		// day read beforehand is applied again, giving 3 and PM.
		setCurrentHour(hour);
	}

	void updateAmPmText() {
		amPmButton.setText(amPmStrings[isAm ? 0 : 1]);
	}

	/**
	 * Before a spinner change is applied: hides the keyboard and takes the focus off the fields.
	 */
	void beginUpdate() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		for (NumberPicker picker : new NumberPicker[] { hourPicker, minutePicker, secondPicker }) {
			// Clearing focus commits any typed text through NumberPicker's focus handling; the
			// keyboard is hidden only when some field had focus.
			if (picker.inputText.hasFocus()) {
				imm.hideSoftInputFromWindow(getWindowToken(), 0);
				picker.inputText.clearFocus();
			}
		}
	}

	/**
	 * After a change: tells accessibility and the listener the new time.
	 */
	void endUpdate() {
		sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
		// The hour is always the hour of day, 0 to 23, whatever the display mode.
		timeChangeListener.onTimeChanged(this, getCurrentHour(), getCurrentMinute(), getCurrentSecond());
	}

	boolean is24HourView() {
		return is24Hour || secondView;
	}

	public void setIs24HourView(Boolean is24HourView) {
		// Read under the old mode, since getCurrentHour depends on it.
		int hour = getCurrentHour();
		is24Hour = is24HourView;
		updateMode(hour);
	}

	public void setIsSecondView(boolean secondView) {
		int hour = getCurrentHour();
		this.secondView = secondView;
		updateMode(hour);
	}

	public void setOnTimeChangedListener(TimeChangeListener listener) {
		timeChangeListener = listener;
	}

	/**
	 * Told when a finger goes down on the picker (onStart) and when it comes up (onStop).
	 */
	public void setOnTouchDownListener(PressListener listener) {
		pressListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (pressListener != null) {
			if (action == MotionEvent.ACTION_DOWN) {
				// Listeners hear the touch before the children do, and the event is still passed
				// on.
				pressListener.onStart();
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				pressListener.onStop();
			}
		}
		return super.dispatchTouchEvent(event);
	}

	public int getCurrentHour() {
		int hour = hourPicker.getValue();
		if (is24HourView()) {
			return hour;
		}
		// 12 AM gives 12 % 12 + 0 = 0; 12 PM gives 0 + 12 = 12; 7 PM gives 19.
		return hour % 12 + (isAm ? 0 : 12);
	}

	public void setCurrentHour(int hourOfDay) {
		if (!is24HourView()) {
			isAm = hourOfDay < 12;
			// 0 becomes 12 AM and 13 becomes 1 PM. In 24-hour views the value goes in unchanged
			// and setValue wraps it, so 24 becomes 0.
			hourOfDay = hourOfDay % 12 == 0 ? 12 : hourOfDay % 12;
		}
		hourPicker.setValue(hourOfDay);
		updateAmPmText();
		// Runs after the hour is stored, since it reads getCurrentHour.
		updateSecondMin();
		endUpdate();
	}

	public int getCurrentMinute() {
		return minutePicker.getValue();
	}

	public void setCurrentMinute(int minute) {
		minutePicker.setValue(minute);
		updateSecondMin();
		endUpdate();
	}

	/**
	 * The spinner listeners' rule for a time set from outside: at 00:00 the seconds start at 1.
	 */
	private void updateSecondMin() {
		// setMinValue raises a 0 second to 1 when the time becomes 00:00; leaving 00:00 lowers the
		// minimum but keeps the second as it is.
		secondPicker.setMinValue(getCurrentHour() == 0 && getCurrentMinute() == 0 ? 1 : 0);
	}

	public int getCurrentSecond() {
		return secondPicker.getValue();
	}

	public void setCurrentSecond(int second) {
		// Fitted against the minimum left by the last hour or minute change: at 00:00 the range is
		// 1 to 59 with wrapping on, so setCurrentSecond(0) gives fitValue(0) = 59.
		secondPicker.setValue(second);
		endUpdate();
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// Saves the hour of day, so a restore works whichever mode the picker is in then.
		return new SavedState(super.onSaveInstanceState(), getCurrentHour(), getCurrentMinute(), getCurrentSecond());
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		setCurrentHour(ss.hour);
		setCurrentMinute(ss.minute);
		// Second comes last because the hour and minute set the seconds' minimum it is fitted
		// against.
		setCurrentSecond(ss.second);
	}

	/**
	 * The hour, minute and second, read back in the order they are written.
	 */
	static class SavedState extends View.BaseSavedState {
		/**
		 * Android finds the creator through this static field when unparcelling.
		 */
		public static final Parcelable.Creator CREATOR = new TimeSavedStateCreator();
		final int hour, minute, second;

		SavedState(Parcel in) {
			// super(in) reads the parent state first, matching super.writeToParcel below.
			super(in);
			hour = in.readInt();
			minute = in.readInt();
			second = in.readInt();
		}

		SavedState(Parcelable superState, int hour, int minute, int second) {
			super(superState);
			this.hour = hour;
			this.minute = minute;
			this.second = second;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(hour);
			out.writeInt(minute);
			out.writeInt(second);
		}
	}
}
