/*
 * Walks one alarm through insert, read, update and delete via AlarmScheduler and the content
 * resolver, starting from the two seeded alarms. Insert gives the new object its row id, and every
 * later lookup uses that id. After the delete, the full list is back to the seeded two.
 */
package com.ralmetec.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;

import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.util.AlarmScheduler;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmProviderTest {

    @Test
    public void storesAlarmsThroughTheProvider() {
        EngineRig rig = new EngineRig();
        ContentResolver cr = rig.app.getContentResolver();
        // With both filters at -1 every row is listed. queryAlarms returns a raw list, hence the
        // casts below.
        ArrayList seeded = AlarmScheduler.queryAlarms(rig.app, -1, -1, 0, false);
        assertEquals(2, seeded.size());
        Alarm work = (Alarm) seeded.get(0);
        Alarm rest = (Alarm) seeded.get(1);
        // 128 is the working-day mask and 256 the rest-day mask, as AlarmSchedulerTest uses them;
        // both seeded alarms snooze 10.
        assertEquals("7:30 128 10", work.hour + ":" + work.minutes + " " + work.daysOfWeek.getDays() + " " + work.snooze);
        assertEquals("9:30 256 10", rest.hour + ":" + rest.minutes + " " + rest.daysOfWeek.getDays() + " " + rest.snooze);

        Alarm a = new Alarm();
        a.hour = 6;
        a.minutes = 45;
        a.message = "run";
        a.voice = "tmp.amr";
        AlarmScheduler.insertAlarm(rig.app, a);
        // insertAlarm fills in a.id, which is why the stored row can be looked up by it.
        Alarm stored = AlarmScheduler.getAlarm(cr, a.id);
        assertEquals("run", stored.message);
        assertEquals(AlarmScheduler.getNextTriggerTime(a), stored.alarmTime);
        // A new alarm is stored disabled, yet its alarmTime is already set to the next trigger.
        assertFalse(stored.enabled);
        // the insert trigger names the recording after the row
        assertEquals(a.id + ".amr", stored.voice);

        stored.message = "walk";
        AlarmScheduler.saveAlarm(rig.app, stored, true);
        assertEquals("walk", AlarmScheduler.getAlarm(cr, a.id).message);
        // The 0, 0 filter is expected to match only the inserted alarm, not the seeded ones.
        assertEquals(1, AlarmScheduler.queryAlarms(rig.app, 0, 0, 0, false).size());

        AlarmScheduler.deleteAlarm(rig.app, stored);
        // A deleted row reads back as null.
        assertNull(AlarmScheduler.getAlarm(cr, a.id));
        assertEquals(2, AlarmScheduler.queryAlarms(rig.app, -1, -1, 0, false).size());
    }
}
