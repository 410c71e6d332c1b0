/*
 * Checks how AlarmCountdownService shows a countdown in its alarm's notification and keeps the
 * text fresh through ALARM_COUNTDOWN entries in AlarmManager. Tests start the service with an
 * alarm and a state extra, then read the notification text and count the scheduled refreshes.
 * State 1 starts or updates a countdown, and state 2 stops it, removing both its notification and
 * its own refresh.
 */
package com.ralmetec.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.util.AlarmScheduler;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmCountdownServiceTest {

    /**
     * Returns null when the alarm has no notification, which the tests read as the countdown
     * having ended.
     */
    static String text(EngineRig rig, int id) {
        Notification n = rig.notification(id);
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /**
     * Counts every scheduled AlarmManager entry whose saved intent carries the countdown action,
     * which gives one per running countdown.
     */
    static int refreshes(EngineRig rig) {
        int n = 0;
        for (ShadowAlarmManager.ScheduledAlarm s : shadowOf(rig.am).getScheduledAlarms()) {
            n += "com.ralmetec.clock.ALARM_COUNTDOWN".equals(shadowOf(s.operation).getSavedIntent().getAction()) ? 1 : 0;
        }
        return n;
    }

    /**
     * Start intent for the service: the alarm plus extra.state, used by the tests as 1 to run and
     * 2 to stop.
     */
    static Intent start(Alarm a, int state) {
        return new Intent().putExtra("intent.extra.alarm", a).putExtra("extra.state", state);
    }

    @Test
    public void aCountdownShowsItsTimeEachSecondUntilItRings() throws InterruptedException {
        EngineRig rig = new EngineRig();
        Alarm a = new Alarm();
        a.type = 10;
        a.minutes = 3; // seconds
        a.voiceType = 1;
        a.enabled = true;
        a.message = "tea";
        // Inserting the enabled countdown starts the service; its start intent is taken from the
        // rig and replayed into a built service.
        AlarmScheduler.insertAlarm(rig.app, a);
        rig.drain();
        Robolectric.buildService(AlarmCountdownService.class, rig.startedService(AlarmCountdownService.class)).create().startCommand(0, 1);

        Set<String> shown = new LinkedHashSet<>();
        // Runs at most 60 rounds and stops as soon as the notification goes; each round records
        // the text and moves the main looper on by a second.
        for (int i = 0; i < 60 && text(rig, a.id) != null; i++) {
            shown.add(text(rig, a.id));
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // At least two different texts prove the countdown ticks, and the last second must show
        // before it rings.
        assertTrue(shown.toString(), shown.size() >= 2 && shown.contains("tea: 01s left"));
        assertNull(text(rig, a.id));
    }

    @Test
    public void hoursLeftRefreshEachMinuteAndTheLastMinuteStillShows() {
        EngineRig rig = new EngineRig();
        ServiceController<AlarmCountdownService> service = Robolectric.buildService(AlarmCountdownService.class).create();
        Alarm a = new Alarm();
        a.id = 5;
        a.type = 10;
        a.message = "egg";
        // 60.5 s away shows as 1m00s; the half second is dropped.
        a.alarmTime = System.currentTimeMillis() + 60500;
        service.withIntent(start(a, 1)).startCommand(0, 1);
        assertEquals("egg: 1m00s left", text(rig, 5));

        // 2 h 30 min 30 s away shows only hours and minutes.
        a.alarmTime = System.currentTimeMillis() + (150 * 60 + 30) * 1000L;
        service.withIntent(start(a, 1)).startCommand(0, 2);
        assertEquals("egg: 2h30m left", text(rig, 5));
        // With 30 s left over beyond the shown minutes, the next refresh is armed no more than 30
        // s ahead.
        long wait = rig.at("com.ralmetec.clock.ALARM_COUNTDOWN") - System.currentTimeMillis();
        assertTrue(wait + "", wait > 0 && wait <= 30000);

        // Stopping removes both the text and the refresh, so rig.at returns -1.
        service.withIntent(start(a, 2)).startCommand(0, 3);
        assertNull(text(rig, 5));
        assertEquals(-1, rig.at("com.ralmetec.clock.ALARM_COUNTDOWN"));
    }

    @Test
    public void twoCountdownsEachKeepTheirMinuteRefresh() {
        EngineRig rig = new EngineRig();
        ServiceController<AlarmCountdownService> service = Robolectric.buildService(AlarmCountdownService.class).create();
        Alarm a = new Alarm();
        a.id = 5;
        a.type = 10;
        a.alarmTime = System.currentTimeMillis() + 150 * 60000L;
        Alarm b = new Alarm();
        b.id = 6;
        b.type = 10;
        b.alarmTime = System.currentTimeMillis() + 90 * 60000L;
        // Both countdowns end hours away, and each arms a refresh of its own.
        service.withIntent(start(a, 1)).startCommand(0, 1);
        service.withIntent(start(b, 1)).startCommand(0, 2);
        assertEquals(2, refreshes(rig));
        // stopping one leaves the other's refresh armed
        service.withIntent(start(a, 2)).startCommand(0, 3);
        assertEquals(1, refreshes(rig));
    }
}
