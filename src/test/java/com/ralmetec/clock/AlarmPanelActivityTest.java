/*
 * Opens the alarm list as the launcher would, without building a rig first. It checks that the
 * list shows the two seeded alarms, 07:30 then 09:30.
 */
package com.ralmetec.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmPanelActivityTest {

    @Test
    public void launcherListsTheStoredAlarms() {
        // Guards that Robolectric used the manifest's AlarmApp as the application class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AlarmApp);
        AlarmPanelActivity panel = Robolectric.setupActivity(AlarmPanelActivity.class);
        // Three seconds of looper time let posted work finish before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        ListView list = (ListView) panel.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Rows are read by position, so this check also fixes the order, with 07:30 first.
        assertEquals("07:30", ((TextView) list.getChildAt(0).findViewById(R.id.alarmlist_view_time)).getText().toString());
        assertEquals("09:30", ((TextView) list.getChildAt(1).findViewById(R.id.alarmlist_view_time)).getText().toString());
    }
}
