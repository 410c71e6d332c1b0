/*
 * Exercises SetAlarmActivity as reached from AlarmPanelActivity. A test opens the panel, adds an
 * alarm from the menu or taps an existing row, works the editor's rows, list dialogs and result
 * screens, then saves and checks the stored alarm, the AlarmManager schedule and files on disk.
 * add and edit both end in editor, which takes the intent the panel started and keeps it in
 * editIntent so the panel can later receive the editor's result. Screens the editor starts for a
 * result are answered with answer, which must follow the click that started them; list entries are
 * chosen with pick and confirmations accepted with Jobs.ok. Jobs is reset before every test.
 */
package com.ralmetec.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.data.ScheduleSettings;

import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Adding alarms from the panel's menu and editing them in SetAlarmActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class AlarmEditorTest {

    /**
     * The panel of the latest add or edit; editor reads the activity it started, and the first
     * test hands the editor's result back to it.
     */
    private AlarmPanelActivity panel;
    /**
     * The intent that started the editor, needed as the request when the panel receives the
     * editor's result.
     */
    private Intent editIntent;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so counts of stored alarms such as the one in only() start from
        // what the reset leaves.
        Jobs.reset();
    }

    /** Opens the panel and taps one entry of its add menu; returns the editor it opens. */
    private SetAlarmActivity add(int entry) {
        panel = Jobs.panel().get();
        // Opens the add menu; entry is the id of one of its items, such as R.id.new_wakeup.
        Jobs.click(panel, R.id.btn_add_clock);
        Jobs.click(panel, entry);
        return editor();
    }

    /** Opens the panel and taps the list row of the alarm; returns the editor it opens. */
    private SetAlarmActivity edit(Alarm a) {
        panel = Jobs.panel().get();
        ListView list = (ListView) panel.findViewById(android.R.id.list);
        // The alarm's index in alarmList is used as the row position; getChildAt only reaches rows
        // that are laid out, which the tall screen in @Config allows for.
        int pos = panel.alarmList.indexOf(a);
        list.performItemClick(list.getChildAt(pos), pos, pos);
        return editor();
    }

    private SetAlarmActivity editor() {
        // Takes the next activity the panel started for a result, which must be the editor; it is
        // consumed here, so a later call sees the one after it.
        editIntent = shadowOf(panel).getNextStartedActivityForResult().intent;
        SetAlarmActivity ed = Robolectric.buildActivity(SetAlarmActivity.class, editIntent).setup().get();
        // Moves the looper 200 ms on so work delayed from setup has run before the test touches
        // the editor.
        Jobs.idle(200);
        return ed;
    }

    /** Picks entry i of the list dialog on top. */
    static void pick(int i) {
        ListView lv = (ListView) Jobs.dialog().findViewById(android.R.id.list);
        // The row view comes from the adapter rather than getChildAt, so entries that are not laid
        // out can be picked too.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        Jobs.idle(100);
    }

    /** Taps "+" on the time picker's wheel: 0 hours, 2 minutes. */
    static void plus(Activity ed, int wheel) {
        // The picker's first child holds the wheels, and each wheel's first child is its plus
        // button.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) ed.findViewById(R.id.timepicker)).getChildAt(0);
        ((ViewGroup) wheels.getChildAt(wheel)).getChildAt(0).performClick();
        Jobs.idle(100);
    }

    /** Hands the editor the result of the screen it started last. */
    static void answer(Activity ed, Intent data) {
        // Passes the started-for-result intent so the editor matches the reply to its request; the
        // reply is always RESULT_OK.
        shadowOf(ed).receiveResult(shadowOf(ed).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        Jobs.idle(300);
    }

    /** Taps record, lets the recorder write the given number of bytes to tmp.amr, taps stop. */
    static void record(Activity ed, int bytes) throws Exception {
        // Every media source reports a 1000 ms length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Jobs.click(ed, R.id.btnRecord);
        // The bytes are written between the two taps, while recording runs, so the saved file
        // later has exactly this length.
        FileOutputStream out = new FileOutputStream(AlarmApp.getTempRecording());
        out.write(new byte[bytes]);
        out.close();
        Jobs.click(ed, R.id.btnRecord);
    }

    static String message() {
        // Text of the message in the dialog on top.
        return Jobs.text(Jobs.dialog().getWindow().getDecorView(), android.R.id.message);
    }

    static String value(Activity ed, int pref) {
        return Jobs.text(ed.findViewById(pref), R.id.value);
    }

    static boolean armedAt(long time) {
        // Matches only an exact trigger time among all entries in AlarmManager.
        for (ShadowAlarmManager.ScheduledAlarm s : shadowOf((AlarmManager) Jobs.app().getSystemService("alarm")).getScheduledAlarms()) {
            if (s.getTriggerAtMs() == time) {
                return true;
            }
        }
        return false;
    }

    static Alarm only() {
        // Fails unless exactly one alarm is stored.
        assertEquals(1, Jobs.stored().size());
        return Jobs.stored().get(0);
    }

    @Test
    public void addFromTheMenuSavesAnAlarmThatIsListedAndArmed() {
        SetAlarmActivity ed = add(R.id.new_wakeup);
        assertEquals("Wake-up alarm Settings", Jobs.text(ed.getWindow().getDecorView(), R.id.txt_title));
        // a new alarm rings the Settings' default ringtone, so it saves with no question
        Jobs.click(ed, R.id.alarm_save);
        assertTrue(ed.isFinishing());
        Alarm saved = only();
        // The saved alert is the settings ringtone, and that must not be null.
        assertEquals(ScheduleSettings.ringtoneUri, saved.alert);
        assertTrue(saved.alert != null);
        // A new wake-up alarm defaults to 08:30.
        assertEquals(8, saved.hour);
        assertEquals(30, saved.minutes);
        assertTrue(saved.enabled);
        assertTrue(armedAt(saved.alarmTime));

        // The panel gets the editor's result as it would on return, and its first row then shows
        // the new alarm at 08:30 and enabled.
        shadowOf(panel).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(ed).getResultIntent());
        Jobs.idle(500);
        View row = ((ListView) panel.findViewById(android.R.id.list)).getChildAt(0);
        assertEquals("08:30", Jobs.text(row, R.id.alarmlist_view_time));
        assertTrue(((android.widget.CheckBox) row.findViewById(R.id.alarmlist_view_enable)).isChecked());
    }

    @Test
    public void eachMenuEntryOpensItsType() {
        SetAlarmActivity ed = add(R.id.new_common);
        assertEquals("Alarm Settings", Jobs.text(ed.getWindow().getDecorView(), R.id.txt_title));
        // A plain alarm hides the sleep reminder and the tag picker.
        assertEquals(View.GONE, ed.findViewById(R.id.set_alarm_sleep).getVisibility());
        assertEquals(View.GONE, ed.findViewById(R.id.alarm_tag_picker).getVisibility());

        ed = add(R.id.new_countdown);
        assertEquals("Countdown Settings", Jobs.text(ed.getWindow().getDecorView(), R.id.txt_title));
        assertEquals(View.VISIBLE, ed.findViewById(R.id.alarm_tag_picker).getVisibility());
        // A countdown shows the tag picker and hides the first-set rows.
        assertEquals(View.GONE, ed.findViewById(R.id.first_set_layout).getVisibility());
        Jobs.click(ed, R.id.alarm_save);
        Alarm saved = only();
        assertEquals(10, saved.type);
        // The default countdown is stored as type 10 with minutes 120, armed more than 100 s
        // ahead.
        assertEquals(120, saved.minutes);
        assertTrue(saved.alarmTime > System.currentTimeMillis() + 100000L);
    }

    @Test
    public void saveAsksEachConfirmAndRefusesRepeatOnMissingRestDays() {
        Uri tone = Uri.parse("content://media/internal/audio/media/1");
        // An enabled 08:32 alarm, two minutes from the new wake-up default of 08:30, so that
        // saving the new one asks about similar alarms.
        Alarm twin = Jobs.alarm(0, 8, 32, 127, true);
        SetAlarmActivity ed = add(R.id.new_wakeup);
        // "Silent" picked: the save asks, and cancelling keeps the editor and stores nothing
        Jobs.click(ed, R.id.set_alarm_ring);
        // A null picked URI means Silent.
        answer(ed, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, (Uri) null));
        Jobs.click(ed, R.id.alarm_save);
        assertEquals(ed.getString(R.string.eys_confirm_save_silent_alarm), message());
        Jobs.dialog().cancel();
        Jobs.idle(100);
        assertFalse(ed.isFinishing());
        // Only the twin alarm is stored.
        assertEquals(1, Jobs.stored().size());

        // an enabled alarm within five minutes asks again; saved with the ringer silenced, it
        // offers to ring in silent mode
        Jobs.click(ed, R.id.set_alarm_ring);
        answer(ed, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        ((android.media.AudioManager) Jobs.app().getSystemService("audio")).setRingerMode(0);
        ScheduleSettings.alarmInSilentMode = false;
        Jobs.click(ed, R.id.alarm_save);
        assertEquals("1 similar alarms exist. Save anyway?", message());
        // Accepting stores the new alarm before the silent-mode offer appears.
        Jobs.ok();
        assertEquals(2, Jobs.stored().size());
        assertEquals(ed.getString(R.string.eys_msg_silence_alert), message());
        Jobs.ok();
        assertTrue(ScheduleSettings.alarmInSilentMode);
        assertTrue(ed.isFinishing());

        // a date already past asks to ring the next time instead
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        ed = edit(twin);
        Jobs.click(ed, R.id.set_alarm_repeat);
        // Entry 3 is the one-date repeat, which shows the date row used next.
        pick(3);
        Jobs.click(ed, R.id.set_alarm_dateselect);
        // The reply gives year, zero-based month and day in eys_dclk.extra.dates.
        answer(ed, new Intent().putExtra("eys_dclk.extra.dates", new int[] {
                yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DATE)}));
        Jobs.click(ed, R.id.alarm_save);
        assertTrue(message().startsWith("The alarm will next ring"));
        // After the past-date notice, two dialogs are accepted in turn.
        Jobs.ok();
        Jobs.ok();
        // The date moves forward, so the stored ring lies in the future.
        assertTrue(Jobs.stored(twin.id).alarmTime > System.currentTimeMillis());

        // rest days with none in the working-day pattern: only a toast
        ScheduleSettings.workingDays = new boolean[] {true, true, true, true, true, true, true};
        // The cache must be rebuilt before the new working-day pattern applies.
        ScheduleSettings.refreshCache(true);
        ed = edit(twin);
        Jobs.click(ed, R.id.set_alarm_repeat);
        // Entry 1 is rest days, refused here because every day is a working day.
        pick(1);
        Jobs.click(ed, R.id.alarm_save);
        assertEquals(ed.getString(R.string.eys_msg_no_rest_day_enable), Jobs.text(ed.getWindow().getDecorView(), R.id.toast));
        assertFalse(ed.isFinishing());
        // The twin keeps the date mode it was saved with before, so its days stay never.
        assertTrue(Jobs.stored(twin.id).daysOfWeek.isNever());
    }

    @Test
    public void editEachFieldThenSaveStoresTheChanges() throws Exception {
        Alarm a = Jobs.alarm(0, 7, 0, 127, true);
        SetAlarmActivity ed = edit(a);
        // Hour plus and minute plus turn 07:00 into 08:01.
        plus(ed, 0);
        plus(ed, 2);
        Jobs.click(ed, R.id.set_alarm_repeat);
        pick(3);
        assertEquals(View.VISIBLE, ed.findViewById(R.id.set_alarm_dateselect).getVisibility());
        Jobs.click(ed, R.id.set_alarm_dateselect);
        // peek leaves the intent queued, so answer can still take it below.
        Intent ask = shadowOf(ed).peekNextStartedActivityForResult().intent;
        DatePickerActivity picker = Robolectric.buildActivity(DatePickerActivity.class, ask).setup().get();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 3);
        ((com.ralmetec.clock.view.DatePicker) picker.findViewById(R.id.date_picker))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE), false);
        // The picker's confirm button sets its result, which is then handed to the editor.
        picker.findViewById(R.id.calendar_layout).findViewById(android.R.id.button1).performClick();
        answer(ed, shadowOf(picker).getResultIntent());
        assertEquals(Alarm.formatDate(day.getTimeInMillis()), value(ed, R.id.set_alarm_dateselect));

        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        Jobs.click(ed, R.id.set_alarm_ring);
        answer(ed, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        Jobs.click(ed, R.id.set_alarm_title);
        // The title screen is built from the queued intent; the padded entry is saved trimmed.
        TitleEditActivity title = Robolectric.buildActivity(TitleEditActivity.class,
                shadowOf(ed).peekNextStartedActivityForResult().intent).setup().get();
        ((android.widget.EditText) title.findViewById(R.id.title)).setText(" Gym ");
        title.findViewById(R.id.save).performClick();
        answer(ed, shadowOf(title).getResultIntent());
        Jobs.click(ed, R.id.set_alarm_snooze);
        // Entry 2 of the snooze list is stored as 20.
        pick(2);
        Jobs.click(ed, R.id.set_alarm_voicememo);
        // Entry 2 of the voice list is stored as voiceType 2.
        pick(2);
        Jobs.click(ed, R.id.set_alarm_sleep);
        pick(3);
        // Entry 3 means seven hours before the new 08:01, which gives 01:01.
        assertEquals("Remind at 01:01 (7 hours)", Jobs.text(ed.findViewById(R.id.set_alarm_sleep), R.id.summary));

        // Three bytes, the length checked later on the saved file.
        record(ed, 3);
        assertEquals(View.VISIBLE, ed.findViewById(R.id.set_alarm_btn_delete).getVisibility());

        // Preview starts AlarmAlertFullScreen with the alarm marked as demo.
        Jobs.click(ed, R.id.alarm_preview);
        Intent alert = Jobs.started();
        assertEquals(AlarmAlertFullScreen.class.getName(), alert.getComponent().getClassName());
        assertTrue(((Alarm) alert.getParcelableExtra("intent.extra.alarm")).demo);

        Jobs.click(ed, R.id.alarm_save);
        assertTrue(ed.isFinishing());
        Alarm saved = Jobs.stored(a.id);
        assertEquals(8, saved.hour);
        assertEquals(1, saved.minutes);
        assertTrue(saved.daysOfWeek.isNever());
        assertEquals(Alarm.formatDate(day.getTimeInMillis()), Alarm.formatDate(saved.date));
        assertEquals(tone, saved.alert);
        assertEquals("Gym", saved.message);
        assertEquals(20, saved.snooze);
        assertEquals(2, saved.voiceType);
        assertEquals(70, saved.flags & 0xFF);
        // On save the recording is kept under the alarm's id, as id.amr.
        assertEquals(a.id + ".amr", saved.voice);
        assertEquals(3, AlarmApp.getFile(saved.voice).length());
    }

    @Test
    public void eachRepeatModeIsStored() {
        Alarm a = Jobs.alarm(1, 7, 0, 0, true);
        // Each pair is a repeat-list entry and the days value expected for entries 2 and 3;
        // entries 0 and 1 are checked as working days and rest days instead.
        int[][] modes = {{0, 0}, {1, 0}, {2, 127}, {3, 0}};
        for (int[] mode : modes) {
            SetAlarmActivity ed = edit(a);
            Jobs.click(ed, R.id.set_alarm_repeat);
            pick(mode[0]);
            Jobs.click(ed, R.id.alarm_save);
            Alarm saved = Jobs.stored(a.id);
            assertEquals(mode[0] == 0, saved.daysOfWeek.isWorkingDays());
            assertEquals(mode[0] == 1, saved.daysOfWeek.isRestDays());
            if (mode[0] >= 2) {
                assertEquals(mode[1], saved.daysOfWeek.getDays());
            }
        }
        SetAlarmActivity ed = edit(a);
        Jobs.click(ed, R.id.set_alarm_repeat);
        // Entry 4 opens the day checklist; ticking rows 0 and 2 stores 5, one bit per ticked row
        // (1 + 4).
        pick(4);
        ListView days = (ListView) Jobs.dialog().findViewById(android.R.id.list);
        days.performItemClick(days.getChildAt(0), 0, 0);
        days.performItemClick(days.getChildAt(2), 2, 2);
        Jobs.ok();
        // Picking days hides the date row.
        assertEquals(View.GONE, ed.findViewById(R.id.set_alarm_dateselect).getVisibility());
        Jobs.click(ed, R.id.alarm_save);
        assertEquals(5, Jobs.stored(a.id).daysOfWeek.getDays());
    }

    @Test
    public void countdownPresetTagsAndStatusBarFlag() {
        // A disabled countdown stored with minutes 300.
        Alarm a = Jobs.alarm(10, 0, 300, 0, false);
        SetAlarmActivity ed = edit(a);
        // The second tag sets the title Nap and changes the stored value to 1200.
        Jobs.click(ed, R.id.second_tag);
        assertEquals("Nap", value(ed, R.id.set_alarm_title));
        Jobs.click(ed, R.id.set_alarm_statusbar);
        Jobs.click(ed, R.id.alarm_save);
        Alarm saved = Jobs.stored(a.id);
        assertEquals(1200, saved.minutes);
        assertEquals("Nap", saved.message);
        assertEquals(1, saved.voiceType);
        assertTrue(saved.enabled);
    }

    @Test
    public void aNewAlarmKeepsItsRecordingUnderItsOwnId() throws Exception {
        SetAlarmActivity ed = add(R.id.new_wakeup);
        // The recording is made before a new alarm has an id; the save files it under the id the
        // alarm then gets.
        record(ed, 1);
        Jobs.click(ed, R.id.alarm_save);
        Alarm saved = only();
        assertEquals(saved.id + ".amr", saved.voice);
        assertEquals(1, AlarmApp.getFile(saved.voice).length());
        // the alarm handed back to the panel names the same file
        Alarm result = shadowOf(ed).getResultIntent().getParcelableExtra("intent.extra.alarm");
        assertEquals(saved.voice, result.voice);
    }

    @Test
    public void backDiscardsTheRecordingAndSavesNothing() throws Exception {
        SetAlarmActivity ed = add(R.id.new_wakeup);
        record(ed, 1);
        // Back, with no save, deletes the temporary recording and stores nothing.
        ed.onBackPressed();
        Jobs.idle(100);
        assertFalse(AlarmApp.getTempRecording().exists());
        assertTrue(ed.isFinishing());
        assertEquals(0, Jobs.stored().size());
    }

    @Test
    public void deletingTheRecordingRemovesItsFileOnSave() throws Exception {
        Alarm a = Jobs.alarm(0, 7, 0, 127, true);
        // Gives the stored alarm a real recording file so the delete button shows.
        a.voice = a.id + ".amr";
        new FileOutputStream(AlarmApp.getFile(a.voice)).close();
        com.ralmetec.clock.util.AlarmScheduler.saveAlarm(Jobs.app(), a, false);
        SetAlarmActivity ed = edit(a);
        assertEquals(View.VISIBLE, ed.findViewById(R.id.set_alarm_btn_delete).getVisibility());
        Jobs.click(ed, R.id.set_alarm_btn_delete);
        Jobs.click(ed, R.id.alarm_save);
        // After delete and save, voice is empty and the file is gone.
        assertEquals("", Jobs.stored(a.id).voice);
        assertFalse(AlarmApp.getFile(a.voice).exists());
    }

    @Test
    public void emptyOrWrongEntriesAreIgnored() {
        Alarm a = Jobs.alarm(1, 7, 0, 0, true);
        SetAlarmActivity ed = edit(a);
        String date = value(ed, R.id.set_alarm_dateselect);
        Jobs.click(ed, R.id.set_alarm_dateselect);
        // A date array of only two values is ignored, and the old date stays.
        answer(ed, new Intent().putExtra("eys_dclk.extra.dates", new int[] {2030, 1}));
        assertEquals(date, value(ed, R.id.set_alarm_dateselect));
        Jobs.click(ed, R.id.set_alarm_title);
        // An empty title falls back to the default name.
        answer(ed, new Intent().putExtra("title", ""));
        assertEquals(ed.getString(R.string.eys_new_common_alarm), value(ed, R.id.set_alarm_title));
        Jobs.click(ed, R.id.set_alarm_ring);
        answer(ed, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, (Uri) null));
        assertEquals(ed.getString(R.string.eys_silent_alarm_summary), value(ed, R.id.set_alarm_ring));
        Jobs.click(ed, R.id.alarm_save);
        // Saving with a silent ring asks first; accepting stores a null alert.
        Jobs.ok();
        assertNull(Jobs.stored(a.id).alert);
    }

    @Test
    public void theBigSmallWeekHintCountsCalendarDaysAcrossTheClocksGoingForward() {
        TimeZone zone = TimeZone.getDefault(), summer = WorkingDaysTest.summerZone();
        // The default zone is global, so finally puts it back for later tests.
        TimeZone.setDefault(summer);
        try {
            LocalDate start = WorkingDaysTest.mondayBeforeClocksWentForward(summer);
            ScheduleSettings.workingType = 10; // big week first
            // The period starts at midnight on the Monday before the clocks went forward, so the
            // week count crosses a 23-hour day.
            ScheduleSettings.periodStartMillis = start.atStartOfDay(summer.toZoneId()).toInstant().toEpochMilli();
            SetAlarmActivity ed = edit(Jobs.alarm(0, 7, 0, 128, true));
            // WorkingDaysTest works out the current week in calendar days, and the repeat summary
            // must name that same week.
            String week = ed.getString(WorkingDaysTest.secondWeekSince(start, summer) ? R.string.eys_small_week : R.string.eys_big_week);
            assertEquals(ed.getString(R.string.eys_msg_current_biweek, week), Jobs.text(ed.findViewById(R.id.set_alarm_repeat), R.id.summary));
        } finally {
            TimeZone.setDefault(zone);
            ScheduleSettings.autoSilence = 0;
            ScheduleSettings.refreshCache(true);
        }
    }
}
