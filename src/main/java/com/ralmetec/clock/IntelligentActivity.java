/*
 * Prompts the user when the next day is a holiday and working-day alarms are still set. onCreate
 * reads the holiday and alarm list from the launching intent and, only when both are present,
 * signals its handler and adjusts the window. showSkipDialog then turns those same two fields into
 * a yes/no dialog, and the answer goes to a SkipAlarmListener bound to this activity.
 */
package com.ralmetec.clock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.data.HolidayRecord;
import com.ralmetec.clock.view.ClockDialog;
import ixsavel.compat.WindowCompat;

import java.util.ArrayList;
import java.util.Iterator;

public class IntelligentActivity extends Activity {

    private HolidayRecord holiday;
    ArrayList alarms;

    private Handler handler = new IntelligentHandler(this);

    /**
     * Needs holiday and alarms to be non-null, and every element of alarms must be an Alarm or the
     * cast fails.
     */
    final void showSkipDialog() {

        ClockDialog dialog = new ClockDialog(this, 0);

        StringBuilder sb = new StringBuilder();
        sb.append("Greetings,\nTomorrow is ");
        sb.append(holiday.holidayName);
        sb.append(", we wish you have a great holiday.\n");
        sb.append("But we have found the following working day alarm will alert tomorrow:\n");

        // The update clause adds a newline after every alarm, so the closing question starts on
        // its own line; an empty list leaves only the header lines.
        for (Iterator it = alarms.iterator(); it.hasNext(); sb.append("\n")) {
            Alarm alarm = (Alarm) it.next();
            // Each line holds the label, then the time zero-padded to two digits, so hour 7 and
            // minutes 5 give 07:05.
            sb.append(alarm.getLabel(this))
                    .append(" alarm at ")
                    .append(String.format("%02d:%02d",
                            new Object[]{
                                    Integer.valueOf(alarm.hour),
                                    Integer.valueOf(alarm.minutes)
                            }));
        }

        sb.append("Would you like to skip them tomorrow?");
        dialog.setMessage(sb.toString());
        dialog.setPositiveButton(android.R.string.yes);
        dialog.setNegativeButton(android.R.string.no);
        dialog.setOnButtonClickListener(new SkipAlarmListener(this));
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if ("intelligent_set".equals(intent.getAction())) {
            holiday = (HolidayRecord) intent.getSerializableExtra("intelligent.extra.holiday");
            alarms = (ArrayList) intent.getSerializableExtra("intelligent.extra.alarms");
            System.out.println((new StringBuilder()).append("holiday = ").append(holiday).toString());
            System.out.println((new StringBuilder()).append("alarms = ").append(alarms).toString());
            // Any other action or a missing extra leaves the window untouched and sends no
            // message.
            if (holiday != null && alarms != null) {
                handler.sendEmptyMessage(0);
                Window window = getWindow();
                WindowCompat.applyDimming(window);
                // Show over the keyguard and turn the screen on.
                window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            }
        }
        // Runs on every launch, whatever the action or extras.
        AlarmApp.cancelFinishing();
    }
}
