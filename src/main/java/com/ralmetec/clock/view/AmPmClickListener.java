/*
 * Toggles a TimePicker's AM/PM flag when the AM/PM view is clicked, refreshes the AM/PM text and
 * then calls endUpdate.
 */
package com.ralmetec.clock.view;

import android.view.View;

class AmPmClickListener implements View.OnClickListener {
	AmPmClickListener(TimePicker timePicker) {
		this.timePicker = timePicker;
	}

	public void onClick(View view) {
		view.requestFocus();
		this.timePicker.isAm = !this.timePicker.isAm;
		this.timePicker.updateAmPmText();
		this.timePicker.endUpdate();
	}

	final TimePicker timePicker;
}
