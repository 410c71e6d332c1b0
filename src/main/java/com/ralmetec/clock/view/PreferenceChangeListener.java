/*
 * Single-method callback; RepeatPreference, for one, passes its own AlarmDays object as newValue.
 */
package com.ralmetec.clock.view;

/**
 * Told when a preference row takes a new value; newValue's type depends on the row.
 */
public interface PreferenceChangeListener {
	void onPreferenceChange(DxPreference pref, Object newValue);
}
