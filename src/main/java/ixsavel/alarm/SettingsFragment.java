/*
 * Shows the alarm settings panel and keeps its widgets and the static ScheduleSettings store in
 * step. loadSettings copies ScheduleSettings into the preference widgets and the volume bar while
 * saveEnabled is false. Any later change goes through onPreferenceChange or onProgressChanged to
 * saveSettings, which copies every widget back and saves at once. The views are built only once,
 * either directly in onCreateView or later through initViews into the placeholder layout, and the
 * created flag guards both paths. A receiver for the settings-changed action is registered in
 * onResume and unregistered in onPause, so it only listens while the fragment is resumed.
 */
package ixsavel.alarm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralmetec.appupdate.UpdateManager;
import com.ralmetec.clock.AboutActivity;
import com.ralmetec.clock.AlarmApp;
import com.ralmetec.clock.AlarmDateFormats;
import com.ralmetec.clock.AlarmPanelActivity;
import com.ralmetec.clock.UpdateActivity;
import com.ralmetec.clock.data.AlarmDays;
import com.ralmetec.clock.data.ScheduleSettings;
import com.ralmetec.clock.util.AlarmScheduler;
import com.ralmetec.clock.util.MiscTools;
import com.ralmetec.clock.util.NumberParser;
import com.ralmetec.clock.view.ClockDialog;
import com.ralmetec.clock.view.DxCheckPreference;
import com.ralmetec.clock.view.DxDialogPreference;
import com.ralmetec.clock.view.DxPreference;
import com.ralmetec.clock.view.DxRingtonePreference;
import com.ralmetec.clock.view.PreferenceChangeListener;

import ixsavel.compat.VibratorCompat;
import ixsavel.options.ComponentHolder;

import java.util.Calendar;

public class SettingsFragment extends BasePanelFragment implements View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener, PreferenceChangeListener {

    /**
     * Set in onAttach by casting the host; used for dialogs, toasts, broadcasts and launches, and
     * set back to null when createSettingsView finds no host.
     */
    AlarmPanelActivity activity;
    private SeekBar volumeSeekBar;
    private ImageView volumeIcon;
    private DxRingtonePreference alarmRingPref;
    private DxDialogPreference autoSilencePref;
    private DxCheckPreference volumeStepPref;
    private DxCheckPreference vibratePref;
    private DxCheckPreference silentModePref;

    private DxCheckPreference pressSnoozePref;
    private DxCheckPreference turnoverSnoozePref;
    private DxCheckPreference showLunarPref;
    private DxCheckPreference autoKillPref;

    private DxDialogPreference snoozeDurationPref;
    private DxPreference workingDayPref;

    DxPreference versionPref;
    private DxPreference backupPref;
    private DxDialogPreference recordSaveTimePref;
    private DxPreference sharePref;
    private DxPreference feedbackPref;
    private DxPreference vacationPref;
    private DxPreference aboutHelpPref;
    private DxCheckPreference roamPref;
    private DxDialogPreference sleepActionPref;
    private RelativeLayout layout;

    private TextView intTitle;
    private TextView alertTitle;
    private TextView snoozeTitle;
    private TextView miscTitle;
    private TextView aboutTitle;
    ScrollView scrollView;
    private View alertContent;

    private AudioManager audioManager;
    /**
     * Rebuilt on each loadSettings: entry i describes the day that is today plus i days, and its
     * length is ScheduleSettings.period.
     */
    private boolean[] weekFlags;
    AsyncTask asyncTask = null;
    /**
     * Cleared while loadSettings fills the widgets, so that listener callbacks fired during the
     * fill cannot copy half-filled widgets back into ScheduleSettings.
     */
    private boolean saveEnabled = true;
    Handler handler = new VersionHandler(this);

    /**
     * Only active between onResume and onPause.
     */
    private final BroadcastReceiver settingsReceiver = new SettingsChangeReceiver(this);

    /**
     * Does nothing until the views exist. It reloads ScheduleSettings and then pushes each value
     * into its widget.
     */
    final void loadSettings() {
        if (!created)
            return;

        saveEnabled = false;
        ScheduleSettings.load();
        // The progress must be set before updateVolumeIcon, which reads it back from the bar.
        volumeSeekBar.setProgress(ScheduleSettings.alarmVolume);
        updateVolumeIcon();

        alarmRingPref.setAlert(ScheduleSettings.ringtoneUri);

        // Dialog preferences hold string values that match the values arrays given to setEntries,
        // so the int is turned into text here, and saveSettings parses it back with 0 as the
        // fallback.
        autoSilencePref.setValue("" + ScheduleSettings.autoSilence);

        snoozeDurationPref.setValue("" + ScheduleSettings.snoozeDuration);

        turnoverSnoozePref.setValue(ScheduleSettings.turnoverSnooze);
        pressSnoozePref.setValue(ScheduleSettings.volumeButtonSetting);

        showLunarPref.setValue(ScheduleSettings.showLunar);
        autoKillPref.setValue(ScheduleSettings.autoKill);

        volumeStepPref.setValue(ScheduleSettings.volumeStepUp);

        silentModePref.setValue(ScheduleSettings.alarmInSilentMode);

        vibratePref.setValue(ScheduleSettings.vibrate);

        recordSaveTimePref.setValue("" + ScheduleSettings.recordSaveTime);

        roamPref.setValue(ScheduleSettings.roamEnable);

        // Matches createSettingsView, which hides this item on the same condition.
        if (AlarmApp.isAirplaneModeSupported()) {
            sleepActionPref.setValue("" + ScheduleSettings.sleepMode);
        }

        ScheduleSettings.refreshCache(false);
        String vacationSummary;
        // A positive start time means a vacation is set, and the summary then shows start and end
        // in month-day form; otherwise it shows the generic summary text.
        if (ScheduleSettings.vacationStartMillis > 0) {
            String dateFormat = AlarmDateFormats.monthDayFormat;
            vacationSummary = getString(ComponentHolder.strings.vacation_period,
                    new Object[] {
                            DateFormat.format(dateFormat, ScheduleSettings.vacationStartMillis),
                            DateFormat.format(dateFormat, ScheduleSettings.vacationEndMillis)
                    });

        } else
            vacationSummary = getString(ComponentHolder.strings.vacation_sum);

        // Html.fromHtml lets the summary strings carry markup.
        vacationPref.setSummary(Html.fromHtml(vacationSummary));

        // Working type 0 maps to the normal label, 1 to the week label, and any other value to the
        // period label.
        int workingType = ScheduleSettings.getWorkingType();
        workingDayPref.setValue((workingType == 0 ? ComponentHolder.strings.working_day_type_normal
                : ((workingType == 1) ? ComponentHolder.strings.working_day_type_week
                        : ComponentHolder.strings.working_day_type_period)));

        // The calendar starts at now and moves one day per index, so day i is flagged when the
        // working-day AlarmDays reports zero days until an alarm on it.
        weekFlags = new boolean[ScheduleSettings.period];
        AlarmDays alarmDays = new AlarmDays(0);
        alarmDays.setWorkingDays();
        Calendar calendar = Calendar.getInstance();
        for (int i = 0, n = weekFlags.length; i < n; i++) {
            if (alarmDays.daysUntilAlarm(calendar) == 0) {
                weekFlags[i] = true;
            }
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        updateVersionItem();
        String backupSummary;
        // The calendar has been moved forward by the loop, so it is reset to the backup time
        // before formatting; a value of 0 or less shows the never-backed-up text.
        if (ScheduleSettings.lastBackup > 0) {
            calendar.setTimeInMillis(ScheduleSettings.lastBackup);
            backupSummary = getString(ComponentHolder.strings.last_backup)
                    + DateFormat.format(AlarmDateFormats.fullTimeFormat, calendar);
        } else
            backupSummary = getString(ComponentHolder.strings.never_backup);

        backupPref.setSummary(backupSummary);
        // From here on, widget changes are saved again.
        saveEnabled = true;
    }

    /**
     * A positive AlarmScheduler.checkVersion result starts an UpdateCheckThread and shows the
     * new-version indicator with the plain version title. Any other result clears the indicator (0
     * means no drawable) and titles the item as a version check.
     */
    private void updateVersionItem() {
        versionPref.setSummary(getString(ComponentHolder.strings.version_sum,
                new Object[] {AlarmApp.appTitle()}));

        int version = AlarmScheduler.checkVersion(activity);
        if (version > 0) {
            new UpdateCheckThread(this).start();
            versionPref.setName(ComponentHolder.strings.version);

            versionPref.setIndicator(ComponentHolder.drawables.ic_new);
        } else {
            versionPref.setIndicator(0);
            versionPref.setName(ComponentHolder.strings.version_check);
        }

    }

    /**
     * The muted icon shows exactly when the bar is at 0; any value above 0 shows the normal one.
     */
    private void updateVolumeIcon() {
        volumeIcon.setImageResource((volumeSeekBar.getProgress() == 0) ? ComponentHolder.drawables.ic_volume_off
                : ComponentHolder.drawables.ic_volume_on);
    }

    /**
     * Builds a text-entry dialog with send and cancel buttons; FeedbackDialogCallback receives
     * both this fragment and the dialog.
     */
    private void showFeedbackDialog() {
        ClockDialog dialog = new ClockDialog(activity, ComponentHolder.layouts.edit_dialog);
        dialog.setTitle(ComponentHolder.strings.feedback);
        dialog.setPositiveButton(ComponentHolder.strings.send)
                .setNegativeButton(android.R.string.cancel).setHint(ComponentHolder.strings.feedback_hint);
        dialog.setCallback(new FeedbackDialogCallback(this, dialog));
        dialog.show();
    }

    /**
     * Two choices, backup at position 0 and restore at position 1, handled by
     * BackupDialogCallback.
     */
    private void showBackupDialog() {
        ClockDialog dialog = new ClockDialog(activity, 0);
        dialog.setItems(new String[] {getString(ComponentHolder.strings.backup),
                getString(ComponentHolder.strings.restore)}, 0, ComponentHolder.layouts.select_alarm_choice);
        dialog.setNegativeButton(android.R.string.cancel);
        dialog.setCallback(new BackupDialogCallback(this));
        dialog.show();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the update screen start in its own task; onClick calls this when
     * a newer version is known and a download is under way.
     */
    final void openUpdateActivity() {
        Intent i = new Intent(activity, UpdateActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction("com.ralmetec.clock.action.UPDATE");
        activity.startActivity(i);
    }

    /**
     * The toast goes out first, and the listener is then handed to the shared UpdateManager
     * instance.
     */
    private void startUpdateCheck() {
        UpdateListener updateListener = new UpdateListener(this);
        showToast(ComponentHolder.strings.toast_start_update);
        UpdateManager.getInstance(activity).addListener(updateListener, true);
    }

    /**
     * The toast names the app through the app_label string before MiscTools.checkForUpdates runs.
     */
    final void startDownloadApp() {
        showToast(getString(ComponentHolder.strings.toast_start_download, new Object[] {
                getString(ComponentHolder.strings.app_label)}));
        MiscTools.checkForUpdates(activity);
    }

    /**
     * Copies every widget into ScheduleSettings, not only the one that changed, marks the settings
     * dirty, then saves. It does nothing while saveEnabled is false. Dialog values that fail to
     * parse become 0.
     */
    private void saveSettings() {
        if (saveEnabled) {
            logDebug("to be saved");
            ScheduleSettings.settingsDirty = true;

            ScheduleSettings.autoSilence = NumberParser.parseInt(autoSilencePref.getValue(), 0);
            ScheduleSettings.snoozeDuration = NumberParser.parseInt(snoozeDurationPref.getValue(), 0);

            ScheduleSettings.ringtoneUri = alarmRingPref.getAlert();
            ScheduleSettings.alarmInSilentMode = silentModePref.isChecked();

            ScheduleSettings.volumeButtonSetting = pressSnoozePref.isChecked();
            ScheduleSettings.turnoverSnooze = turnoverSnoozePref.isChecked();
            ScheduleSettings.vibrate = vibratePref.isChecked();
            // onProgressChanged compares the bar against this stored value, so storing it here is
            // what stops a second save for the same position.
            ScheduleSettings.alarmVolume = volumeSeekBar.getProgress();

            ScheduleSettings.volumeStepUp = volumeStepPref.isChecked();
            ScheduleSettings.showLunar = showLunarPref.isChecked();
            ScheduleSettings.autoKill = autoKillPref.isChecked();
            ScheduleSettings.recordSaveTime = NumberParser.parseInt(recordSaveTimePref.getValue(), 0);
            ScheduleSettings.roamEnable = roamPref.isChecked();

            if (AlarmApp.isAirplaneModeSupported())
                ScheduleSettings.sleepMode = NumberParser.parseInt(sleepActionPref.getValue(), 0);
            // Written at once, so a change outlives the process even when the tab is not left.
            ScheduleSettings.save();
        }
    }

    /**
     * Needs both the cast host and getActivity(); without them it logs, clears activity and
     * returns the inflated view with nothing wired, and created stays false.
     */
    private synchronized View createSettingsView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(ComponentHolder.layouts.settings, container, false);

        if (activity != null && getActivity() != null) {
            intTitle = (TextView) v.findViewById(ComponentHolder.ids.group_int_title);
            intTitle.setOnClickListener(this);

            alertContent = v.findViewById(ComponentHolder.ids.group_alert_content);
            alertTitle = (TextView) v.findViewById(ComponentHolder.ids.group_alert_title);
            alertTitle.setOnClickListener(this);
            snoozeTitle = (TextView) v.findViewById(ComponentHolder.ids.group_snooze_title);
            snoozeTitle.setOnClickListener(this);
            miscTitle = (TextView) v.findViewById(ComponentHolder.ids.group_misc_title);
            miscTitle.setOnClickListener(this);
            aboutTitle = (TextView) v.findViewById(ComponentHolder.ids.group_about_title);
            aboutTitle.setOnClickListener(this);

            scrollView = (ScrollView) v.findViewById(ComponentHolder.ids.scroll_layout);

            // The bar runs from 0 to the voice-call stream's maximum, so alarmVolume is read and
            // written on that scale.
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            volumeSeekBar = (SeekBar) v.findViewById(ComponentHolder.ids.seek_volume);
            volumeSeekBar.setMax(maxVolume);
            volumeSeekBar.setOnSeekBarChangeListener(this);
            // A touch listener is added as well as the change listener; see onTouch for the
            // vibration and pager toggle on press and release.
            volumeSeekBar.setOnTouchListener(this);

            volumeIcon = (ImageView) v.findViewById(ComponentHolder.ids.volume_on);

            alarmRingPref = (DxRingtonePreference) v.findViewById(ComponentHolder.ids.set_alarm_ring);
            // 90 is the request code of the ringtone picker, see onActivityResult
            alarmRingPref.setPickerTarget(this, 90);

            autoSilencePref = (DxDialogPreference) v.findViewById(ComponentHolder.ids.pref_auto_silence);
            // Labels and values are parallel arrays: the label at index k shows for the value at
            // index k.
            autoSilencePref.setEntries(getResources().getStringArray(ComponentHolder.arrays.auto_silence_entries),
                    getResources().getStringArray(ComponentHolder.arrays.auto_silence_values));

            snoozeDurationPref = (DxDialogPreference) v.findViewById(ComponentHolder.ids.pref_snooze_duration);
            snoozeDurationPref.setEntries(getResources().getStringArray(ComponentHolder.arrays.snooze_duration_entries),
                    getResources().getStringArray(ComponentHolder.arrays.snooze_duration_values));

            volumeStepPref = (DxCheckPreference) v.findViewById(ComponentHolder.ids.pref_volume_step);

            silentModePref = (DxCheckPreference) v.findViewById(ComponentHolder.ids.pref_silent_mode);
            vibratePref = (DxCheckPreference) v.findViewById(ComponentHolder.ids.pref_vibrate);
            // On devices without a vibrator the item and its divider are hidden, but loadSettings
            // and saveSettings still read and write the vibrate value.
            if (!VibratorCompat.hasVibrator((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE))) {
                v.findViewById(ComponentHolder.ids.line_vibrate).setVisibility(View.GONE);
                vibratePref.setVisibility(View.GONE);
            }

            pressSnoozePref = (DxCheckPreference) v.findViewById(ComponentHolder.ids.pref_press_snooze);
            turnoverSnoozePref = (DxCheckPreference) v.findViewById(ComponentHolder.ids.pref_turnover_snooze);
            showLunarPref = (DxCheckPreference) v.findViewById(ComponentHolder.ids.pref_show_lunar);
            autoKillPref = (DxCheckPreference) v.findViewById(ComponentHolder.ids.pref_auto_kill);

            workingDayPref = (DxPreference) v.findViewById(ComponentHolder.ids.pref_working_day);
            workingDayPref.setOnClickListener(this);

            versionPref = (DxPreference) v.findViewById(ComponentHolder.ids.pref_version_check);
            versionPref.setOnClickListener(this);

            aboutHelpPref = (DxPreference) v.findViewById(ComponentHolder.ids.pref_about_help);
            aboutHelpPref.setOnClickListener(this);
            backupPref = (DxPreference) v.findViewById(ComponentHolder.ids.pref_backup);
            backupPref.setOnClickListener(this);

            recordSaveTimePref = (DxDialogPreference) v.findViewById(ComponentHolder.ids.pref_record_save_time);
            recordSaveTimePref.setEntries(getResources().getStringArray(ComponentHolder.arrays.record_save_time_entries),
                    getResources().getStringArray(ComponentHolder.arrays.record_save_time_values));
            sharePref = (DxPreference) v.findViewById(ComponentHolder.ids.pref_share);
            sharePref.setOnClickListener(this);
            feedbackPref = (DxPreference) v.findViewById(ComponentHolder.ids.pref_feedback);
            feedbackPref.setOnClickListener(this);
            vacationPref = (DxPreference) v.findViewById(ComponentHolder.ids.pref_vacation);
            vacationPref.setOnClickListener(this);

            roamPref = (DxCheckPreference) v.findViewById(ComponentHolder.ids.pref_roam);

            sleepActionPref = (DxDialogPreference) v.findViewById(ComponentHolder.ids.pref_sleep_action);
            if (AlarmApp.isAirplaneModeSupported()) {
                String[] entries, entryValues;
                // The list offers four modes with values "0" to "3" when
                // MiscTools.isAlarmModeSupported is true, and three with "0" to "2" otherwise;
                // saveSettings parses the chosen value into sleepMode.
                if (MiscTools.isAlarmModeSupported(activity)) {
                    entries = new String[] {getString(ComponentHolder.strings.sleep_mode_none),
                            getString(ComponentHolder.strings.sleep_mode_airplane),
                            getString(ComponentHolder.strings.sleep_mode_airplane_auto),
                            getString(ComponentHolder.strings.sleep_mode_dxpower)

                    };
                    entryValues = new String[] {Integer.toString(0),
                            Integer.toString(1),
                            Integer.toString(2),
                            Integer.toString(3),};
                } else {
                    entries = new String[] {getString(ComponentHolder.strings.sleep_mode_none),
                            getString(ComponentHolder.strings.sleep_mode_airplane),
                            getString(ComponentHolder.strings.sleep_mode_airplane_auto),

                    };
                    entryValues = new String[] {Integer.toString(0),
                            Integer.toString(1),
                            Integer.toString(2)};
                }
                sleepActionPref.setEntries(entries, entryValues);
            } else {
                // When AlarmApp.isAirplaneModeSupported() is false the item stays hidden, and loadSettings and
                // saveSettings skip sleepMode as well.
                sleepActionPref.setVisibility(View.GONE);
                v.findViewById(ComponentHolder.ids.sep_sleep_action).setVisibility(View.GONE);
            }

            // Change listeners are attached only after every widget has been found and given its
            // entries.
            turnoverSnoozePref.setOnPrefenceChangeListener(this);
            pressSnoozePref.setOnPrefenceChangeListener(this);

            volumeStepPref.setOnPrefenceChangeListener(this);
            vibratePref.setOnPrefenceChangeListener(this);
            volumeStepPref.setOnPrefenceChangeListener(this);

            silentModePref.setOnPrefenceChangeListener(this);
            autoSilencePref.setOnPrefenceChangeListener(this);
            alarmRingPref.setOnPrefenceChangeListener(this);
            volumeSeekBar.setOnSeekBarChangeListener(this);

            showLunarPref.setOnPrefenceChangeListener(this);
            autoKillPref.setOnPrefenceChangeListener(this);
            snoozeDurationPref.setOnPrefenceChangeListener(this);
            recordSaveTimePref.setOnPrefenceChangeListener(this);
            roamPref.setOnPrefenceChangeListener(this);

            sleepActionPref.setOnPrefenceChangeListener(this);

            // Marks the views as built; initViews checks the same flag so it never inflates a
            // second time.
            created = true;
        } else {
            Log.e("SettingsFragment", "Activity not initialed");
            activity = null;
        }
        return v;
    }

    /**
     * Folds the group when its content is visible and unfolds it otherwise, swapping the title's
     * left icon to match. Only unfolding scrolls: the 100 ms delay lets the newly shown content be
     * laid out before ScrollToViewRunnable brings the title into view.
     */
    private void toggleGroup(TextView titleView, int contentId) {
        final View contentView = scrollView.findViewById(contentId);
        if (contentView.getVisibility() == View.VISIBLE) {
            contentView.setVisibility(View.GONE);
            titleView.setCompoundDrawablesWithIntrinsicBounds(ComponentHolder.drawables.ic_fold, 0, 0, 0);
        } else {
            contentView.setVisibility(View.VISIBLE);
            titleView.setCompoundDrawablesWithIntrinsicBounds(ComponentHolder.drawables.ic_unfold, 0, 0, 0);
            contentView.postDelayed(new ScrollToViewRunnable(this, titleView), 100);
        }

    }

    void logDebug(String msg) {
        Log.d("Settings", msg);
    }

    /**
     * Resource ids go through the host's update message and plain text through its status message,
     * both with 0 as the second argument.
     */
    void showToast(int id) {
        activity.sendUpdateMessage(id, 0);
    }

    void showToast(String msg) {
        activity.sendStatusMessage(msg, 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On this path the views are built and loaded at once. Otherwise an empty RelativeLayout
        // is returned, and initViews fills it later.
        if (AlarmDateFormats.isU880()) {
            layout = (RelativeLayout) createSettingsView(inflater, container);
            layout = (RelativeLayout) createSettingsView(inflater, container);
            loadSettings();
        } else {
            layout = new RelativeLayout(getActivity());
        }
        return layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logDebug("onActivityResult " + requestCode + " : " + resultCode);

        // 90 is the request code given to setPickerTarget in createSettingsView; other request
        // codes are ignored.
        if (requestCode == 90) {
            alarmRingPref.onPickerResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be an AlarmPanelActivity or the cast throws. The date formats are set up
        // before super.onAttach runs.
        this.activity = (AlarmPanelActivity) activity;
        AlarmDateFormats.initFormats(activity);
        super.onAttach(activity);
    }

    @Override
    public void onPreferenceChange(DxPreference preference, Object newValue) {
        // Changes that arrive while loadSettings is filling widgets are ignored. Otherwise all
        // settings are saved first, then one extra action runs: the lunar option refreshes the
        // date display, silent mode sends the settings-changed broadcast, and sleep action
        // refreshes the scheduled alarms.
        if (saveEnabled) {
            saveSettings();
            if (preference == showLunarPref) {
                activity.refreshDateDisplay();
            } else if (preference == silentModePref) {
                activity.sendBroadcast(new Intent("com.ralmetec.clock.action.SETTING_CHANGED"));
            } else if (preference == sleepActionPref) {
                AlarmScheduler.refreshAlarms(activity);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view is built; createSettingsView reads audioManager to size the volume
        // bar.
        ScheduleSettings.load();
        audioManager = AlarmApp.getAudioManager();
    }

    // volume keys move the volume bar while the alert group is unfolded
    @Override
    public boolean handleKey(int keyCode) {

        // Returning false lets the key go on to normal handling when the views are not built yet
        // or the alert group is folded. Keys other than volume up and down are not consumed
        // either.
        if (volumeSeekBar == null || alertContent.getVisibility() != View.VISIBLE)
            return false;
        int volumeDelta;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                volumeDelta = 1;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                volumeDelta = -1;
                break;

            default:
                return false;
        }
        // Scrolls to the alert title when the group's top is above the visible area or the bar's
        // bottom (taken as an offset inside the group) is below it. Example: scrollY 400 and
        // height 800 with group top 300 gives 300 < 400, so it scrolls.
        if (alertContent.getTop() < scrollView.getScrollY()
                || (alertContent.getTop() + volumeSeekBar.getBottom()) > (scrollView.getScrollY() + scrollView.getHeight()))
            scrollView.smoothScrollTo(0, alertTitle.getTop());
        // SeekBar keeps the value within 0 and its max, and a real change calls onProgressChanged,
        // which saves it.
        volumeSeekBar.incrementProgressBy(volumeDelta);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on the application object, and onPause unregisters it from the same object.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralmetec.clock.action.SETTING_CHANGED");
        AlarmApp.getInstance().registerReceiver(settingsReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        AlarmApp.getInstance().unregisterReceiver(settingsReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        // Matches the clicked view by identity against the items and group titles that got this
        // listener in createSettingsView.
        if (view == workingDayPref) {
            activity.launchWorkingDays();
        } else if (view == backupPref) {
            showBackupDialog();
        } else if (view == versionPref) {
            logDebug("click mPrefVersion");
            UpdateManager updateManager = UpdateManager.getInstance(activity);
            int version = AlarmScheduler.checkVersion(activity);
            // If a newer version is known and nothing is downloading, the update screen opens with
            // the "install" action. Otherwise: no network shows a toast, a download in progress
            // opens the update screen, and every remaining case starts a fresh update check.
            if (version > 0 && !updateManager.isDownloading()) {
                final Intent i = new Intent(activity, UpdateActivity.class);
                i.setAction("install");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(i);
            } else if (!MiscTools.isNetworkAvailable(false))
                showToast(ComponentHolder.strings.toast_no_network);
            else if (version > 0 && updateManager.isDownloading())
                openUpdateActivity();
            else
                startUpdateCheck();
        } else if (view == sharePref) {
            // Sends plain text with a subject and body to whichever app handles ACTION_SEND.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(ComponentHolder.strings.share));
            intent.putExtra(Intent.EXTRA_TEXT, getString(ComponentHolder.strings.share_content));
            activity.startActivity(intent);
        } else if (view == feedbackPref) {
            showFeedbackDialog();
        } else if (view == vacationPref) {
            activity.launchVacation();
        } else if (view == aboutHelpPref) {
            Intent i = new Intent(activity, AboutActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(i);
        } else if (view == intTitle)
            toggleGroup(intTitle, ComponentHolder.ids.group_int_content);
        else if (view == snoozeTitle)
            toggleGroup(snoozeTitle, ComponentHolder.ids.group_snooze_content);
        else if (view == aboutTitle)
            toggleGroup(aboutTitle, ComponentHolder.ids.group_about_content);
        else if (view == alertTitle)
            toggleGroup(alertTitle, ComponentHolder.ids.group_alert_content);
        else if (view == miscTitle)
            toggleGroup(miscTitle, ComponentHolder.ids.group_misc_content);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reads the bar itself rather than the progress argument and compares it with the stored
        // value, so repeated callbacks for the same position save nothing. The broadcast goes out
        // only when the volume moves to or from 0: 0 to 3 or 5 to 0 sends it, but 3 to 5 does not.
        int oldValue = ScheduleSettings.alarmVolume;
        int newValue = volumeSeekBar.getProgress();
        if (oldValue != newValue) {
            updateVolumeIcon();
            saveSettings();
            if (oldValue == 0 || newValue == 0) {
                activity.sendBroadcast(new Intent("com.ralmetec.clock.action.SETTING_CHANGED"));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On press it vibrates for 20 ms and calls setPagerTouchEnabled(true); on release or
        // cancel it calls setPagerTouchEnabled(false).
        if (v == volumeSeekBar) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                AlarmApp.getVibrator().vibrate(20);
                activity.setPagerTouchEnabled(true);
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                    || event.getAction() == MotionEvent.ACTION_UP) {
                activity.setPagerTouchEnabled(false);
            }
        }
        // Returning false leaves the event to the seek bar, so dragging still works.
        return false;
    }

    @Override
    void initViews() {
        // Runs its body only once; after the onCreateView path built the views, created is already
        // true and this returns at once.
        if (created) {
            return;
        }
        created = true;
        // Needs the placeholder layout made in onCreateView, so it must not run before that.
        layout.addView(createSettingsView(LayoutInflater.from(activity), layout));
        loadSettings();
    }
}
