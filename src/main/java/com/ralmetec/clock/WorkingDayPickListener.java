/*
 * Applies a working-day preset chosen in a days dialog. On confirm, index 1, 2 or 3 writes a work
 * type, cycle length and day pattern into ScheduleSettings. The settings are then saved and the
 * cache refreshed. Index 2 and above opens WorkingDayActivity for details, and lower indexes
 * update the alarms directly. A toast is shown whether or not the choice was confirmed.
 */
package com.ralmetec.clock;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.ralmetec.clock.data.ScheduleSettings;
import com.ralmetec.clock.util.ToastHelper;
import com.ralmetec.clock.view.DaysSelectedListener;

final class WorkingDayPickListener implements DaysSelectedListener {
    final Activity activity;

    WorkingDayPickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDaysSelected(boolean okay, int index, boolean[] checks) {
        if (okay) {
            // Index 1 is a 7-day pattern with only the last day off, and period is left unchanged.
            if (index == 1) {
                ScheduleSettings.workingType = 0;
                ScheduleSettings.workingDays = new boolean[]{true, true, true, true, true, true, false};

            } else if (index == 2) {
                ScheduleSettings.workingType = 10;
                ScheduleSettings.period = 14;

                // A 14-day cycle: five days on and two off, then six on and one off.
                ScheduleSettings.workingDays = new boolean[]{
                    true, true, true, true, true, false, false,
                    true, true, true, true, true, true, false,
                };

            } else if (index == 3) {
                ScheduleSettings.workingType = 20;
                ScheduleSettings.period = 5;

                // A 5-day cycle of four days on and one off.
                ScheduleSettings.workingDays = new boolean[]{
                    true, true, true, true, false,
                };
            }

            // Any other index, 0 included, changes nothing but still saves, refreshes and, below
            // 2, updates the alarms.
            ScheduleSettings.save(true);
            ScheduleSettings.refreshCache(true);

            // show detail menu
            if (index >= 2) {
                activity.startActivity(new Intent(activity, WorkingDayActivity.class));

            } else {
                WorkingDayActivity.updateAlarmsForWorkingDays(AlarmApp.instance);
            }
        }

        ToastHelper.showMessage(AlarmApp.instance, activity.getString(R.string.eys_toast_working_type_anytime), Toast.LENGTH_LONG);
    }
}
