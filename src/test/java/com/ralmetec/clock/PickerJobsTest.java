/*
 * Drives the alarm editor through its three pickers under Robolectric: a date picker, a ringtone
 * picker and a title editor with tags. Each test opens SetAlarmActivity on a prepared alarm,
 * clicks the field that starts a picker for result, and builds the picker from the captured
 * intent. It then works the picker's views and hands the picker's result back to the editor
 * through save. The stored alarm is read back from the content resolver to prove the pick reached
 * storage. The ringtone test backs the "media" authority with the Media provider, so the lists
 * show known rows.
 */
package com.ralmetec.clock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.util.AlarmScheduler;
import com.ralmetec.clock.util.CalendarUtils;
import com.ralmetec.clock.view.DatePicker;
import com.ralmetec.clock.view.DxPreference;
import com.ralmetec.clock.view.TagView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The date picker, the ringtone picker and the title editor. */
@RunWith(RobolectricTestRunner.class)
public class PickerJobsTest {

    /** Stands in for the media store: two system tones and one song. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Builds every row from the requested columns. The "_id" column gets the 1-based row
         * number and every other column gets the title, so any projection the picker asks for is
         * filled.
         */
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            // The URI picks the list: one containing "internal" gets the two tones, and any other
            // gets the song only when the selection mentions is_music. Otherwise the cursor is
            // empty.
            String[] titles = uri.toString().contains("internal") ? new String[] { "Beep", "Chime" }
                    : where != null && where.contains("is_music") ? new String[] { "Song" } : new String[0];
            for (int i = 0; i < titles.length; i++) {
                Object[] row = new Object[columns.length];
                for (int j = 0; j < columns.length; j++) {
                    // For example, Chime is row 1 and gets _id 2, which is why the ringtone test
                    // sets its alert to .../internal/audio/media/2.
                    row[j] = columns[j].equals("_id") ? (Object) (i + 1) : titles[i];
                }
                c.addRow(row);
            }
            return c;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Every test alarm starts at 8:15, enabled, with the default alarm alert. The type is left to
     * the caller, so the date test can use a type that carries a date.
     */
    static Alarm alarm(int type) {
        Alarm alarm = new Alarm();
        alarm.type = type;
        alarm.hour = 8;
        alarm.minutes = 15;
        alarm.enabled = true;
        alarm.alert = Settings.System.DEFAULT_ALARM_ALERT_URI;
        return alarm;
    }

    /**
     * The alarm goes in under the extra key that save later reads back, and setup() runs the whole
     * create/start/resume cycle before the idle.
     */
    static SetAlarmActivity edit(Alarm alarm) {
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), SetAlarmActivity.class)
                .putExtra("intent.extra.alarm", alarm);
        SetAlarmActivity editor = Robolectric.buildActivity(SetAlarmActivity.class, edit).setup().get();
        CalendarJobsTest.idle(100);
        return editor;
    }

    /** Hands the picker's result back to the editor, saves, and returns the alarm it saved. */
    static Alarm save(SetAlarmActivity editor, ShadowActivity.IntentForResult req, Activity picker) {
        // Delivers exactly what the picker set, result code and data, as the result of the request
        // the editor made. The editor then handles it as a real picker return.
        shadowOf(editor).receiveResult(req.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        CalendarJobsTest.idle(100);
        editor.findViewById(R.id.alarm_save).performClick();
        CalendarJobsTest.idle(1000);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Alarm saved = shadowOf(editor).getResultIntent().getParcelableExtra("intent.extra.alarm");
        // Re-reads the alarm by id from storage instead of trusting the parcel in the result
        // intent. Assertions on the returned alarm therefore prove the change was persisted.
        return AlarmScheduler.getAlarm(editor.getContentResolver(), saved.id);
    }

    /** Taps a day of a calendar list as a finger does. */
    static void tapDay(ListView list, Calendar day) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each week row's first day is read from its private rowStart field by reflection, so
            // renaming that field breaks this helper.
            Calendar start = ReflectionHelpers.getField(row, "rowStart");
            // Dividing by a whole day and rounding absorbs daylight-saving shifts. For example, a
            // 23-hour gap gives 0.958, which rounds to 1 day.
            long d = Math.round((CalendarUtils.startOfDay(day).getTimeInMillis()
                    - CalendarUtils.startOfDay(start).getTimeInMillis()) / 86400000.0);
            if (d >= 0 && d < 7) {
                // Aims at the centre of column d among seven equal columns. For example, a 700 px
                // row and d = 3 give x = 350, and y is the row's vertical middle.
                float x = (d + 0.5f) * row.getWidth() / 7, y = row.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                // A DOWN and an UP 50 ms apart at the same point make a tap rather than a drag or
                // a long press.
                row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                CalendarJobsTest.idle(500);
                return;
            }
        }
        // Reached only when no visible row spans the day, so a date scrolled out of the list fails
        // the test instead of tapping the wrong cell.
        fail("not shown: " + day.getTime());
    }

    @Test
    public void datePickerOpensWithTheAlarmDateAndThePickReachesTheAlarm() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 10);
        Alarm alarm = alarm(1);
        alarm.date = Alarm.toMillis(day);
        // 8 h 15 min is 495 minutes, so alarmTime lies 29,700,000 ms after the alarm's date.
        alarm.alarmTime = alarm.date + (8 * 60 + 15) * 60000L;
        SetAlarmActivity editor = edit(alarm);
        editor.findViewById(R.id.set_alarm_dateselect).performClick();
        ShadowActivity.IntentForResult req = shadowOf(editor).getNextStartedActivityForResult();
        DatePickerActivity picker = Robolectric.buildActivity(DatePickerActivity.class, req.intent).setup().get();
        CalendarJobsTest.idle(200);
        DatePicker spinners = (DatePicker) picker.findViewById(R.id.date_picker);
        // The spinners must open on the alarm's own date, ten days out, not on today.
        assertArrayEquals(new int[] { day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE) },
                new int[] { spinners.getYear(), spinners.getMonth(), spinners.getDayOfMonth() });

        Calendar picked = (Calendar) day.clone();
        picked.add(Calendar.DATE, 3);
        // Picks three days after the preset date by touch on the calendar weeks, then confirms
        // with the calendar layout's positive button.
        tapDay(CalendarJobsTest.weeks(picker), picked);
        picker.findViewById(R.id.calendar_layout).findViewById(android.R.id.button1).performClick();
        assertEquals(Alarm.toMillis(picked), save(editor, req, picker).date);
    }

    @Test
    public void ringtonePickerListsTonesAndMusicAndThePickReachesTheAlarm() {
        Robolectric.setupContentProvider(Media.class, "media");
        // Gives every source a 1000 ms duration and no preparation delay, so previews in the
        // picker can be prepared in the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Alarm alarm = alarm(0);
        alarm.alert = Uri.parse("content://media/internal/audio/media/2");
        SetAlarmActivity editor = edit(alarm);
        editor.findViewById(R.id.set_alarm_ring).performClick();
        ShadowActivity.IntentForResult req = shadowOf(editor).getNextStartedActivityForResult();
        RingtonePickerActivity picker = Robolectric.buildActivity(RingtonePickerActivity.class, req.intent).setup().get();
        CalendarJobsTest.idle(100);
        ListView tones = (ListView) picker.findViewById(R.id.list1);
        ListView music = (ListView) picker.findViewById(R.id.list2);
        // "Silent" is not served by Media, so the picker adds it first. That puts Beep at 1 and
        // Chime at 2.
        assertEquals("Silent|Beep|Chime|", VoiceMemoJobsTest.texts(tones));
        // Position 2 is Chime, the tone with _id 2 that the alert names, so the picker preselects
        // the current alert.
        assertEquals(2, tones.getCheckedItemPosition());

        picker.findViewById(R.id.btn_select_media).performClick();
        CalendarJobsTest.idle(100);
        assertEquals("Song|", VoiceMemoJobsTest.texts(music));
        // Clicks the first music row at position 0 with id 1, the _id Media gave Song.
        music.performItemClick(music.getChildAt(0), 0, 1);
        CalendarJobsTest.idle(500);
        picker.findViewById(android.R.id.button1).performClick();
        // The picked song is expected back as its external media URI built from _id 1.
        assertEquals(Uri.parse("content://media/external/audio/media/1"), save(editor, req, picker).alert);
    }

    /**
     * Walks two levels under R.id.content, treating each child as a row of tags and each
     * grandchild as a TagView. Any other kind of view there would throw ClassCastException.
     */
    static List<TagView> tags(Activity a) {
        List<TagView> out = new ArrayList<>();
        ViewGroup rows = (ViewGroup) a.findViewById(R.id.content);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                out.add((TagView) row.getChildAt(j));
            }
        }
        return out;
    }

    static String tagTitles(Activity a) {
        StringBuilder b = new StringBuilder();
        for (TagView t : tags(a)) {
            // Each title is followed by '|', so an empty tag area gives "" and the order of tags
            // on screen is kept.
            b.append(t.getTitle()).append('|');
        }
        return b.toString();
    }

    /**
     * The request is returned through req[0] because the method already returns the editor
     * activity, and save later needs both.
     */
    static TitleEditActivity openTitleEditor(SetAlarmActivity editor, ShadowActivity.IntentForResult[] req) {
        editor.findViewById(R.id.set_alarm_title).performClick();
        req[0] = shadowOf(editor).getNextStartedActivityForResult();
        TitleEditActivity titles = Robolectric.buildActivity(TitleEditActivity.class, req[0].intent).setup().get();
        CalendarJobsTest.idle(200);
        return titles;
    }

    @Test
    public void titleEditorSetsTheTitleAndAddsPicksAndRemovesTags() throws Exception {
        Alarm alarm = alarm(0);
        alarm.message = "Old";
        SetAlarmActivity editor = edit(alarm);
        ShadowActivity.IntentForResult[] req = new ShadowActivity.IntentForResult[1];
        TitleEditActivity titles = openTitleEditor(editor, req);
        assertEquals("Old", titles.titleInput.getText().toString());
        // Six tags are shown before any user tag exists.
        assertEquals("Get up|Work|Meeting|Medicine|Class|Birthday|", tagTitles(titles));
        File saved = titles.getFileStreamPath("tags.dat");

        // The spaces on both sides check that the tag is added trimmed, as "Gym".
        titles.titleInput.setText("  Gym ");
        titles.findViewById(R.id.btn_add_tag).performClick();
        CalendarJobsTest.idle(150);
        // The tag file is written on the handler held in AppInitializer's static field. Idling
        // that handler's looper runs the write before the file is read.
        android.os.Handler saver = ReflectionHelpers.getStaticField(com.ralmetec.clock.util.AppInitializer.class, "handler");
        shadowOf(saver.getLooper()).idle();
        CalendarJobsTest.idle(10);
        assertEquals("Get up|Work|Meeting|Medicine|Class|Birthday|Gym|", tagTitles(titles));
        // User tags are kept one per line in tags.dat, apart from the six shown at first.
        assertEquals("Gym\n", new String(Files.readAllBytes(saved.toPath())));

        TagView gym = tags(titles).get(6);
        // A long click comes before the click, and after both the Gym tag is gone from the screen
        // and from the file.
        gym.performLongClick();
        gym.performClick();
        CalendarJobsTest.idle(10);
        assertEquals("Get up|Work|Meeting|Medicine|Class|Birthday|", tagTitles(titles));
        assertEquals("", new String(Files.readAllBytes(saved.toPath())));

        // Index 2 is "Meeting", and clicking it is enough to make it the title that saving
        // returns.
        tags(titles).get(2).performClick();
        CalendarJobsTest.idle(10);
        titles.findViewById(R.id.save).performClick();
        assertEquals("Meeting", save(editor, req[0], titles).message);
    }

    @Test
    public void anEmptyTitleMakesNoTagAndFallsBackToTheDefault() {
        Alarm alarm = alarm(0);
        alarm.message = "Old";
        SetAlarmActivity editor = edit(alarm);
        ShadowActivity.IntentForResult[] req = new ShadowActivity.IntentForResult[1];
        TitleEditActivity titles = openTitleEditor(editor, req);
        // Whitespace alone counts as no name, so no tag is added and the no-name toast shows.
        titles.titleInput.setText("   ");
        titles.findViewById(R.id.btn_add_tag).performClick();
        assertEquals(editor.getString(R.string.eys_msg_tag_no_name), ShadowToast.getTextOfLatestToast());
        // "Work" is one of the tags already shown, so adding it gives the duplicate toast instead.
        titles.titleInput.setText("Work");
        titles.findViewById(R.id.btn_add_tag).performClick();
        assertEquals(editor.getString(R.string.eys_msg_tag_duplicate), ShadowToast.getTextOfLatestToast());

        titles.titleInput.setText("   ");
        // Saving a blank title returns an empty "title" extra, not the old "Old".
        titles.findViewById(R.id.save).performClick();
        assertEquals("", shadowOf(titles).getResultIntent().getStringExtra("title"));
        Alarm saved = save(editor, req[0], titles);
        // Either null or an empty message is accepted, and both must make the label fall back to
        // the default wake-up alarm text in the alarm and on the editor's title row.
        assertTrue(saved.message == null || saved.message.isEmpty());
        assertEquals(editor.getString(R.string.eys_new_wakeup_alarm), saved.getLabel(editor));
        assertEquals(editor.getString(R.string.eys_new_wakeup_alarm),
                ((DxPreference) editor.findViewById(R.id.set_alarm_title)).getText().toString());
    }
}
