/*
 * Public entry point of the notice package that forwards all arguments unchanged to
 * AlarmEditFragment.showScheduleToastFor.
 */
package ixsavel.notice;

import android.content.Context;

import com.ralmetec.clock.data.AlarmDays;

import ixsavel.alarm.AlarmEditFragment;

/**
 * The "rings in ..." toast shown when an alarm is switched on.
 */
public final class AlarmSetToast {
    public static void show(Context context, int type, int hour, int minute, AlarmDays days, long date, String label) {
        AlarmEditFragment.showScheduleToastFor(context, type, hour, minute, days, date, label);
    }
}
