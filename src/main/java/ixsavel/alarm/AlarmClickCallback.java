/*
 * Reacts to a handler message for an alarm editor by committing the held calendar as the alarm
 * date and then replaying a click on the held view.
 */
package ixsavel.alarm;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralmetec.clock.data.Alarm;

import java.util.Calendar;

class AlarmClickCallback implements Handler.Callback {

    final AlarmEditFragment owner;
    final Calendar calendar;
    final View view;


    AlarmClickCallback(AlarmEditFragment f, Calendar c, View v) {
        owner = f;
        calendar = c;
        view = v;
    }


    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {

            // Cleared first so a later time change handled by MainHandler (code 101) no longer
            // recomputes the date.
            owner.dateFromDefault = false;


            owner.setDateMillis(Alarm.toMillis(calendar));

            owner.onClick(view);


        }

        return true;
    }
}
