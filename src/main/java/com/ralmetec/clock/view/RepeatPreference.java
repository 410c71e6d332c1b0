/*
 * Shows the row's AlarmDays as text in valueView and edits it through a ClockDialog: onClick
 * builds seven Monday-first day names with the current ticks, and onDaysSelected writes the answer
 * back into the same object before redrawing the text.
 */
package com.ralmetec.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralmetec.clock.data.AlarmDays;

import java.text.DateFormatSymbols;

/**
 * Row for the weekdays an alarm repeats on. A tap opens a multi-choice dialog, Monday first; OK
 * puts the ticked days into the row's AlarmDays (the caller's own object) and tells the change
 * listener with it.
 */
public class RepeatPreference extends DxPreference implements View.OnClickListener, DaysSelectedListener {
	/**
	 * Placeholder until setDaysOfWeek hands in the caller's object.
	 */
	private AlarmDays days = new AlarmDays(0);

	public RepeatPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Set after inflation so a tap anywhere on the row opens the dialog.
		setOnClickListener(this);
	}

	public void setDaysOfWeek(AlarmDays days) {
		this.days = days;
		valueView.setText(days.describe(getContext(), true));
	}

	public AlarmDays getDaysOfWeek() {
		return days;
	}

	@Override
	public void onClick(View v) {
		// getWeekdays is indexed by Calendar day numbers with element 0 unused; i = 5 gives index
		// 7, Saturday.
		String[] weekdays = new DateFormatSymbols().getWeekdays();
		String[] items = new String[7];
		for (int i = 0; i < 7; i++) {
			// bit 0 is Monday (Calendar.MONDAY 2), bit 6 Sunday (1)
			items[i] = weekdays[(i + 1) % 7 + 1];
		}
		ClockDialog dialog = new ClockDialog(getContext(), 0);
		dialog.setTitle(title);
		// Tick i must match item i, so toBooleanArray is read in the same Monday-first order that
		// setDay writes.
		dialog.setMultiChoiceItems(items, days.toBooleanArray());
		dialog.setPositiveButton(android.R.string.ok).setNegativeButton(android.R.string.cancel);
		dialog.setOnDaysSelectedListener(this);
		dialog.show();
	}

	@Override
	public void onDaysSelected(boolean ok, int which, boolean[] checked) {
		// Cancel leaves days untouched.
		if (ok) {
			// Picked days replace a working-day or rest-day setting.
			days.copyFrom(new AlarmDays(0));
			for (int i = 0; i < 7; i++) {
				days.setDay(i, checked[i]);
			}
			valueView.setText(days.describe(getContext(), true));
			if (changeListener != null) {
				// The listener gets the row's own object, not a copy.
				changeListener.onPreferenceChange(this, days);
			}
		}
	}
}
