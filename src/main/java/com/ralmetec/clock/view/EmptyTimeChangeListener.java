/*
 * A TimeChangeListener whose callback does nothing, ignoring every time change.
 */
package com.ralmetec.clock.view;

final class EmptyTimeChangeListener implements TimeChangeListener {
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute, int second) {

	}
}
