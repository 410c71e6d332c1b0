/*
 * Exercises the panel's settings tab end to end: each preference row, backup and restore to
 * external storage, the share and about entries, and the launcher shortcut. Each test starts from
 * Jobs.reset, opens the panel and its settings tab through settings(), and works rows by id
 * through tap. The controller and panel fields are shared between these helpers and replaced on
 * each settings() call. restart tears the panel down and reloads ScheduleSettings, so values can
 * be checked as read back from storage. Work that finishes off the main thread is awaited with
 * waitFor.
 */
package com.ralmetec.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;

import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.data.ScheduleSettings;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The settings tab, backup and restore, share, shortcut and about. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class SettingsJobsTest {

    /**
     * Kept so restart can take the same activity through pause, stop and destroy.
     */
    private ActivityController<AlarmPanelActivity> controller;
    private AlarmPanelActivity panel;

    @Before
    public void setUp() throws Exception {
        Jobs.reset();
    }

    /** Opens the panel and goes to its settings tab with the list's settings button. */
    private View settings() {
        controller = Jobs.panel();
        panel = controller.get();
        Jobs.click(panel, R.id.btn_settings);
        PanelJobsTest.frames(panel);
        // The root view of a row in the settings tab is returned, and the scroll layout must be
        // showing, or the tab did not open.
        View tab = panel.findViewById(R.id.group_int_title).getRootView();
        assertTrue(panel.findViewById(R.id.scroll_layout).isShown());
        return tab;
    }

    private void tap(int id) {
        Jobs.click(panel, id);
    }

    private boolean checked(int id) {
        return ((com.ralmetec.clock.view.DxCheckPreference) panel.findViewById(id)).isChecked();
    }

    /** Ends the process: the panel goes, and the settings are read again from storage. */
    private void restart() {
        controller.pause().stop().destroy();
        // Zeroing autoSilence before load means the later check for 10 can only pass if load read
        // the value from storage.
        ScheduleSettings.autoSilence = 0;
        ScheduleSettings.load();
    }

    @Test
    public void eachGroupChangesWhatItNamesAndKeepsItAcrossARestart() {
        settings();
        // The group title toggles its content: the first tap hides it and the second shows it
        // again.
        tap(R.id.group_misc_title);
        assertEquals(View.GONE, panel.findViewById(R.id.group_misc_content).getVisibility());
        tap(R.id.group_misc_title);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.group_misc_content).getVisibility());

        ((SeekBar) panel.findViewById(R.id.seek_volume)).setProgress(1);
        tap(R.id.set_alarm_ring);
        Uri tone = Uri.parse("content://media/internal/audio/media/9");
        // Answers the ringtone picker the panel started with RESULT_OK and a picked URI, as if the
        // user chose tone 9.
        shadowOf(panel).receiveResult(shadowOf(panel).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        tap(R.id.pref_auto_silence);
        AlarmEditorTest.pick(3);
        tap(R.id.pref_snooze_duration);
        AlarmEditorTest.pick(2);
        boolean[] before = new boolean[9];
        int[] checks = {R.id.pref_volume_step, R.id.pref_silent_mode, R.id.pref_vibrate, R.id.pref_roam,
                R.id.pref_press_snooze, R.id.pref_turnover_snooze, R.id.pref_show_lunar, R.id.pref_auto_kill};
        // Each check's state is recorded before its tap, so the test holds whatever the defaults
        // are. After the restart every setting must be the opposite.
        for (int i = 0; i < checks.length; i++) {
            before[i] = checked(checks[i]);
            tap(checks[i]);
        }
        tap(R.id.pref_record_save_time);
        AlarmEditorTest.pick(2);
        assertTrue(Jobs.text(panel.getWindow().getDecorView(), R.id.txt_lunar_date).length() > 14);
        tap(R.id.pref_working_day);
        assertEquals(WorkingDayActivity.class.getName(), Jobs.started().getComponent().getClassName());
        // The working day screen is answered with a cancel and no data, and the test goes on
        // without any change from it.
        shadowOf(panel).receiveResult(shadowOf(panel).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        tap(R.id.pref_vacation);
        assertEquals("start_vacation", Jobs.started().getAction());
        assertEquals(tone.toString(), AlarmApp.preferences().getString("default_ringtone", ""));

        restart();
        // The picks made above are expected back from storage: index 3 of auto silence as 10,
        // index 2 of snooze as 20 and index 2 of record save time as 30.
        assertEquals(1, ScheduleSettings.alarmVolume);
        assertEquals(10, ScheduleSettings.autoSilence);
        assertEquals(20, ScheduleSettings.snoozeDuration);
        assertEquals(30, ScheduleSettings.recordSaveTime);
        boolean[] after = {ScheduleSettings.volumeStepUp, ScheduleSettings.alarmInSilentMode, ScheduleSettings.vibrate,
                ScheduleSettings.roamEnable, ScheduleSettings.volumeButtonSetting, ScheduleSettings.turnoverSnooze,
                ScheduleSettings.showLunar, ScheduleSettings.autoKill};
        for (int i = 0; i < checks.length; i++) {
            assertEquals(!before[i], after[i]);
        }
        settings();
        assertEquals(1, ((SeekBar) panel.findViewById(R.id.seek_volume)).getProgress());
        assertEquals("After 10 minutes", AlarmEditorTest.value(panel, R.id.pref_auto_silence));
        // before[7] is pref_auto_kill, the last entry of checks.
        assertEquals(!before[7], checked(R.id.pref_auto_kill));

        // a disabled check keeps its value when its box is tapped
        View autoKill = panel.findViewById(R.id.pref_auto_kill);
        autoKill.setEnabled(false);
        autoKill.findViewById(R.id.check).performClick();
        assertEquals(!before[7], checked(R.id.pref_auto_kill));
    }

    @Test
    public void backupWritesTheFileAndRestoreBringsAlarmsAndSettingsBack() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers block counts for the external storage directory, so storage statistics read
        // there return 100000 total and 50000 free blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Alarm kept = Jobs.alarm(0, 6, 40, 127, true);
        ScheduleSettings.snoozeDuration = 30;
        ScheduleSettings.save(true);
        settings();
        tap(R.id.pref_backup);
        // In the backup menu, index 0 is backup and index 1 is restore, as the later picks use
        // them.
        AlarmEditorTest.pick(0);
        File file = new File(Environment.getExternalStorageDirectory(), ".eys_dclk/backup/eys_dclk.backup");
        waitFor(() -> Jobs.text(panel.findViewById(R.id.pref_backup), R.id.summary).startsWith("Last backup: "));
        JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // The backup's JSON holds an "alarms" array whose first entry carries the kept alarm's
        // _id, and a "settings" object with snooze_duration.
        assertEquals(kept.id, json.getJSONArray("alarms").getJSONObject(0).getInt("_id"));
        assertEquals(30, json.getJSONObject("settings").getInt("snooze_duration"));
        assertEquals(panel.getString(R.string.eys_backup_success), PanelJobsTest.toast(panel));
        // the backup's time is still shown after the app restarts
        restart();
        settings();
        assertTrue(Jobs.text(panel.findViewById(R.id.pref_backup), R.id.summary).startsWith("Last backup: "));

        // After the backup the kept alarm is deleted, another alarm is added and the snooze
        // duration is changed, so a restore has to undo all three.
        com.ralmetec.clock.util.AlarmScheduler.deleteAlarm(panel, kept);
        Jobs.alarm(1, 11, 0, 0, true);
        tap(R.id.pref_snooze_duration);
        AlarmEditorTest.pick(0);
        Jobs.idle(500);
        tap(R.id.pref_backup);
        AlarmEditorTest.pick(1);
        waitFor(() -> "30 minutes".equals(AlarmEditorTest.value(panel, R.id.pref_snooze_duration)));
        assertEquals(30, ScheduleSettings.snoozeDuration);
        assertEquals(6, Jobs.stored(kept.id).hour);
        // Only one alarm is left, so the restore replaced the alarm list rather than merging the
        // backup into it.
        assertEquals(1, panel.alarmList.size());
    }

    @Test
    public void restoreWithoutABackupSaysSo() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Alarm kept = Jobs.alarm(0, 6, 40, 127, true);
        settings();
        tap(R.id.pref_backup);
        AlarmEditorTest.pick(1);
        // With no backup file the restore shows its no-sdcard toast and leaves the stored alarm as
        // it was.
        waitFor(() -> panel.getString(R.string.eys_restore_no_sdcard).equals(PanelJobsTest.toast(panel)));
        assertEquals(6, Jobs.stored(kept.id).hour);
    }

    @Test
    public void restoreFromACutShortBackupKeepsTheAlarms() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Alarm kept = Jobs.alarm(0, 6, 40, 127, true);
        File file = new File(Environment.getExternalStorageDirectory(), ".eys_dclk/backup/eys_dclk.backup");
        file.getParentFile().mkdirs();
        // The file stops in the middle of the first alarm object, so its JSON cannot be parsed.
        Files.write(file.toPath(), "{\"alarms\":[{\"_id\":".getBytes("UTF-8"));
        settings();
        tap(R.id.pref_backup);
        AlarmEditorTest.pick(1);
        waitFor(() -> panel.getString(R.string.eys_restore_fail).equals(PanelJobsTest.toast(panel)));
        assertEquals(6, Jobs.stored(kept.id).hour);
        // A failed parse shows the failure toast and leaves both the stored alarm and the panel's
        // list untouched.
        assertEquals(1, panel.alarmList.size());
    }

    @Test
    public void shareSendsItsTextTheShortcutIsOfferedOnceAndAboutOpens() {
        settings();
        List<Intent> sent = shadowOf(Jobs.app()).getBroadcastIntents();
        int shortcuts = 0;
        for (Intent i : sent) {
            // Counts install-shortcut broadcasts sent by the time the settings tab is open.
            // Exactly one must carry the "Clock" name and an intent for AlarmPanelActivity.
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                shortcuts++;
                assertEquals("Clock", i.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
                assertEquals(AlarmPanelActivity.class.getName(), ((Intent) i.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT))
                        .getComponent().getClassName());
            }
        }
        assertEquals(1, shortcuts);

        tap(R.id.pref_share);
        Intent share = Jobs.started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(panel.getString(R.string.eys_share_content), share.getStringExtra(Intent.EXTRA_TEXT));

        tap(R.id.pref_about_help);
        Intent about = Jobs.started();
        Activity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // The about text is the first child of the first view under the content frame.
        android.view.ViewGroup scroll = (android.view.ViewGroup) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        String text = ((android.widget.TextView) scroll.getChildAt(0)).getText().toString();
        assertTrue(text.startsWith(AlarmApp.appTitle()));
        assertFalse(screen.isFinishing());
    }

    interface Check {
        boolean ok();
    }

    /** Runs the main looper until the check holds, for at most ten seconds of background work. */
    static void waitFor(Check check) {
        // Each round idles the main looper for 50 ms and then sleeps 50 ms of real time, so
        // background threads can run. 200 rounds make at most ten seconds of sleep.
        for (int i = 0; i < 200 && !check.ok(); i++) {
            Jobs.idle(50);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt is rethrown as an AssertionError, which fails the test instead of
                // being swallowed.
                throw new AssertionError(e);
            }
        }
        // The check is evaluated once more here, so a condition that became true in the last round
        // still passes.
        assertTrue(check.ok());
    }
}
