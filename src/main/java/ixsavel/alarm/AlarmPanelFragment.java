/*
 * Shows the alarm panel: a ClockSet for picking a time, above a TimeLineView of alarms. Views are
 * built late in initViews; until then created is false and the refresh methods return early, since
 * clockSet and timeLine are still null. Saving runs from onAlarmEnable or onAlarmSave through
 * confirmSimilarAlarms to a callback that calls saveAlarm. saveAlarm updates or inserts the alarm,
 * schedules it and slides up a popup with a five-second revert countdown, driven by
 * CountdownTicker on the shared handler. A time-tick receiver is held only between onResume and
 * onPause.
 */
package ixsavel.alarm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ralmetec.clock.AlarmApp;
import com.ralmetec.clock.AlarmPanelActivity;
import com.ralmetec.clock.R;
import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.data.ScheduleSettings;
import com.ralmetec.clock.util.Activatable;
import com.ralmetec.clock.util.IdReceiver;
import com.ralmetec.clock.util.ToastHelper;
import com.ralmetec.clock.view.AlarmListener;
import com.ralmetec.clock.view.AlarmView;
import com.ralmetec.clock.view.ClockSet;
import com.ralmetec.clock.view.TimeLineView;

import ixsavel.compat.BroadcastReceiverCompat;

import java.util.ArrayList;

public class AlarmPanelFragment
extends BasePanelFragment
implements View.OnClickListener, Animation.AnimationListener,
        Activatable, IdReceiver, AlarmListener
{
    AlarmPanelActivity activity = null;
    /**
     * One receiver instance is kept so the same object is registered in onResume and unregistered
     * in onPause.
     */
    private final BroadcastReceiver timeTickReceiver = new TimeTickReceiver(this);

    /**
     * Alarm shown by the open popup, read by the detail button; hidePopup clears it.
     */
    private Alarm lastAlarm;
    private FrameLayout root;
    private ClockSet clockSet;
    private TimeLineView timeLine;
    /**
     * Package-private so CountdownTicker can update its label and disable it.
     */
    Button revertButton;
    
    /**
     * Carries refresh messages 0 (list and clock) and 1 (list only) and the countdown ticks;
     * onDetach removes all of them.
     */
    final Handler handler = new PanelMessageHandler(this);

    final void refreshClock()
    {
        if (!created) return;
        // While the clock set is in edit mode its time is left alone; otherwise it is reset and
        // the arrows are shown.
        if (!clockSet.isInEditMode())
        {
            clockSet.resetTime();
            clockSet.showDirectionArrows();
        }
    }

    /**
     * Returns false without touching anything before initViews; otherwise it rebuilds the timeline
     * from the activity's alarm list.
     */
    final boolean updateAlarmList()
    {
        if (!created)
            return false;
        activity.markTabUpdated(1);
        Alarm recentAlarm = AlarmApp.nextAlarm();
        ArrayList<Alarm> list = activity.alarmList;
        ArrayList<Alarm> rawlist = new ArrayList<Alarm>();
        int count = list.size();
        for (int i = 0; i < count; i++)
        {
            Alarm alarm = list.get(i);
            // The alarm whose id matches AlarmApp.nextAlarm() is marked selected; when there is no
            // next alarm, none is marked here.
            if (recentAlarm != null && alarm.id == recentAlarm.id)
                alarm.setSelected(true);
            // countdown alarms (type 10) are not shown on the timeline
            if (alarm.type != 10)
                rawlist.add(alarm);
        }
        timeLine.addAlarms(rawlist);
        return true;
    }
    
    final void refreshAll()
    {
        updateAlarmList();
        refreshClock();
    }
    
    final void hidePopup()
    {
        View v = findPanelView(R.id.layout_popup);
        
        // Cleared first, so btn_detail must read it before calling this method.
        lastAlarm = null;
        v.clearAnimation();
        // Removing the pending countdown tick stops the revert timer once the popup starts
        // closing.
        handler.removeCallbacks(countdown);
        // Only a visible popup animates out; onAnimationEnd sets it GONE when popupOut finishes.
        if (v.getVisibility() == View.VISIBLE) {
            if (popupOut == null) {
                popupOut = AnimationUtils.loadAnimation(activity,
                        R.anim.push_up_out);
                popupOut.setAnimationListener(this);
            }
            
            v.startAnimation(popupOut);
            
        }
    }

    private void showPopup()
    {
        View v = findPanelView(R.id.layout_popup);
        // Moves the popup so its bottom lines up with the root's bottom: with root height 800,
        // popup height 100 and top 0, the offset is 700, giving top 700 and bottom 800.
        v.offsetTopAndBottom(root.getHeight() - v.getHeight() - v.getTop());
        revertButton = (Button) findPanelView(R.id.btn_revert);
        // Each popup restarts the countdown at five; the ticker itself starts only when popupIn
        // ends.
        secondsLeft = 5;
        revertButton.setEnabled(true);
        revertButton.setText(Html.fromHtml(getString(R.string.eys_btn_cancel_count, secondsLeft)));
        revertButton.setOnClickListener(this);
        findPanelView(R.id.btn_detail).setOnClickListener(this);
        // Loaded once and reused; onAnimationEnd tells the two animations apart by identity.
        if (popupIn == null) {
            popupIn = AnimationUtils.loadAnimation(activity, R.anim.push_up_in);
            popupIn.setAnimationListener(this);
        }
        v.startAnimation(popupIn);
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Posted by onAnimationEnd, it reposts itself each second until secondsLeft reaches zero.
     */
    private Runnable countdown = new CountdownTicker(this);
    int secondsLeft = 5;
    
    private View findPanelView(int id)
    {
        return root.findViewById(id);
    }
    
    void saveAlarm(Alarm alarm)
    {
        // an alarm with an id already exists and is updated, otherwise it is inserted
        if (alarm.id > 0)
        {
            // The timeline returns the alarm it holds for that id, and that object is what gets
            // rescheduled, toasted and remembered below.
            alarm = timeLine.updateAlarm(alarm.id, alarm.hour,
                                                alarm.minutes, true);
            com.ralmetec.clock.util.AlarmScheduler
                        .reenableAlarm(activity, alarm);
        } else {
            if (alarm.id <= 0)
                AlarmApp.logEvent("ao", "a0", 1);
            com.ralmetec.clock.util.AlarmScheduler
                        .insertAlarm(activity, alarm);
            timeLine.addAlarm(alarm, true);
        }

        ToastHelper.showMessage(activity, String.format(getString(
                R.string.eys_save_alarm_success, alarm.hour, alarm.minutes)),
                Toast.LENGTH_SHORT);

        // The timeline records this alarm as the last one, as accept does for an id, before the
        // popup offers a revert.
        timeLine.setLastAlarmId(alarm);
        lastAlarm = alarm;
        showPopup();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        // An empty container; initViews inflates the real layout into it later.
        root = new FrameLayout(getActivity());

        return root;
    }
    
    @Override
    public void onAttach(Activity activity)
    {
        // The cast throws ClassCastException if the host is not an AlarmPanelActivity.
        this.activity = (AlarmPanelActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
    }

    @Override
    public void onAlarmEdit(Alarm alarm)
    {
        // Same rest-day rule as the list's enable indicator, but the toggle and the message go
        // through the activity.
        if (ScheduleSettings.hasNonWorkingDay() || !alarm.daysOfWeek.isRestDays())
        {
            activity.setSelectedAlarm(alarm);
            AlarmApp.getInstance().enableAlarm(!alarm.enabled, alarm, activity);
        } else {
            activity.sendUpdateMessage(R.string.eys_msg_no_rest_day_enable, 0);
        }
        
    }

    @Override
    public void onAlarmViewChanged(AlarmView v)
    {
        activity.showPopupForAlarm(v.getAlarm(), v);
    }

    @Override
    public void accept(int alarmId)
    {
        handler.sendEmptyMessage(1); // Update list even if no activation.
        // timeLine is null before initViews, so an id is marked only once the views exist; the
        // Alarm made here carries nothing but the id.
        if (alarmId > 0 && timeLine != null)
        {
            Alarm a = new Alarm();
            a.id = alarmId;
            timeLine.setLastAlarmId(a);
        }
    }

    @Override
    public void onAlarmDelete(Alarm alarm)
    {
        activity.editAlarm(alarm);
    }

    @Override
    public void onAlarmEnable(Alarm alarm)
    {
        // Both this and onAlarmSave end in saveAlarm once confirmSimilarAlarms runs the callback.
        AlarmApp.getInstance().confirmSimilarAlarms(activity, alarm, new SaveAlarmCallback(this, alarm));
    }

    @Override
    public void onAlarmSave(Alarm alarm)
    {
        AlarmApp.getInstance().confirmSimilarAlarms(activity, alarm, new ResetAlarmCallback(this, alarm));
    }

    @Override
    public void onModeChanged(boolean addMode)
    {
        activity.setPagerTouchEnabled(addMode);
        // When addMode is true the pager takes touches and the popup is hidden.
        if (addMode) hidePopup();
    }

    @Override
    public void onPeriodChanged(boolean isAM)
    {
        if (!isAM)
            clockSet.setTime(true);
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registered here and unregistered in onPause(). The two calls must stay paired, or
        // unregisterReceiver throws IllegalArgumentException.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        AlarmApp.getInstance().registerReceiver(timeTickReceiver, filter);
    }

    @Override
    public void onPause()
    {
        AlarmApp.getInstance().unregisterReceiver(timeTickReceiver);
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDetach()
    {
        // Drops the pending countdown ticks and refresh messages 0 and 1, so none runs after onDetach().
        handler.removeCallbacks(countdown);
        handler.removeMessages(0);
        handler.removeMessages(1);
        super.onDetach();
    }

    @Override
    public boolean isActive()
    {
        // Returns true when it took the call by leaving edit mode and resetting the clock, and
        // false when the clock set was not being edited.
        if (clockSet.isInEditMode()) {
            clockSet.exitEditMode();
            clockSet.resetTime();
            return true;
        }
        return false;
    }

    private Animation popupOut = null;
    private Animation popupIn = null;

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // popupOut ends by hiding the popup; popupIn ends by starting the countdown, so the five
        // seconds run only once the popup is fully shown.
        if (animation == popupOut) {
            findPanelView(R.id.layout_popup).setVisibility(View.GONE);
        } else if (animation == popupIn) {
            handler.post(countdown);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.btn_record) {
            // the record button needs no handling here
        } else if (id == R.id.btn_revert) {
            int op = timeLine.getLastOperation();
            // -1: nothing to revert, 1: the last operation was an insert
            if (op != -1)
            {
                // revertAlarm gives back the alarm that the undone operation touched: an inserted
                // one is removed from the scheduler, and any other is reenabled.
                Alarm a = timeLine.revertAlarm();
                if (op == 1)
                {
                    com.ralmetec.clock.util.AlarmScheduler
                                .deleteAlarm(activity, a);
                } else {
                    com.ralmetec.clock.util.AlarmScheduler
                                .reenableAlarm(activity, a);
                }
                ToastHelper.showMessage(activity, getString(R.string.eys_save_alarm_cancelled), Toast.LENGTH_SHORT);
            }
            // The popup closes whether or not anything was reverted.
            hidePopup();
        } else if (id == R.id.btn_detail) {
            // Copied before hidePopup, which sets lastAlarm to null.
            Alarm last = lastAlarm;
            if (last != null)
                activity.editAlarm(last);
            hidePopup();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    void initViews()
    {
        created = true;

        // The layout is inflated only here, into the root from onCreateView; clockSet is then
        // given the timeline and the scroll layout.
        root.addView(LayoutInflater.from(activity).inflate(R.layout.eys_desk_clock, root, false));
        clockSet = (ClockSet) findPanelView(R.id.clockset);
        clockSet.setOnEventListener(this);
        timeLine = (TimeLineView) findPanelView(R.id.timeline);
        clockSet.setTimelineLayout(timeLine);
        clockSet.setScrollLayout(findPanelView(R.id.scroll_layout));
        BroadcastReceiverCompat.finish(null);

        // Message 0 runs refreshAll on the handler after created has been set, so its guards pass.
        handler.sendEmptyMessage(0);
    }
}
