/*
 * Edits one alarm in a form whose layout changes with the alarm type: types 0 and 1 are clock
 * alarms set by hour and minute, and type 10 is a countdown kept as a number of seconds. loadAlarm
 * copies an Alarm into the fields and widgets. The preference, tag, time and recording listeners
 * then update those fields as the user edits, and buildAlarm turns them back into a fresh Alarm.
 * The save button runs checkOverdue, then checkSilentAlarm, then saveWithConfirm, and each dialog
 * is given a callback object to continue with. saveAlarm inserts a new alarm or re-enables an
 * existing one and puts the result into the activity result. The alarm field holds the alarm as
 * loaded or last saved, the other fields hold the edit in progress, and both go into the
 * saved-state bundle for restoreState.
 */
package ixsavel.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetec.clock.AlarmApp;
import com.ralmetec.clock.AlarmDateFormats;
import com.ralmetec.clock.DatePickerActivity;
import com.ralmetec.clock.R;
import com.ralmetec.clock.TitleEditActivity;
import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.data.AlarmDays;
import com.ralmetec.clock.data.ScheduleSettings;
import com.ralmetec.clock.util.Activatable;
import com.ralmetec.clock.util.AlarmScheduler;
import com.ralmetec.clock.util.CalendarUtils;
import com.ralmetec.clock.util.MiscTools;
import com.ralmetec.clock.util.NumberParser;
import com.ralmetec.clock.util.RecordStateListener;
import com.ralmetec.clock.util.RecordController;
import com.ralmetec.clock.util.ToastHelper;
import com.ralmetec.clock.view.DxCheckPreference;
import com.ralmetec.clock.view.DxDialogPreference;
import com.ralmetec.clock.view.DxPreference;
import com.ralmetec.clock.view.DxRingtonePreference;
import com.ralmetec.clock.view.DxScrollView;
import com.ralmetec.clock.view.DxTagPicker;
import com.ralmetec.clock.view.OnTagSelectedListener;
import com.ralmetec.clock.view.PreferenceChangeListener;
import com.ralmetec.clock.view.RepeatPreference;
import com.ralmetec.clock.view.TimePicker;

import java.io.File;
import java.util.Calendar;

public class AlarmEditFragment extends Fragment implements OnClickListener,
    Activatable, RecordStateListener, 
    PreferenceChangeListener, OnTagSelectedListener {

  /**
   * Request codes for startActivityForResult and the ringtone picker; onActivityResult dispatches
   * on them.
   */
  private final static int REQUEST_PICK_RINGTONE = 1001;
  private final static int REQUEST_PICK_DATE = 1002;
  private final static int REQUEST_PICK_TITLE = 1003;

  /**
   * True when the shown date came from alarm.nextCalendar rather than a stored date, and false
   * once the user picks a date.
   */
  boolean dateFromDefault;
  /**
   * Set to true only while loadAlarm or onTagSelected move the time picker themselves, and reset
   * right after.
   */
  boolean updatingTime = false;
  RecordController recordController;
  Activity activity;
  /**
   * The alarm as loaded or last saved. saveAlarm compares its voice with tempRecordName before
   * replacing it with the new alarm.
   */
  Alarm alarm;

  /**
   * Days taken from the loaded alarm, refreshed from the picker in onPause while the repeat row is
   * visible. onResume only rebuilds the repeat summary once this is non-null.
   */
  private AlarmDays daysOfWeek;
  private int alarmId;
  /**
   * For type 10, alarmHour, alarmMinute and alarmSecond together hold the countdown duration
   * rather than a time of day.
   */
  int alarmType;
  int alarmHour;
  int alarmMinute;
  private int alarmSecond;
  /**
   * Sleep setting for type 0, kept in the low 8 bits of Alarm.flags. The tens count whole hours,
   * and a nonzero ones digit adds half an hour (see updateSleepSummary).
   */
  private int sleepMinutes;
  private String alarmTitle;
  private String defaultTitle;
  private String repeatSummary;
  /**
   * Recording file name for this edit. It is "tmp.amr" for a new unsaved take, "___" while a
   * recording is in progress, "" after the delete button, or "<id>.amr" once saved.
   */
  private String tempRecordName;
  /**
   * Picked date for a one-time alarm; setDateMillis keeps it and the date row's text in step.
   */
  private long dateMillis;

  DxScrollView scrollView;
  /**Whole settings view*/
  private View settingsView;
  private View dateLine;

  /**First layout, hidden for countdown*/
  private View firstSetLayout;
  private View secondSetLayout;
  /**Third layout, record*/
  private View recordSetLayout;
  /**Tag picker for countdown*/
  private DxTagPicker tagPicker;
  private View tagSetLayout;

  private DxDialogPreference sleepPref; // sleep
  private DxDialogPreference repeatPref; // alarm repeat type
  private DxDialogPreference snoozePref; // snooze duration
  private View snoozeLine;
  private DxDialogPreference voiceMemoPref; // voice memo duration

  private DxRingtonePreference ringPref; // alarm ringtone
  private RepeatPreference repeatPicker;  //alert repeat days
  private DxPreference datePref;
  private DxPreference titlePref; // alarm title, or tag for countdown
  private TextView recordTitle;
  private DxCheckPreference statusBarPref; // alarm status bar 
  private View deleteButton; // record delete button
  private Button saveButton;
  private Button revertButton;
  private boolean initialized;
  private TimePicker timePicker;

  /**
   * Tasks are posted as numbered messages (0, 99, 101) to this handler rather than run inline.
   */
  private final Handler handler = new MainHandler(this);

  /**
   * Rebuilds the repeat choices and their text from daysOfWeek. Values are "0" never, "1" working
   * days, "2" rest days, "3" custom and "4" every day, and the same codes are read back in
   * onPreferenceChange.
   */
  private void updateRepeatSummary() {
    AlarmDays days = daysOfWeek;
    Resources res = getResources();
    String[] tips = res.getStringArray(R.array.repeat_entries);

    int workingDayType = ScheduleSettings.getWorkingType();
    // The first entry gets the working-day type name appended: 0 gives normal, 1 gives week, and
    // any other value gives period.
    tips[0] += " (" + (workingDayType == 0 ? 
        res.getString(R.string.eys_working_day_type_normal) : 
        workingDayType == 1 ? 
        res.getString(R.string.eys_working_day_type_week) : 
          res.getString(R.string.eys_working_day_type_period)) + ")";
    repeatPref.setEntries(tips, res.getStringArray(R.array.repeat_values));

    // The tests run in this order and the first match wins, so a day set that counts as working
    // days shows "1" even if it could match a later test.
    repeatPref.setValue(days.isWorkingDays() ? "1" :  
      (days.isRestDays() ? "2" :
      (days.isEveryDay() ? "4" : 
        (days.isAnyDaySet() ? "3" : "0"))));
    repeatPref.setText(days.describe(getActivity(), true));

    if (workingDayType == 1) {
      int weekStart = ScheduleSettings.getWorkingSubtype();
      Calendar cal = CalendarUtils.startOfDay(Calendar.getInstance());
      // move back to Monday
      cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7));

      // Counts whole days from the period start to this Monday, rounding so a one-hour clock shift
      // does not change the count. A remainder of 7 to 13 in a 14-day cycle is the second week, so
      // the big/small week is flipped; for example, 21 days gives 21 % 14 = 7 and flips it.
      if (Math.round((cal.getTimeInMillis() - ScheduleSettings.periodStartMillis) / 86400000.0) % 14L >= 7L)
        weekStart = weekStart == 1 ? 0 : 1;
      String filling;
      if (weekStart == 0)
        filling = getString(R.string.eys_big_week);
      else
        filling = getString(R.string.eys_small_week);
      repeatSummary = getString(R.string.eys_msg_current_biweek, filling);
    }
    else if (workingDayType == 2){
      ScheduleSettings.refreshCache(false);
      // A day bit of 1 is shown as a working day and anything else as a rest day, for both today
      // and tomorrow.
      boolean today = ScheduleSettings.dayBit(CalendarUtils.today()) == 1;
      boolean tom = ScheduleSettings.dayBit(CalendarUtils.tomorrow()) == 1;
      repeatSummary = getString(R.string.eys_msg_current_shifts, 
          getString(today ? R.string.eys_working_day : R.string.eys_rest_day),
          getString(tom ? R.string.eys_working_day : R.string.eys_rest_day));
    }
    else 
      repeatSummary = null;

    applyDayVisibility(days);
    // The biweek or shift summary is shown only when the repeat is working days.
    repeatPref.setSummary(days.isWorkingDays() ? repeatSummary : null);
  }

  /**
   * Builds a new Alarm from the form fields. enabled is always true. It is used by save, preview
   * and onSaveInstanceState, so it must not change the form.
   */
  private Alarm buildAlarm() {
    Alarm newAlarm = new Alarm();
    newAlarm.id = alarmId; 
    newAlarm.enabled = true;
    newAlarm.type = alarmType;
    if (alarmType == 10) {
      newAlarm.hour = 0; // all data to second part
      // A countdown keeps its whole duration as seconds in the minutes field, hour fixed at 0. For
      // example, 1 h 2 min 3 s stores 3723. loadAlarm splits it back the same way.
      newAlarm.minutes = alarmHour * 3600 + alarmMinute * 60 + alarmSecond;
      // For a countdown, voiceType carries the status-bar checkbox state, not a memo duration.
      // loadAlarm reads it back into statusBarPref.
      newAlarm.voiceType = statusBarPref.isChecked() ? 1 : 0;
      newAlarm.snooze = 0;
    }
    else {
      newAlarm.hour = alarmHour;
      newAlarm.minutes = alarmMinute;
      // An unparsable voice memo value falls back to 0, and a snooze value to 10.
      newAlarm.voiceType = NumberParser.parseInt(voiceMemoPref.getValue(), 0);
      newAlarm.snooze = NumberParser.parseInt(snoozePref.getValue(), 10); // minutes
    }
    newAlarm.daysOfWeek = repeatPicker.getDaysOfWeek();
    newAlarm.message = alarmTitle;
    newAlarm.alert = ringPref.getAlert();
    // The recording is attached only when isValidRecording accepts tempRecordName; otherwise voice
    // keeps its default.
    if (newAlarm.isValidRecording(tempRecordName))
      newAlarm.voice = tempRecordName;

    // Example: if dateMillis falls on some day and the time is 7:30, alarmTime becomes that day at
    // 07:30:00. Countdowns and alarms with repeat days skip this and store date 0.
    if (alarmType != 10 && newAlarm.daysOfWeek.isNever()) {
      // a one-time alarm rings on the picked date
      Calendar cal = Alarm.toCalendar(dateMillis);
      newAlarm.date = dateMillis;
      cal.set(Calendar.HOUR_OF_DAY, alarmHour);
      cal.set(Calendar.MINUTE, alarmMinute);
      cal.set(Calendar.SECOND, 0);
      newAlarm.alarmTime = cal.getTimeInMillis();
    }
    else
      newAlarm.date = 0;

    // set wake up sleep setting
    if (alarmType == 0) {
      // Shifting right then left by 8 clears the low byte and keeps the rest. For example, flags
      // 0x1234 becomes 0x1200, and sleepMinutes 25 then gives 0x1219.
      newAlarm.flags = newAlarm.flags >> 8 << 8;
      newAlarm.flags |= (sleepMinutes & 0xFF); // the last 8 bits
    }

    return newAlarm;
  }

  /**
   * Shared exit path: it stops the recorder, deletes the temp recording file if one exists, and
   * finishes the host activity. Revert, removeAlarm and confirmDiscard all end here.
   */
  final void discardRecording() {
    recordController.stop();
    initialized = false;

    File file = AlarmApp.getTempRecording();
    if (file.exists())
      file.delete();

    activity.finish();
  }

  /**
   * Deletes the alarm, then leaves the editor the way discardRecording does.
   */
  final void removeAlarm(Alarm a) {
    AlarmScheduler.deleteAlarm(activity, a);
    discardRecording();
  }

  final void confirmDiscard() {
    // It only discards straight away in normal ringer mode. In silent or vibrate mode a dialog is
    // shown instead, and SilenceCallback takes it from there.
    boolean normalMode = AlarmApp.getAudioManager().getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    if (normalMode)
      discardRecording();
    else {
      MiscTools.showSilenceAlertDialog(activity, new SilenceCallback(this));
    }
  }

  /**
   * Turns a trigger time into text such as days/hours/minutes from now.
   */
  static String formatCountdown(Context ctx, long triggerAt) {
    // The extra second pushes a time a fraction of a second short of a whole minute up to that
    // minute. For example, 2 h 4 min 59.7 s becomes 2 h 5 min 0.7 s and prints as 2 h 5 min.
    long diff = triggerAt - System.currentTimeMillis() + 1000;

    int units;
    long hour = diff / (1000 * 60 * 60);
    long minute = diff / (1000 * 60) % 60;
    long day = hour / 24, hourLeft = hour % 24;

    Resources res = ctx.getResources();
    String[] vals = new String[3];
    vals[0] = res.getQuantityString(R.plurals.days, (int) day, day);
    vals[1] = res.getQuantityString(R.plurals.minutes, (int) minute, minute);
    vals[2] = res.getQuantityString(R.plurals.hours, (int) hourLeft, hourLeft);
    // Bit mask of which units are nonzero: 1 for days, 2 for hours and 4 for minutes. It picks one
    // of eight alarm_set formats, and the arguments are always passed as days, hours, minutes. For
    // example, 1 day 0 h 30 min gives 1 | 4 = 5.
    units = (day > 0 ? 1 : 0) | (hourLeft > 0 ? 2 : 0) | (minute > 0 ? 4 : 0);

    return String.format(res.getStringArray(R.array.alarm_set)[units], vals[0], vals[2], vals[1]); 
  }

  void setDateMillis(long millis) {
    dateMillis = millis;
    datePref.setValue(Alarm.formatDate(millis));
  }

  /**
   * Works out the next trigger with the same scheduler rules used for saving, then toasts it with
   * the prefix.
   */
  public static void showScheduleToastFor(Context context, 
      int type, int hour, int minute, AlarmDays days, long dateMillis, 
      String prefixText) {
    Calendar cal = AlarmScheduler.computeAlarmCalendar(type, hour, minute, days, dateMillis);

    showScheduleToast(context, cal.getTimeInMillis(), prefixText);
  }

  public static void showScheduleToast(Context context, long millis, String prefixText) {
    ToastHelper.showMessage(context, prefixText + formatCountdown(context, millis), 
        Toast.LENGTH_LONG);
  }

  /**
   * With a null TextView the indicator goes on the voice memo preference; otherwise it is drawn as
   * the TextView's right-hand drawable.
   */
  private void setRecordIndicator(TextView tv, boolean enabled) {
    if (tv != null)
      tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 
          enabled ? R.drawable.eys_ic_recorded_s : 0, 
          0);
    else
      voiceMemoPref.setIndicator(enabled ? R.drawable.eys_ic_recorded_s : 0);
  }

  /**
   * The date row appears only when no repeat day is set. Snooze is hidden for a one-time type 1
   * alarm and for every countdown, and shown otherwise.
   */
  private void applyDayVisibility(AlarmDays days) {
    if (days.isNever()) {
      dateLine.setVisibility(View.VISIBLE);
      datePref.setVisibility(View.VISIBLE);
      if (alarmType == 1) {
        snoozePref.setVisibility(View.GONE); // no snooze for common type
        snoozeLine.setVisibility(View.GONE);
      }
      else {
        snoozePref.setVisibility(View.VISIBLE);
        snoozeLine.setVisibility(View.VISIBLE);
      }
    }
    else {
      dateLine.setVisibility(View.GONE);
      datePref.setVisibility(View.GONE);
      snoozePref.setVisibility(View.VISIBLE);
      snoozeLine.setVisibility(View.VISIBLE);
    }

    if (alarmType == 10) {
      snoozePref.setVisibility(View.GONE);
      snoozeLine.setVisibility(View.GONE);
    }
  }

  /**
   * Returns true when getOverdueTime is 0, so the caller may go on. Otherwise it shows a date
   * confirmation, returns false, and leaves any further step to AlarmClickCallback with the
   * pressed button.
   */
  private boolean checkOverdue(final Alarm a, View btn) {
    long millis = a.getOverdueTime();
    if (millis != 0) {
      final Calendar cal = Calendar.getInstance();
      cal.setTimeInMillis(millis);

      MiscTools.showDateConfirm(activity, R.string.eys_msg_overdue_save, 
          cal, new AlarmClickCallback(this, cal, btn));
      return false;
    }
    return true;
  }

  /**
   * Looks up and wires every widget, then calls restoreState last, because loading an alarm
   * touches all of these views.
   */
  private void initViews(View root, Bundle savedInstanceState) {
    settingsView = root.findViewById(R.id.set_alarm_main);
    firstSetLayout = root.findViewById(R.id.first_set_layout);
    secondSetLayout = root.findViewById(R.id.second_set_layout);
    recordSetLayout = root.findViewById(R.id.record_set_layout);
    tagSetLayout = root.findViewById(R.id.set_tag_layout);

    Resources res = getResources();
    snoozePref = (DxDialogPreference) settingsView.findViewById(R.id.set_alarm_snooze);
    snoozePref.setEntries(res.getStringArray(R.array.snooze_duration_entries), 
        res.getStringArray(R.array.snooze_duration_values));
    snoozeLine = settingsView.findViewById(R.id.set_alarm_snooze_line);

    repeatPicker = (RepeatPreference) settingsView.findViewById(R.id.set_alarm_dayofweek);
    repeatPicker.setOnPrefenceChangeListener(this);
    repeatPref = (DxDialogPreference) settingsView.findViewById(R.id.set_alarm_repeat);
    repeatPref.setOnPrefenceChangeListener(this);

    voiceMemoPref = (DxDialogPreference) settingsView.findViewById(R.id.set_alarm_voicememo);
    voiceMemoPref.setEntries(res.getStringArray(R.array.voicememo_entries), 
        res.getStringArray(R.array.voicememo_values));
    voiceMemoPref.setOnPrefenceChangeListener(this);

    sleepPref = (DxDialogPreference) settingsView.findViewById(R.id.set_alarm_sleep);
    sleepPref.setEntries(res.getStringArray(R.array.sleep_entries), 
        res.getStringArray(R.array.sleep_values));
    sleepPref.setOnPrefenceChangeListener(this);

    datePref = (DxPreference) settingsView.findViewById(R.id.set_alarm_dateselect);
    datePref.setOnClickListener(this);
    dateLine = settingsView.findViewById(R.id.set_alarm_dateselect_line);

    tagPicker = (DxTagPicker) settingsView.findViewById(R.id.alarm_tag_picker);
    tagPicker.setOnTagSelectedListener(this);

    titlePref = (DxPreference) settingsView.findViewById(R.id.set_alarm_title);
    titlePref.setOnClickListener(this);
    ringPref = (DxRingtonePreference) settingsView.findViewById(R.id.set_alarm_ring);
    ringPref.setPickerTarget(this, REQUEST_PICK_RINGTONE);

    statusBarPref = (DxCheckPreference) settingsView.findViewById(R.id.set_alarm_statusbar);
    statusBarPref.setValue(false);
    statusBarPref.setOnPrefenceChangeListener(this);

    recordTitle = (TextView) settingsView.findViewById(R.id.set_alarm_record_title);
    deleteButton = settingsView.findViewById(R.id.set_alarm_btn_delete);
    deleteButton.setOnClickListener(this);

    recordController = new RecordController(settingsView, activity);
    recordController.setListener(this);

    scrollView = (DxScrollView) settingsView.findViewById(R.id.scroll_layout);
    MotionCallback motionCallback = new MotionCallback(this);

    timePicker = (TimePicker) settingsView.findViewById(R.id.timepicker);
    timePicker.setOnTouchDownListener(motionCallback);
    timePicker.setOnTimeChangedListener(new TimeSetListener(this));

    saveButton = (Button) settingsView.findViewById(R.id.alarm_save);
    revertButton = (Button) settingsView.findViewById(R.id.alarm_revert);
    // Below API 11 the two fields trade views and labels, so saveButton refers to the alarm_revert
    // view. onClick matches these buttons by field and not by id, so the swapped roles carry
    // through.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
      Button tmp = saveButton;
      saveButton = revertButton;
      revertButton = tmp;
      MiscTools.swapButtonText(saveButton, revertButton);
    }

    saveButton.setOnClickListener(this);
    revertButton.setOnClickListener(this);

    settingsView.findViewById(R.id.alarm_preview).setOnClickListener(this);
    restoreState(savedInstanceState);
  }

  /**
   * Copies an alarm into the fields and widgets and sets which rows are visible for its type. It
   * must run after initViews, since every view reference is used here.
   */
  void loadAlarm(Alarm alarm) {
    alarmId = alarm.id;
    alarmTitle = alarm.message;
    defaultTitle = defaultTitleFor(alarm.type);

    titlePref.setValue(TextUtils.isEmpty(alarmTitle) ? defaultTitle : alarmTitle);

    alarmType = alarm.type;
    ringPref.setAlert(alarm.alert);

    if (alarm.type == 10) {
      // Splits the stored seconds back out. For example, 3723 gives 1 h, 2 min, 3 s.
      alarmHour = alarm.minutes / 3600;
      alarmMinute = alarm.minutes % 3600 / 60;
      alarmSecond = alarm.minutes % 60;

      updatingTime = true;
      timePicker.setIsSecondView(true);
      timePicker.setCurrentHour(alarmHour);
      timePicker.setCurrentMinute(alarmMinute);
      timePicker.setCurrentSecond(alarmSecond);
      updatingTime = false;

      statusBarPref.setValue(alarm.voiceType != 0);

      tagSetLayout.setVisibility(View.VISIBLE);
      firstSetLayout.setVisibility(View.GONE);
      recordTitle.setVisibility(View.GONE);
      recordSetLayout.setVisibility(View.GONE);

      statusBarPref.setVisibility(View.VISIBLE);
      tagPicker.setVisibility(View.VISIBLE);
    }
    else {
      alarmHour = alarm.hour;
      alarmMinute = alarm.minutes;

      updatingTime = true;
      timePicker.setIsSecondView(false);
      // The 12- or 24-hour display follows the system setting.
      timePicker.setIs24HourView(DateFormat.is24HourFormat(getActivity()));
      timePicker.setCurrentHour(alarmHour);
      timePicker.setCurrentMinute(alarmMinute);
      updatingTime = false;

      voiceMemoPref.setValue(String.valueOf(alarm.voiceType));
      // The memo indicator is shown when the stored memo duration is above 0.
      setRecordIndicator(null, alarm.voiceType > 0);

      tagSetLayout.setVisibility(View.GONE);
      firstSetLayout.setVisibility(View.VISIBLE);
      recordTitle.setVisibility(View.VISIBLE);
      recordSetLayout.setVisibility(View.VISIBLE);
      statusBarPref.setVisibility(View.GONE);

      snoozePref.setValue(String.valueOf(alarm.snooze));
      repeatPref.setVisibility(View.VISIBLE);
      tagPicker.setVisibility(View.GONE);
    }

    daysOfWeek = alarm.daysOfWeek;
    repeatPicker.setDaysOfWeek(alarm.daysOfWeek);
    tempRecordName = alarm.voice;

    // Only types 0 and 1 set the memo, sleep and snooze labels here. Type 10 takes neither branch
    // and relies on firstSetLayout being hidden above.
    if (alarm.type == 0) {
      // The sleep setting sits in the low byte of flags, the same byte buildAlarm writes.
      sleepMinutes = (int) (alarm.flags & 0xFF); // sleep setting
      sleepPref.setValue(Integer.toString(sleepMinutes));
      updateSleepSummary();

      settingsView.findViewById(R.id.set_alarm_voicememo_line).setVisibility(View.VISIBLE);
      voiceMemoPref.setVisibility(View.VISIBLE);
      settingsView.findViewById(R.id.set_alarm_sleep_line).setVisibility(View.VISIBLE);
      sleepPref.setVisibility(View.VISIBLE);
      repeatPref.setVisibility(View.VISIBLE);
      repeatPicker.setVisibility(View.GONE);
      snoozePref.setName(R.string.eys_wake_snooze_duration_title);
      snoozePref.setTitle(R.string.eys_wake_snooze_duration_title);
    }
    else if (alarm.type == 1) {
      settingsView.findViewById(R.id.set_alarm_voicememo_line).setVisibility(View.GONE);
      voiceMemoPref.setVisibility(View.GONE);
      settingsView.findViewById(R.id.set_alarm_sleep_line).setVisibility(View.GONE);
      sleepPref.setVisibility(View.GONE);
      repeatPref.setVisibility(View.VISIBLE);
      repeatPicker.setVisibility(View.GONE);
      snoozePref.setName(R.string.eys_snooze_duration_title);
      snoozePref.setTitle(R.string.eys_snooze_duration_title);
    }
    // This must come after daysOfWeek is assigned, because updateRepeatSummary reads that field.
    updateRepeatSummary();

    dateFromDefault = false;
    if (alarm.type != 10) {
      Calendar cal;
      // A stored date is used only if it is set and its alarmTime is still ahead. A one-time alarm
      // that has already passed, or a repeating one, shows its next occurrence instead and marks
      // the date as defaulted.
      boolean useFirst = alarm.date != 0 
        && alarm.alarmTime > System.currentTimeMillis();
      if (!useFirst) {
        dateFromDefault = true;
        cal = alarm.nextCalendar();
      }
      else
        cal = Alarm.toCalendar(alarm.date);
      
      setDateMillis(Alarm.toMillis(cal));

      // reset recording
      if (alarm.isValidRecording(tempRecordName)) {
        deleteButton.setVisibility(View.VISIBLE);
        setRecordIndicator(recordTitle, true);
        recordController.setFile(AlarmApp.getFile(tempRecordName));
      }
      else {
        deleteButton.setVisibility(View.INVISIBLE);
        setRecordIndicator(recordTitle, false);
        recordController.setFile(null);
      }
    }
    
    if (!initialized)
      initialized = true;

    scrollView.scrollTo(0, 0);
  }

  /**
   * Saves preAlarm, or the form's alarm when it is null, and returns the time from the scheduler.
   * An id of -1 means a new alarm, which is inserted; any other id is re-enabled.
   */
  long saveAlarm(Alarm preAlarm) {
    //save the alarm
    long time;
    Alarm newAlarm = preAlarm == null ? buildAlarm() : preAlarm;

    // When the saved alarm had a recording whose name differs from the current one (replaced, or
    // cleared to ""), its old file is deleted.
    if (alarm.hasRecording() && !alarm.voice.equals(tempRecordName)) {
      // the old record file should be removed
      AlarmApp.getFile(alarm.voice).delete();
    }

    if (newAlarm.id == -1) {
      time = AlarmScheduler.insertAlarm(activity, newAlarm);
      // The id on newAlarm after insertAlarm is copied back, so the recording is renamed from it.
      // For example, id 42 gives "42.amr".
      alarmId = newAlarm.id;
      if ("tmp.amr".equals(newAlarm.voice)) {
        tempRecordName = alarmId + ".amr";
        newAlarm.voice = tempRecordName;
        AlarmApp.saveTempRecording(tempRecordName);
      }
    }
    else {
      // move the temp record to the saved file
      if ("tmp.amr".equals(newAlarm.voice)) {
        tempRecordName = alarmId + ".amr";
        newAlarm.voice = tempRecordName;
        AlarmApp.saveTempRecording(tempRecordName);
      }
      time = AlarmScheduler.reenableAlarm(activity, newAlarm);
    }

    // update a copy of current alarm
    alarm = newAlarm;
    // The saved alarm goes back under "intent.extra.alarm", the same key restoreState reads from
    // the launching intent.
    Intent data = new Intent();
    data.putExtra("intent.extra.alarm", alarm);
    activity.setResult(Activity.RESULT_OK, data);

    return time;
  }

  /**
   * Types other than 0, 1 and 10 get the generic default label.
   */
  private String defaultTitleFor(int alarmType) {
    switch (alarmType) {
    case 0:
      return activity.getString(R.string.eys_new_wakeup_alarm);
    case 1:
      return activity.getString(R.string.eys_new_common_alarm);
    case 10:
      return activity.getString(R.string.eys_new_countdown_alarm);
    }
    return activity.getString(R.string.eys_default_label);
  }

  /**
   * It always returns false; the save continues in EditorSaveCallback once confirmSimilarAlarms is
   * done.
   */
  private boolean saveWithConfirm(final Alarm preAlarm) {
    AlarmApp.getInstance().confirmSimilarAlarms(activity, preAlarm, new EditorSaveCallback(this, preAlarm));
    return false; 
  }

  /**
   * A null alert is what marks the alarm as silent; any other alert returns false at once.
   */
  private boolean checkSilentAlarm(final Alarm alarm) {
    // Returns true when a silent-alarm confirmation was shown. The caller then skips
    // saveWithConfirm and EditorSaveCallback carries on.
    if (alarm.alert != null) 
      return false;
    else {
      AlarmApp.getInstance().showConfirm(activity, 
          R.string.eys_confirm_save_silent_alarm, new EditorSaveCallback(this, alarm));
      return true;
    }
  }

  /**
   * Acts only before the form is initialized. A null argument becomes a new enabled Alarm, and the
   * alarm is not loaded here but handed off through handler message 0.
   */
  public void setAlarm(Alarm a) {
    if (!initialized) {
      if (a == null) {
        a = new Alarm();
        a.enabled = true;
      }
      alarm = a;
      initialized = false;
      handler.sendEmptyMessage(0);
    }
  }

  /**
   * With a saved bundle, it restores the original alarm and reloads the in-progress edit. Without
   * one, the alarm comes from the launching intent's "intent.extra.alarm" extra.
   */
  private void restoreState(Bundle savedInstanceState) {
    if (savedInstanceState != null || activity == null) {
      Alarm a = savedInstanceState.getParcelable("originalAlarm");
      if (a != null)
        alarm = a;
      a = savedInstanceState.getParcelable("currentAlarm");
      if (a != null)
        loadAlarm(a);
      initialized = true;
    }
    else 
      setAlarm(activity.getIntent().getExtras().getParcelable("intent.extra.alarm"));
  }

  /**
   * The bedtime shown is the alarm time minus the tens as hours, minus 30 minutes if the ones
   * digit is nonzero, wrapped into one day. For example, 06:15 with 75 subtracts 7 h 30 min: h =
   * -1 and m = -15 become m = 45 and h = -2, then h = 22, giving "22:45".
   */
  final void updateSleepSummary() {
    if (sleepMinutes > 0) {
      int sleepRepeats = (sleepMinutes / 10);
      int h = alarmHour - sleepRepeats;
      int m = alarmMinute - ((sleepMinutes % 10) > 0 ? 30 : 0);
      if (m < 0) {
        m += 60;
        h--;
      }
      if (h < 0)
        h += 24;
      sleepPref.setSummary(getString(R.string.eys_sleep_alarm_hour_sum, 
          String.format("%02d:%02d", h, m), sleepPref.getText()));
    }
    else
      sleepPref.setSummary(getString(R.string.eys_sleep_alarm_none_sum));
  }

  @Override
  public boolean isActive() {
    // It posts message 99 and always reports the fragment as active.
    handler.sendEmptyMessage(99);
    return true;
  }

  @Override 
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.eys_set_alarm, container, false);
    initViews(root, savedInstanceState);
    return root;
  }

  /**
   * Stores the picked time and coalesces updates. A pending message 101 is dropped before a new
   * one is queued 50 ms later, so a quick run of changes leaves a single message.
   */
  public void setPickedTime(int h, int m, int s) {
    alarmHour = h;
    alarmMinute = m;
    alarmSecond = s;
    handler.removeMessages(101);
    handler.sendEmptyMessageDelayed(101, 50);
  }

  @Override
  public void onAttach(Activity activity) {
    // The activity reference is kept here because initViews, defaultTitleFor and the dialogs all
    // use it.
    this.activity = activity; 
    AlarmDateFormats.initFormats(activity);
    super.onAttach(activity);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The ringtone result is passed on whatever the result code, so the preference decides what to
    // do with a cancel.
    if (requestCode == REQUEST_PICK_RINGTONE) {
      ringPref.onPickerResult(requestCode, resultCode, data);
    }
    else if (requestCode == REQUEST_PICK_DATE && resultCode == Activity.RESULT_OK) {
      int[] dates = data.getIntArrayExtra("eys_dclk.extra.dates");
      if (dates != null && dates.length == 3) {
        // The picker's month is zero-based, like Calendar.MONTH in onClick, and toMillis is given
        // it plus one. For example, index 0 (January) becomes 1.
        long millis = Alarm.toMillis(
            dates[0], dates[1] + 1, dates[2], false);
        dateFromDefault = false;
        setDateMillis(millis);
      }
    }
    else if (requestCode == REQUEST_PICK_TITLE && resultCode == Activity.RESULT_OK) {
      alarmTitle = data.getStringExtra("title");
      // An empty title falls back to the type's default label for display, while alarmTitle stays
      // empty.
      titlePref.setValue(TextUtils.isEmpty(alarmTitle) ? defaultTitle : alarmTitle);
    }
  }

  @Override
  public void onTagSelected(int index, String title) {
    String[] values = getResources().getStringArray(R.array.system_countdown_values);
    // A value of -1 keeps the current duration, but the tag's title is still applied below.
    int totalSec = Integer.parseInt(values[index]);
    if (totalSec != -1) { 
      alarmHour = totalSec / 3600;
      alarmMinute = totalSec % 3600 / 60;
      alarmSecond = totalSec % 60;
    }
    updatingTime = true;
    timePicker.setCurrentHour(alarmHour);
    timePicker.setCurrentMinute(alarmMinute);
    timePicker.setCurrentSecond(alarmSecond);
    updatingTime = false;

    alarmTitle = title;
    titlePref.setValue(TextUtils.isEmpty(alarmTitle) ? defaultTitle : alarmTitle);
  }

  /**
   * Dispatches on which preference changed, compared by identity.
   */
  @Override
  public void onPreferenceChange(DxPreference pref, Object newValue) {
    if (pref == repeatPicker) {
      AlarmDays days = (AlarmDays) newValue;
      // The day picker's change is mirrored into the repeat row only while that row is visible.
      // Days that now match working or rest days are still shown as custom "3" or every day "4".
      if (repeatPref.getVisibility() == View.VISIBLE) {
        if (days.isEveryDay())
          repeatPref.setValue("4");
        else if (days.isNever())
          repeatPref.setValue("0");
        else
          repeatPref.setValue("3");

        repeatPref.setText(days.describe(getActivity(), true));
      }
      applyDayVisibility(days);
    }
    else if (pref == repeatPref) {
      AlarmDays days = repeatPicker.getDaysOfWeek();
      String selVal = repeatPref.getValue();
      // Choosing custom opens the day picker and meanwhile resets the value to match the current
      // days, so the row does not stay on "3" if the picker is dismissed.
      if (selVal.equals("3")) {
        repeatPicker.performClick();
        repeatPref.setValue(days.isWorkingDays() ? "1" : days.isRestDays() ? "2" : days.isEveryDay() ? "4" : days.isNever() ? "0" : "3");
      }
      else {
        // "0" clears every day and "4" sets 127, all seven day bits. The picker's AlarmDays is
        // changed in place through copyFrom or the setters.
        if (selVal.equals("0"))
          days.copyFrom(new AlarmDays(0));
        else if (selVal.equals("1"))
          days.setWorkingDays();
        else if (selVal.equals("4"))
          days.copyFrom(new AlarmDays(127));
        else if (selVal.equals("2")) {
          days.setRestDays();
          // Rest days are still applied, but a toast warns that the schedule has no non-working
          // day.
          if (!ScheduleSettings.hasNonWorkingDay()) {
            ToastHelper.showText(activity, R.string.eys_msg_no_rest_day, 
                Toast.LENGTH_SHORT);
          }
        }
      }

      repeatPref.setText(days.describe(getActivity(), true));
      repeatPref.setSummary(days.isWorkingDays() ? repeatSummary : null);
      applyDayVisibility(days);
    }
    else if (pref == voiceMemoPref) {
      int duration = NumberParser.parseInt(voiceMemoPref.getValue(), 0);
      // A toast warns when a memo duration is chosen but no voice memos exist; the choice is kept
      // anyway.
      if (duration > 0 && AlarmApp.getInstance().getVoiceMemos().size() == 0) {
        ToastHelper.showMessage(activity, getString(R.string.eys_no_playable_record), 
            Toast.LENGTH_SHORT);
      }
      setRecordIndicator(null, duration > 0);
    }
    else if (pref == sleepPref) {
      sleepMinutes = NumberParser.parseInt(sleepPref.getValue(), 0);
      updateSleepSummary();
    }
  }

  @Override
  public void onRecordStateChanged(int state) {
    // State 2 is ignored. State 1 marks "___", hides delete and clears the indicator. Any later
    // state while "___" is set switches to "tmp.amr" and shows the new take.
    if (state != 2) {
      if (state == 1) {
        tempRecordName = "___"; // flag for delete
        deleteButton.setVisibility(View.INVISIBLE);
        setRecordIndicator(recordTitle, false);
      }
      else if ("___".equals(tempRecordName)) {
        tempRecordName = "tmp.amr";
        deleteButton.setVisibility(View.VISIBLE);
        setRecordIndicator(recordTitle, true);
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Both the original alarm and the edit in progress are stored, so restoreState can rebuild
    // each one separately.
    outState.putParcelable("originalAlarm", alarm);
    outState.putParcelable("currentAlarm", buildAlarm());
  }

  @Override
  public void onResume() {
    super.onResume();

    // refresh the repeat preference text
    if (repeatPref != null && daysOfWeek != null 
        && repeatPref.getVisibility() == View.VISIBLE) {
      // Rebuilds the summary on return, since the working-day type or the period may have changed
      // meanwhile.
      updateRepeatSummary();
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    if (repeatPref != null && daysOfWeek != null 
        && repeatPref.getVisibility() == View.VISIBLE) {
      // Keeps the picker's days so updateRepeatSummary on resume shows the user's current choice.
      daysOfWeek = repeatPicker.getDaysOfWeek();
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (v == saveButton) {
      final Alarm a = buildAlarm();

      // Saving rest days is refused when the schedule has no non-working day. Otherwise the
      // overdue check, the silent check and then the similar-alarm check run, and each may stop
      // the chain and hand over to a dialog callback.
      if (!ScheduleSettings.hasNonWorkingDay() && a.daysOfWeek.isRestDays())
        ToastHelper.showText(activity, R.string.eys_msg_no_rest_day_enable, 
            Toast.LENGTH_SHORT);
      else if (checkOverdue(a, v)) { // check overdue time and save the alarm
        if (!checkSilentAlarm(a))
          saveWithConfirm(a);
      }
    }
    else if (v == revertButton) 
      discardRecording();
    else if (id == R.id.set_alarm_btn_delete) {
      recordController.stop();
      // An empty name no longer matches alarm.voice, so saveAlarm deletes the previously saved
      // file.
      tempRecordName = "";
      recordController.setFile(null);
      deleteButton.setVisibility(View.INVISIBLE);
      setRecordIndicator(recordTitle, false);
    }
    else if (v == titlePref) {
      Rect rect = new Rect();
      Point offset = new Point();
      titlePref.getGlobalVisibleRect(rect, offset);
      Intent tpIntent = new Intent(activity, TitleEditActivity.class);

      // Only the top of the title row's on-screen rectangle is passed, as "pos".
      int pos = rect.top;
      tpIntent.putExtra("pos", pos);
      tpIntent.putExtra("type", alarmType);
      tpIntent.putExtra("title", alarmTitle);

      startActivityForResult(tpIntent, REQUEST_PICK_TITLE);
    }
    else if (id == R.id.alarm_preview) {
      // Preview uses the same rest-day and overdue checks as save, but skips the silent and
      // similar-alarm confirmations.
      final Alarm a = buildAlarm();

      if (!ScheduleSettings.hasNonWorkingDay() && a.daysOfWeek.isRestDays())
        ToastHelper.showText(activity, R.string.eys_msg_no_rest_day_enable, 
            Toast.LENGTH_SHORT);
      else if (checkOverdue(a, v)) // check overdue time before simulate
        AlarmScheduler.showAlarmAlert(activity, a);
    }
    else if (v == datePref) {
      Intent intent = new Intent(activity, DatePickerActivity.class);
      // The current date is sent as year, zero-based month and day, the same layout
      // onActivityResult reads back.
      Calendar cal = Alarm.toCalendar(dateMillis);
      intent.putExtra("eys_dclk.extra.dates", new int[] { 
          cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 
          cal.get(Calendar.DAY_OF_MONTH) });
      startActivityForResult(intent, REQUEST_PICK_DATE);
    }
  }
}
