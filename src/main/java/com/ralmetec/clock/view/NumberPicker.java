/*
 * Keeps one int value inside minValue to maxValue and shows it either in the edit field between
 * the two buttons or, while dragged, as three rows drawn straight on the canvas. A button click, a
 * long-press repeat, a wheel drag or fling, and typed text committed on focus loss all end in
 * notifyValueChanged, which stores the value, moves scrollTarget, redraws the text and tells the
 * listener. setValue and the range setters skip the listener. The wheel is kept as a pixel offset,
 * targetValue minus currentValue, which turnWheel turns into whole steps, while
 * onInterceptTouchEvent decides when a touch stops belonging to the buttons and becomes a drag.
 */
package com.ralmetec.clock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.ralmetec.clock.R;

/**
 * Number spinner: an up button, the value in an edit field and a down button. Holding a button
 * repeats its step; a vertical drag turns a wheel of values, one step per row, which snaps back
 * to the row when released. Values wrap from max to min unless wrapping is off, and every step
 * tells the listener the old and the new value.
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener, View.OnLongClickListener,
		View.OnFocusChangeListener {

	/**
	 * Shows values below 10 with a leading zero.
	 */
	public static final PickerFormatter TWO_DIGIT_FORMATTER = new PickerFormatter() {
		public String format(int value) {
			// Formats with the default locale; 5 gives "05", 12 stays "12", and larger values keep
			// all their digits.
			return String.format("%02d", value);
		}
	};

	final EditText inputText;
	final Scroller scroller;
	/**
	 * Milliseconds between repeated steps while a button is held, as set through
	 * setOnLongPressUpdateInterval; TimePicker sets 100.
	 */
	long repeatDelay = 300;
	/**
	 * Wheel geometry in pixels: the row height, the offset the wheel rests at (currentValue), the
	 * offset it is at (targetValue) and the scroller position already applied (scrollOffset).
	 * scrollTarget is the value the wheel settles on.
	 */
	int itemHeight, currentValue, targetValue, scrollOffset, scrollTarget;

	private final Button incrementButton, decrementButton;
	private final PickerRepeatRunnable repeatRunnable = new PickerRepeatRunnable(this);
	private final PickerScrollRunnable adjustRunnable = new PickerScrollRunnable(this);
	private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Distance in pixels a finger must move vertically before onInterceptTouchEvent takes the
	 * touch from the buttons as a wheel drag.
	 */
	private final int touchSlop;
	private PickerChangeListener listener;
	private PickerFormatter formatter;
	private String[] displayedValues;
	/**
	 * minValue and maxValue both start at 0, so until a range is set every value fits to 0.
	 */
	private int minValue, maxValue, value;
	private boolean wrap = true;
	// 1 shows the buttons and the edit field, 2 the turning wheel
	private int wheelState = 1;
	private float lastY;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		incrementButton = new Button(context);
		incrementButton.setText("+");
		inputText = new EditText(context);
		inputText.setId(R.id.numberpicker_input);
		inputText.setGravity(Gravity.CENTER);
		inputText.setSingleLine(true);
		// Every picker's field carries the id numberpicker_input, and TimePicker holds three
		// pickers, so the framework must not save and restore this text by id; value stays the
		// only state.
		inputText.setSaveEnabled(false);
		inputText.setOnFocusChangeListener(this);
		decrementButton = new Button(context);
		decrementButton.setText("-");
		for (View v : new View[] { incrementButton, inputText, decrementButton }) {
			addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		incrementButton.setOnClickListener(this);
		incrementButton.setOnLongClickListener(this);
		decrementButton.setOnClickListener(this);
		decrementButton.setOnLongClickListener(this);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		wheelPaint.setTextAlign(Paint.Align.CENTER);
		// LinearLayout skips onDraw unless told otherwise, and the wheel rows are drawn there.
		setWillNotDraw(false);
		updateInputText();
	}

	/**
	 * One step up or down, wrapping or stopping at the ends.
	 */
	static void changeValueBy(NumberPicker picker, boolean increment) {
		// Range 0 to 59 at 59: up gives fitValue(60) = 0 when wrapping; without wrap it stays 59,
		// and since nothing changed the listener is not called.
		notifyValueChanged(picker, picker.fitValue(picker.value + (increment ? 1 : -1)));
	}

	/**
	 * Sets the value and tells the listener when it changed.
	 */
	static void notifyValueChanged(NumberPicker picker, int newValue) {
		int oldValue = picker.value;
		// The value is stored before the listener runs, so a listener that reads getValue, or
		// moves a neighbouring picker, sees the new value.
		picker.value = newValue;
		picker.scrollTarget = newValue;
		picker.updateInputText();
		// Equal old and new values, such as a step blocked at an end, skip the listener.
		if (oldValue != newValue && picker.listener != null) {
			picker.listener.onValueChanged(picker, oldValue, newValue);
		}
	}

	/**
	 * Brings v into the range: round the wheel when wrapping, otherwise to the nearer end.
	 */
	private int fitValue(int v) {
		int count = maxValue - minValue + 1;
		if (wrap && count > 0) {
			// Java's % keeps the sign of the left side, hence the second + count. Range 1 to 12: v
			// = 0 gives ((-1 % 12) + 12) % 12 = 11, so 12; v = 13 gives 12 % 12 = 0, so 1.
			return minValue + ((v - minValue) % count + count) % count;
		}
		// Reached without wrap or when maxValue < minValue; in the latter case the result is
		// always minValue.
		return Math.max(minValue, Math.min(maxValue, v));
	}

	private String formatValue(int v) {
		if (displayedValues != null) {
			// v - minValue is the index, so v must lie in the range and the array needs an entry
			// for every value.
			return displayedValues[v - minValue];
		}
		return formatter != null ? formatter.format(v) : String.valueOf(v);
	}

	private void updateInputText() {
		inputText.setText(formatValue(value));
		invalidate();
	}

	void setSelectorWheelState(int state) {
		wheelState = state;
		// INVISIBLE, not GONE, keeps the children laid out, so inputText's top, baseline and
		// height still place the drawn wheel rows.
		int visibility = state == 2 ? INVISIBLE : VISIBLE;
		incrementButton.setVisibility(visibility);
		inputText.setVisibility(visibility);
		decrementButton.setVisibility(visibility);
		invalidate();
	}

	void stopScroll() {
		scroller.forceFinished(true);
		targetValue = currentValue;
		setSelectorWheelState(1);
	}

	/**
	 * Turns the wheel by dy pixels, stepping the value each time a row passes the middle.
	 */
	private void turnWheel(int dy) {
		targetValue += dy;
		// The itemHeight check stops the loop before the first layout, when a row height of 0
		// could never bring the offset back. Each pass moves one row: with itemHeight 60 and an
		// offset of 70 the first pass steps once and leaves 10, within the half-row of 30.
		while (Math.abs(targetValue - currentValue) > itemHeight / 2 && itemHeight > 0) {
			boolean down = targetValue > currentValue;
			// Moving down brings the row above, which holds value - 1, into the middle.
			int next = fitValue(value + (down ? -1 : 1));
			if (next == value) {
				// an end of a range that does not wrap
				targetValue = currentValue;
				break;
			}
			targetValue += down ? -itemHeight : itemHeight;
			notifyValueChanged(this, next);
		}
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Row height follows the edit field, so one wheel step spans the field's height.
		itemHeight = inputText.getHeight();
		// Wheel text copies the field's size and colour so the drawn rows look like the field.
		wheelPaint.setTextSize(inputText.getTextSize());
		wheelPaint.setColor(inputText.getCurrentTextColor());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (wheelState == 2) {
			// the value and its neighbours, moved by the wheel's offset
			float y = inputText.getTop() + inputText.getBaseline() + targetValue - currentValue;
			for (int i = -1; i <= 1; i++) {
				int v = value + i;
				// Without wrap, neighbours outside the range are left blank; with wrap, fitValue
				// turns max + 1 into min and min - 1 into max.
				if (wrap || v >= minValue && v <= maxValue) {
					canvas.drawText(formatValue(fitValue(v)), getWidth() / 2f, y + i * itemHeight, wheelPaint);
				}
			}
		}
	}

	@Override
	public void computeScroll() {
		// Android calls computeScroll while drawing; each call applies only the distance since the
		// last call, tracked in scrollOffset.
		if (!scroller.isFinished()) {
			scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			turnWheel(y - scrollOffset);
			scrollOffset = y;
			if (scroller.isFinished()) {
				post(adjustRunnable);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// lastY is not updated on later intercept moves, so the first drag step in
			// onTouchEvent includes the slop distance already moved.
			lastY = event.getY();
			// A new touch cancels a pending snap and a running fling, leaving the wheel where it
			// is.
			removeCallbacks(adjustRunnable);
			scroller.forceFinished(true);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// The buttons' events pass through here too, so lifting the finger always stops a
			// long-press repeat.
			removeCallbacks(repeatRunnable);
		}
		// True only for a vertical move past the slop on an enabled picker; the child then gets a
		// cancel and the rest of the gesture comes to onTouchEvent.
		return isEnabled() && action == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - lastY) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_MOVE) {
			if (wheelState != 2) {
				setSelectorWheelState(2);
				// Stops a scrolling parent from taking the drag over.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			turnWheel((int) (event.getY() - lastY));
			lastY = event.getY();
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			post(adjustRunnable);
		}
		// Returning true on ACTION_DOWN over empty space keeps the move events coming here.
		return isEnabled();
	}

	@Override
	public void onClick(View v) {
		// Clearing focus first runs onFocusChange, so typed text is committed before the step is
		// taken from it.
		inputText.clearFocus();
		changeValueBy(this, v == incrementButton);
	}

	@Override
	public boolean onLongClick(View v) {
		inputText.clearFocus();
		repeatRunnable.setIncrement(v == incrementButton);
		post(repeatRunnable);
		// Consuming the long click keeps a click from firing on release.
		return true;
	}

	/**
	 * Typed text counts when the field loses focus: a displayed name or a number in range, anything
	 * else puts the value back.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			return;
		}
		String text = inputText.getText().toString().trim();
		int typed = value;
		// With TWO_DIGIT_FORMATTER, "5" matches through String.valueOf and "05" through
		// formatValue; displayed names match ignoring case.
		for (int i = minValue; i <= maxValue; i++) {
			if (formatValue(i).equalsIgnoreCase(text) || text.equals(String.valueOf(i))) {
				typed = i;
				break;
			}
		}
		// Unmatched text keeps the old value, so no listener call; updateInputText then puts the
		// formatted value back in the field.
		notifyValueChanged(this, typed);
		updateInputText();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// ViewGroup.setEnabled does not pass to children, hence the three calls.
		super.setEnabled(enabled);
		incrementButton.setEnabled(enabled);
		inputText.setEnabled(enabled);
		decrementButton.setEnabled(enabled);
	}

	public void setFormatter(PickerFormatter formatter) {
		this.formatter = formatter;
		// displayedValues, when set, still win over the formatter.
		updateInputText();
	}

	public void setOnLongPressUpdateInterval(long interval) {
		repeatDelay = interval;
	}

	public void setOnValueChangedListener(PickerChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Entry i names value min + i; callers clear the names (null) before changing the range.
	 */
	public void setDisplayedValues(String[] values) {
		displayedValues = values;
		updateInputText();
	}

	public void setWrapSelectorWheel(boolean wrap) {
		this.wrap = wrap;
	}

	public int getMinValue() {
		return minValue;
	}

	public void setMinValue(int min) {
		minValue = min;
		// Only raises the value to the new minimum and tells no listener; TimePicker's zero-time
		// rule relies on a 0 second silently becoming 1 here.
		if (value < min) {
			value = min;
		}
		updateInputText();
	}

	public int getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(int max) {
		maxValue = max;
		// Lowers the value silently; switching the hour range from 23 to 12 turns 15 into 12 until
		// TimePicker sets it again.
		if (value > max) {
			value = max;
		}
		updateInputText();
	}

	public int getValue() {
		return value;
	}

	/**
	 * A value outside the range comes in round the wheel (max + 1 is min) when wrapping, else it
	 * stops at the end. The listener is not told.
	 */
	public void setValue(int value) {
		this.value = fitValue(value);
		scrollTarget = this.value;
		updateInputText();
	}
}
