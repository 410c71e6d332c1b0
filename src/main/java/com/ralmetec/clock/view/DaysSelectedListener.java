package com.ralmetec.clock.view;

/**
 * Callback delivering a days selection as a boolean array plus two extra values.
 */
public interface DaysSelectedListener
{
	void onDaysSelected(boolean ensured, int preserve, boolean weekdays[]);
}
