/*
 * Callback reporting a day-selection result: confirmation flag, chosen index and checked states.
 */
package com.ralmetec.clock.view;

public interface DaysSelectedListener
{
	void onDaysSelected(boolean ok, int which, boolean[] checked);
}
