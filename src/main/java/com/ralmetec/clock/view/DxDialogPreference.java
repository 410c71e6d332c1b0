/*
 * A list preference: values is a parallel array to entries, so index i of one matches index i of
 * the other. A click opens a ClockDialog listing the entries, with the current value preselected.
 * The dialog reports back through onDaysSelected, which stores the chosen value, shows its entry
 * and notifies changeListener. dialogShowing blocks a second dialog until that callback arrives.
 */
package com.ralmetec.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 选择条目更改的偏好
 */
public class DxDialogPreference extends DxPreference implements View.OnClickListener, DaysSelectedListener {

	protected boolean dialogShowing = false;
	protected String[] entries, values;
	private int selectedIndex = 0;

	public DxDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void prepareDialog(ClockDialog dialog) {

		// Linear search; a null or unmatched value selects index 0. For example, values {"a", "b",
		// "c"} with value "b" give 1.
		int selectIndex = 0;
		if (this.value != null) {
			int len = values.length;
			for (int i = 0; i < len; i++) {
				if (this.value.equals(values[i])) {
					selectIndex = i;
					break;
				}
			}
		}

		this.selectedIndex = selectIndex;

		dialog.setItems(entries, selectIndex, 0);
		dialog.setOnDaysSelectedListener(this);
		dialog.setCancelable(true);
	}

	// 选择一个entry
	@Override
	public void onDaysSelected(boolean success, int index, boolean[] checked) {

		// Cleared on every callback, success or not, so the next click can open a dialog again.
		dialogShowing = false;

		if (success) {
			this.selectedIndex = index;
			// The index is used in both arrays, so entries and values must be the same length.
			this.value = values[selectedIndex];
			this.valueView.setText(entries[selectedIndex]);
			if (changeListener != null) {
				// The listener receives the index, not the value string.
				changeListener.onPreferenceChange(this, index);
			}
		}
	}

	public void setEntries(String[] entries, String[] values) {
		this.entries = entries;
		this.values = values;
		// The first value becomes the default; an empty array throws
		// ArrayIndexOutOfBoundsException.
		this.value = this.values[0];
	}

	@Override
	public void onClick(View v) {

		if (!dialogShowing && (entries != null || values != null)) {

			ClockDialog dialog = new ClockDialog(getContext(), 0);

			dialog.setTitle(title);

			prepareDialog(dialog);
			dialog.show();

			// Set after show(), and cleared only by onDaysSelected.
			dialogShowing = true;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOnClickListener(this);
	}

	public void setText(String str) {
		valueView.setText(str);
	}

	@Override
	public void setValue(String value) {

		// When no values are set, or none matches, nothing changes; a null argument throws
		// NullPointerException at equals.
		if (values != null) {

			for (int i = 0, len = values.length; i < len; i++) {

				if (value.equals(values[i])) {
					this.valueView.setText(entries[i]);
					this.value = value;
					return;
				}
			}
		}
	}
}
