/*
 * Dialog-style screen for marking vacation and working days on a calendar, driven by the intent
 * action. "set_date" and "start_vacation" open the calendar directly. "intelligent_set" first
 * shows a yes/no prompt over the lock screen, and "yes" switches to the calendar. Confirming on
 * the calendar stores its month and date definitions in ScheduleSettings, cancels notification
 * 9999999, updates alarms for working days and returns RESULT_OK. A static reference keeps only
 * one instance open, finishing the previous one when a new one is created.
 */
package com.ralmetec.clock;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetec.clock.data.ScheduleSettings;
import com.ralmetec.clock.util.AlarmScheduler;
import com.ralmetec.clock.util.CalendarUtils;
import com.ralmetec.clock.util.MiscTools;
import com.ralmetec.clock.util.ToastHelper;
import com.ralmetec.clock.view.CalendarView;
import com.ralmetec.clock.view.DayClickListener;
import ixsavel.compat.WindowCompat;

import java.util.Calendar;

public class VacationActivity extends Activity implements View.OnClickListener, DayClickListener {
    private Calendar calendar;

    private CalendarView calendarView;

    private View calendarLayout;

    private View layout;

    private View listView;

    private TextView titleView;
    /**
     * Changed from "intelligent_set" to "set_date" after the prompt is accepted, so the next
     * confirm click saves instead of reopening the calendar.
     */
    private String action = "";
    private View buttonLayout;
    private TextView messageView;
    /**
     * Ids of the confirm and cancel buttons; onCreate exchanges them before Honeycomb.
     */
    private int button1Id;
    private int button3Id;
    private View mainWindow;

    /**
     * Cleared in onDestroy only if it still points to this instance, so a newer instance's
     * reference isn't wiped.
     */
    private static VacationActivity currentInstance = null;

    /**
     * Uses the same button1Id/button3Id as onClick, so "yes" confirms and "no" cancels whatever
     * the swap did.
     */
    private void showIntelligentSetup() {
        messageView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.VISIBLE);
        layout.findViewById(button1Id).setVisibility(View.VISIBLE);
        layout.findViewById(button3Id).setVisibility(View.VISIBLE);
        messageView.setText(Html.fromHtml(getString(R.string.eys_spring_notify)));
        setButton1Text(R.string.eys_alert_yes);
        setButton3Text(R.string.eys_alert_no);
    }

    private void setButton1Text(int newButton1) {
        TextView button = (TextView) layout.findViewById(button1Id);
        button.setText(newButton1);
    }

    /**
     * Hides the prompt layout and shows the calendar. The day-type hint listener is attached only
     * while AlarmScheduler.incrementCounter reports false for the counter capped at 10, which
     * onDayClicked also increments.
     */
    private void setupCalendar() {
        layout.setVisibility(View.GONE);
        calendarLayout.setVisibility(View.VISIBLE);
        calendar = CalendarUtils.today();
        calendarView.setType(2);
        // The range starts today. The upper bound is 1 ms before the first of the month reached by
        // adding 300 days. For example, 10 March plus 300 days is 4 January, so the limit falls
        // just before 1 January, at the time of day from today().
        calendarView.setMinDate(calendar.getTimeInMillis());
        Calendar maxCal = (Calendar) calendar.clone();
        maxCal.add(Calendar.DATE, 300);
        maxCal.set(Calendar.DAY_OF_MONTH, 1);
        maxCal.add(Calendar.MILLISECOND, -1);
        calendarView.setMaxDate(maxCal.getTimeInMillis());
        boolean manyTimesHinted = AlarmScheduler.incrementCounter(this, "switch_day_type_count", 10);
        if (!manyTimesHinted) {
            // The calendar's confirm and cancel buttons need no extra wiring here: they carry the
            // same android ids as the prompt buttons, and onCreate already gave them this
            // listener.
            calendarView.setOnDayTypeChangeListener(this);
        }
        calendarLayout.findViewById(R.id.btn_clear).setOnClickListener(this);

    }

    private void setButton3Text(int newButton3) {
        TextView button = (TextView) layout.findViewById(button3Id);
        button.setText(newButton3);
    }

    private void closeDialog() {
        finish();
    }

    @Override
    public void onDayClicked(Calendar day, int newType) {
        // newType indexes the msg_switch_day_type string array, so it must stay within that
        // array's length.
        boolean manyTimesHinted = AlarmScheduler.incrementCounter(this, "switch_day_type_count", 10);
        if (!manyTimesHinted) {
            ToastHelper.showMessage(this, getResources().getStringArray(R.array.msg_switch_day_type)[newType], Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes without setting a result or saving.
        closeDialog();
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == R.id.btn_clear) {
            // Only clears the calendar's definitions; nothing is saved until confirm.
            calendarView.clearDayDefines();
        } else if (vid == button3Id) {
            // Cancel notification
            AlarmApp.getNotificationManager().cancel(9999999);
            closeDialog();

        } else if (vid == button1Id) {

            // Saves, refreshes the settings cache and then recomputes alarms, in that order, so
            // the alarm update reads the new day definitions.
            if ("start_vacation".equals(action) || "set_date".equals(action)) {
                ScheduleSettings.setMonths(calendarView.getMonthDefines(), calendarView.getDateDefines());
                ScheduleSettings.save(true);
                ScheduleSettings.refreshCache(true);
                AlarmApp.getNotificationManager().cancel(9999999);
                WorkingDayActivity.updateAlarmsForWorkingDays(this);
                setResult(RESULT_OK, null);
            } else if ("intelligent_set".equals(action)) {
                action = "set_date";
                setupCalendar();
                // Returns early so the activity stays open, now showing the calendar.
                return;
            }
            closeDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (currentInstance != null && !currentInstance.isFinishing()) {
            currentInstance.finish();
        }
        currentInstance = this;
        Intent intent = getIntent();
        // Read before super.onCreate so the theme can be chosen before setContentView.
        action = intent.getAction();
        super.onCreate(savedInstanceState);
        AlarmDateFormats.initFormats(this);
        if ("intelligent_set".equals(action)) {
            // Only the lock-screen prompt gets the full-screen theme and the flags to show over
            // the keyguard and turn the screen on.
            setTheme(R.style.AlarmAlertFullScreenTheme);
            Window win = getWindow();
            WindowCompat.applyDimming(win);
            win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        }

        setContentView(R.layout.eys_vacation_dialog);
        layout = findViewById(R.id.layout);
        calendarLayout = findViewById(R.id.calendar_layout);
        mainWindow = findViewById(R.id.main_window);

        titleView = (TextView) layout.findViewById(android.R.id.title);
        listView = layout.findViewById(android.R.id.list);
        buttonLayout = layout.findViewById(R.id.button_layout);
        Button calBtn1 = (Button) calendarLayout.findViewById(android.R.id.button1);
        Button calBtn3 = (Button) calendarLayout.findViewById(android.R.id.button3);
        Button btn1 = (Button) layout.findViewById(android.R.id.button1);
        Button btn3 = (Button) layout.findViewById(android.R.id.button3);
        button1Id = android.R.id.button1;
        button3Id = android.R.id.button3;
        // Before Honeycomb, the texts of both button pairs are swapped and the ids exchanged, so
        // the view with id button3 acts as confirm in onClick.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            MiscTools.swapButtonText(calBtn1, calBtn3);
            MiscTools.swapButtonText(btn1, btn3);
            button1Id = android.R.id.button3;
            button3Id = android.R.id.button1;
        }

        calBtn1.setOnClickListener(this);
        calBtn3.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn3.setOnClickListener(this);
        messageView = (TextView) layout.findViewById(android.R.id.message);

        calendarView = (CalendarView) calendarLayout.findViewById(R.id.calendar_view);

        // Any other action leaves both the prompt's message and its buttons without the setup
        // these methods do.
        if ("set_date".equals(action)) {
            setupCalendar();
        } else if ("start_vacation".equals(action)) {
            setupCalendar();
        } else if ("intelligent_set".equals(action)) {
            System.out.println("intelligent_set!");
            showIntelligentSetup();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (currentInstance == this) {
            currentInstance = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
