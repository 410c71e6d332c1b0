/*
 * Click listener that also holds the views of one working-day row. A click anywhere on the row
 * toggles its check box and then has the activity read every check state again. isChecked reports
 * the box's current state.
 */
package com.ralmetec.clock;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

class WorkingDayCheckListener implements View.OnClickListener {
    View todayMarker;
    CheckBox checkBox;
    TextView titleView;
    TextView summaryView;
    int position;
    final WorkingDayActivity activity;

    WorkingDayCheckListener(WorkingDayActivity activity) {
        this.activity = activity;
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void onClick(View v) {
        checkBox.toggle();
        activity.readCheckedStates();
    }
}
