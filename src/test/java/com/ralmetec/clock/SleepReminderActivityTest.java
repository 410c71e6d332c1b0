/*
 * Drives one bedtime reminder cycle from start to finish through EngineRig. Saving an alarm three
 * hours ahead schedules a sleep alert one hour earlier, and firing that alert opens
 * SleepReminderActivity, whose pause turns airplane mode on. Firing the ready alert then leaves a
 * "T" marker in preferences. Firing the alarm alert gives the alarm screen an airplane checkbox,
 * and its done button turns airplane mode off again.
 */
package com.ralmetec.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.data.ScheduleSettings;
import com.ralmetec.clock.util.AlarmScheduler;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SleepReminderActivityTest {

    /**
     * Reads the global airplane-mode setting through the rig's content resolver, defaulting to 0
     * when it was never written, so 1 means on.
     */
    int airplane(EngineRig rig) {
        return Settings.Global.getInt(rig.app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
    }

    @Test
    public void remindsAtBedtimeSwitchesAirplaneModeOnAndTheAlertHandsItBack() {
        EngineRig rig = new EngineRig();
        rig.app.getApplicationInfo().flags |= ApplicationInfo.FLAG_SYSTEM; // may switch airplane mode
        ScheduleSettings.sleepMode = 2;
        Calendar c = Calendar.getInstance();
        // Three hours ahead keeps the reminder, which comes one hour earlier, two hours in the
        // future.
        c.add(Calendar.HOUR_OF_DAY, 3);
        Alarm a = rig.alarm(0, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), 127);
        a.flags = 10; // an hour before
        AlarmScheduler.saveAlarm(rig.app, a, true);
        // 3,600,000 ms is one hour, so the sleep alert is scheduled exactly that long before the
        // alarm's own alert.
        assertEquals(rig.at("com.ralmetec.clock.ALARM_ALERT") - 3600000, rig.at("com.ralmetec.clock.SLEEP_ALERT"));

        rig.fire("com.ralmetec.clock.SLEEP_ALERT");
        Intent shown = shadowOf(rig.app).getNextStartedActivity();
        ActivityController<SleepReminderActivity> reminder = Robolectric.buildActivity(SleepReminderActivity.class, shown).setup();
        // Runs what the reminder posted to the main looper before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView wake = (TextView) reminder.get().findViewById(R.id.txt_wakeinfo);
        assertTrue(wake.getText().toString().contains(a.getTimeText()));
        assertTrue(((CheckBox) reminder.get().findViewById(R.id.check_airplane)).isChecked());
        // Leaving the reminder both finishes it and applies the checked airplane option.
        reminder.pause();
        assertTrue(reminder.get().isFinishing());
        assertEquals(1, airplane(rig));

        rig.fire("com.ralmetec.clock.READY_ALERT");
        assertEquals("T", rig.app.getSharedPreferences("AlarmClock", 0).getString("airplane", null));
        rig.fire("com.ralmetec.clock.ALARM_ALERT");
        AlarmAlert alert = Robolectric.buildActivity(AlarmAlert.class,
                shadowOf(rig.notification(a.id).fullScreenIntent).getSavedIntent()).setup().get();
        alert.findViewById(R.id.dismiss).performClick();
        // Advancing the looper one second lets work delayed by the dismiss click run before the
        // notify layout is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        CheckBox off = (CheckBox) alert.findViewById(R.id.alarm_notify_layout).findViewById(R.id.check_airplane);
        assertEquals(View.VISIBLE, off.getVisibility());
        assertTrue(off.isChecked());
        alert.findViewById(R.id.done).performClick();
        assertEquals(0, airplane(rig));
    }
}
