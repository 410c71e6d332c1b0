/*
 * Checks voice memos against Robolectric shadows. External storage is mounted with space
 * registered, and every media file reports 3000 ms, so saved lengths come from that stub rather
 * than from how long the button is held. Tests press and hold the panel's record button with real
 * sleeps between looper idles, then read the app's memo list, an alarm's voice field or the
 * recordings list screen. memo() seeds stored memos with empty files, texts() flattens visible
 * labels for pattern matching, and confirm() presses a dialog's positive button and polls until
 * the delete task clears.
 */
package com.ralmetec.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.data.VoiceMemo;
import com.ralmetec.clock.util.AlarmScheduler;
import com.ralmetec.clock.util.VoiceMemoStore;
import com.ralmetec.clock.util.VoiceRecorder;
import com.ralmetec.clock.view.VoiceMemoView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;

/** Voice memos: recording and the recordings list. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMemoJobsTest {

    AlarmPanelActivity panel;

    @Before
    public void mountedCardAndPanel() {
        // Reports the external card as mounted, with 1000 blocks in total, free and available, for
        // any storage check the app makes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // every recording and memo file plays for 3 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        panel = Robolectric.setupActivity(AlarmPanelActivity.class);
        CalendarJobsTest.idle(3000);
    }

    /** The visible texts under v, each followed by '|'. */
    static String texts(View v) {
        // Any TextView subclass, buttons and checkboxes included, ends the descent here, and
        // hidden ones add nothing.
        if (v instanceof TextView) {
            return v.isShown() ? ((TextView) v).getText() + "|" : "";
        }
        StringBuilder b = new StringBuilder();
        // Because the instanceof test sits in the loop condition, a view that is neither a
        // TextView nor a ViewGroup contributes an empty string.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** Holds the record button for 1.3 s (the app reads the wall clock) and lets go. */
    void holdRecordButton() throws InterruptedException {
        View button = panel.findViewById(R.id.btn_record);
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t, and only the event time differs on the release.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        CalendarJobsTest.idle(1000);
        Thread.sleep(1300);
        // 2300 ms is the 1000 ms of looper idling plus the 1300 ms real sleep, so the release
        // carries the whole elapsed hold.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 2300, MotionEvent.ACTION_UP, 5, 5, 0));
        CalendarJobsTest.idle(1500);
    }

    @Test
    public void pressAndHoldRecordsAMemoStoredWithItsLength() throws Exception {
        holdRecordButton();
        CalendarJobsTest.idle(6000);
        ArrayList<VoiceMemo> memos = AlarmApp.getInstance().getVoiceMemos();
        assertEquals(1, memos.size());
        // 3000 is the length the media-info stub reports, not the time the button was held.
        assertEquals(3000, memos.get(0).length);
        assertTrue(memos.get(0).getFile().exists());
    }

    @Test
    public void recordingIsAddedToAnAlarm() throws Exception {
        holdRecordButton();
        panel.findViewById(R.id.btn_addto).performClick();
        ListView alarms = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        // Picks the row at position 1 with id 1, which is alarm 1 as read back below.
        alarms.performItemClick(alarms.getChildAt(1), 1, 1);
        Alarm alarm = AlarmScheduler.getAlarm(panel.getContentResolver(), 1);
        assertEquals("1.amr", alarm.voice);
        assertTrue(AlarmApp.getFile("1.amr").exists());
        CalendarJobsTest.idle(6000);
        // Once attached to the alarm, the recording is no longer counted among the memos.
        assertEquals(0, AlarmApp.getInstance().getVoiceMemos().size());
    }

    /** The platform's recorder, which refuses to stop before it has captured any audio. */
    @Implements(MediaRecorder.class)
    public static class NothingCapturedRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // Every stop call fails, as a recorder does when it is released before capturing any
            // audio.
            throw new RuntimeException("stop failed");
        }
    }

    @Test
    @Config(shadows = NothingCapturedRecorder.class)
    public void releasingRightAfterTheRecordingStartsSaysTooShort() {
        View button = panel.findViewById(R.id.btn_record);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        CalendarJobsTest.idle(1000);
        // Released after only the idled 1000 ms with no real sleep, unlike holdRecordButton.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("Recording too short", ((TextView) panel.findViewById(R.id.toast)).getText().toString());
    }

    static VoiceMemo memo(long date) throws Exception {
        VoiceMemo m = new VoiceMemo();
        m.date = date;
        m.length = 3000;
        VoiceMemoStore.insert(AlarmApp.getInstance(), m);
        // Fails if the file already exists; the file stays empty because playback length comes
        // from the media-info provider.
        assertTrue(m.getFile().createNewFile());
        return m;
    }

    /** Confirms the dialog and waits for the delete task. */
    static void confirm(RecordListActivity list) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(android.R.id.button1).performClick();
        // Allows at most 100 rounds of 10 ms real sleep plus 10 ms idling, about one second. If
        // the task is still pending after that, it returns without failing and leaves the caller's
        // asserts to decide.
        for (int i = 0; i < 100 && list.pendingTask != null; i++) {
            Thread.sleep(10);
            CalendarJobsTest.idle(10);
        }
    }

    @Test
    public void recordingsListGroupsByDayPlaysAndDeletes() throws Exception {
        long now = System.currentTimeMillis(), day = 86400000L;
        // The five memos fall into groups: now is Today, one day back is Yesterday, three days
        // back is Last 7 days, and 30 and 31 days back are both Earlier.
        VoiceMemo today = memo(now), older = memo(now - 3 * day);
        memo(now - day);
        memo(now - 30 * day);
        memo(now - 31 * day);
        panel.findViewById(R.id.btn_record_list).performClick();
        Intent started = shadowOf(panel).getNextStartedActivity();
        RecordListActivity list = Robolectric.buildActivity(RecordListActivity.class, started).setup().get();
        CalendarJobsTest.idle(100);
        String shown = texts(list.findViewById(R.id.list_content));
        assertTrue(shown, shown.matches("Total: 5\\|Today \\(1\\)\\|.*Yesterday \\(1\\)\\|.*Last 7 days \\(1\\)\\|.*Earlier \\(2\\)\\|.*"));

        // The last-7-days group holds only the three-day-old memo, so its first row is older.
        VoiceMemoView row = (VoiceMemoView) ((ViewGroup) list.findViewById(R.id.sevenday_body)).getChildAt(0);
        row.performClick();
        assertEquals(VoiceRecorder.STATE_PLAYING, list.player.getState());
        assertEquals(View.VISIBLE, row.findViewById(R.id.playing).getVisibility());

        // Tapping the indicator selects the row for the delete button.
        row.findViewById(R.id.indicator).performClick();
        list.findViewById(R.id.btn_delete).performClick();
        confirm(list);
        assertFalse(older.getFile().exists());
        // With its only memo gone, the whole last-7-days group is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.sevenday_layout).getVisibility());
        assertTrue(texts(list.findViewById(R.id.list_content)).startsWith("Total: 4|"));

        list.findViewById(R.id.btn_delete_all).performClick();
        confirm(list);
        assertFalse(today.getFile().exists());
        assertEquals(0, AlarmApp.getInstance().getVoiceMemos().size());
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_content).getVisibility());
    }
}
