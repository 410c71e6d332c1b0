/*
 * Checks that boot, clock-change and zone-change broadcasts each re-arm a stored alarm and the
 * 05:30 defrag receiver. Before every broadcast the alarm manager is emptied and the alarm's
 * stored time is made stale. Each pass therefore has to compute the trigger again and write it
 * back. TIME_CHANGED is sent twice, so a repeated broadcast is checked too.
 */
package com.ralmetec.clock;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.util.AlarmScheduler;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmInitReceiverTest {

    @Test
    public void bootTimeAndZoneChangesReArmEveryTime() {
        EngineRig rig = new EngineRig();
        Alarm a = rig.alarm(0, 7, 0, 127);
        ((AlarmApp) rig.app).enableBootReceivers(); // as the first panel does
        // This is the next 05:30 from now: today if it is still ahead, otherwise tomorrow. Only
        // hour, minute and second are set, so the current milliseconds stay in the value.
        Calendar defrag = Calendar.getInstance();
        defrag.set(Calendar.HOUR_OF_DAY, 5);
        defrag.set(Calendar.MINUTE, 30);
        defrag.set(Calendar.SECOND, 0);
        if (defrag.getTimeInMillis() < System.currentTimeMillis()) {
            defrag.add(Calendar.DAY_OF_MONTH, 1);
        }
        for (String action : new String[] { Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_TIME_CHANGED,
                Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_TIME_CHANGED }) {
            rig.clearAlarmManager();
            rig.setAlarmTime(a, 1000); // the stored time no longer holds
            rig.app.sendBroadcast(new Intent(action));
            rig.drain();
            assertEquals(action, AlarmScheduler.getNextTriggerTime(a), rig.at("com.ralmetec.clock.ALARM_ALERT"));
            assertEquals(action, AlarmScheduler.getNextTriggerTime(a),
                    AlarmScheduler.getAlarm(rig.app.getContentResolver(), a.id).alarmTime);
            // Both sides are cut to whole seconds because the expected time still carries the
            // current milliseconds.
            assertEquals(action, defrag.getTimeInMillis() / 1000, rig.at("com.ralmetec.clock.action.DEFRAG_RECEIVER") / 1000);
        }
    }
}
