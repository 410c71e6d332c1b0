/*
 * Tests the activity that answers the platform's set-alarm intent. It is built through create
 * only, and a drain lets the scheduler's background work finish. A request with hour, minutes and
 * message stores one enabled alarm, arms AlarmManager at the next 05:10, finishes and opens the
 * alarm panel. Sending the same request again with the skip-UI extra reuses and re-enables the
 * stored alarm and starts nothing. A request without an hour only opens the panel.
 */
package com.ralmetec.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.AlarmClock;

import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.util.AlarmScheduler;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HandleSetAlarmTest {

    static HandleSetAlarm request(Intent extras) {
        // The action is set on the given intent, and only onCreate runs, which is where the
        // request is handled.
        return Robolectric.buildActivity(HandleSetAlarm.class, extras.setAction(AlarmClock.ACTION_SET_ALARM)).create().get();
    }

    static Intent fiveTen() {
        return new Intent().putExtra(AlarmClock.EXTRA_HOUR, 5).putExtra(AlarmClock.EXTRA_MINUTES, 10)
                .putExtra(AlarmClock.EXTRA_MESSAGE, "pills");
    }

    @Test
    public void setAlarmMakesAnArmedAlarm() {
        EngineRig rig = new EngineRig();
        HandleSetAlarm handler = request(fiveTen());
        rig.drain();
        assertTrue(handler.isFinishing());
        // queryAlarms is called with true here; after the second request below, the same call
        // lists one alarm while the call with false lists none.
        ArrayList made = AlarmScheduler.queryAlarms(rig.app, -1, 0, 0, true);
        assertEquals(1, made.size());
        Alarm a = (Alarm) made.get(0);
        assertEquals("5:10 pills", a.hour + ":" + a.minutes + " " + a.message);
        // The armed trigger must equal the next 05:10 as Alarm.toCalendar works it out.
        assertEquals(Alarm.toCalendar(5, 10).getTimeInMillis(), rig.at("com.ralmetec.clock.ALARM_ALERT"));
        assertEquals(AlarmPanelActivity.class.getName(), shadowOf(handler).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSameRequestReusesItsAlarmAndNoHourOpensThePanel() {
        EngineRig rig = new EngineRig();
        request(fiveTen());
        // Turns the stored alarm off so that the repeated request can be seen switching it back on
        // rather than adding a second alarm.
        AlarmScheduler.setAlarmEnabledById(rig.app, ((Alarm) AlarmScheduler.queryAlarms(rig.app, -1, 0, 0, true).get(0)).id, false);
        // Empties the started-activity queue so that only the second request's launches are
        // checked below.
        while (shadowOf(rig.app).getNextStartedActivity() != null) {
            // the first request opened the panel
        }
        HandleSetAlarm again = request(fiveTen().putExtra(AlarmClock.EXTRA_SKIP_UI, true));
        rig.drain();
        assertEquals(1, AlarmScheduler.queryAlarms(rig.app, -1, 0, 0, true).size());
        assertEquals(0, AlarmScheduler.queryAlarms(rig.app, -1, 0, 0, false).size());
        // With the skip-UI extra, the handler starts no activity.
        assertEquals(null, shadowOf(again).getNextStartedActivity());

        // An intent without hour extras stores nothing new and only brings up the panel.
        HandleSetAlarm open = request(new Intent());
        assertEquals(AlarmPanelActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, AlarmScheduler.queryAlarms(rig.app, -1, 0, 0, true).size());
    }
}
