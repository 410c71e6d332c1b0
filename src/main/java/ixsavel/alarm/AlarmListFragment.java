/*
 * Shows the alarm list together with a header that counts down to the next alarm, and hosts a
 * voice memo panel. Lifecycle callbacks, the broadcast receiver and accept() post messages to
 * handler, which turns them into initialize(), list refreshes, countdown redraws, a long-press
 * popup and a row highlight. The first message is posted from onActivityCreated(). Later redraws
 * come from minute ticks, broadcasts, onResume() and the delayed timers that refreshCountdown()
 * schedules for itself. Every path relies on panel, which is set in onAttach() and cleared in
 * onDetach(), being the fragment's current activity.
 */
package ixsavel.alarm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetec.clock.AlarmApp;
import com.ralmetec.clock.AlarmDateFormats;
import com.ralmetec.clock.AlarmPanelActivity;
import com.ralmetec.clock.RecordListActivity;
import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.util.Activatable;
import com.ralmetec.clock.util.AlarmScheduler;
import com.ralmetec.clock.util.CalendarUtils;
import com.ralmetec.clock.util.IdReceiver;
import com.ralmetec.clock.util.VoiceMemoPanel;

import java.util.ArrayList;
import java.util.Calendar;

public class AlarmListFragment extends ListFragment implements View.OnClickListener, AdapterView.OnItemLongClickListener, Activatable, IdReceiver {

	/**
	 * Message codes for handler. AlarmListHandler switches on these same constants, so they only
	 * have to differ from one another.
	 */
	static final int UPDATE_LIST = 0;
	static final int NOTIFY_LIST = 1;
	static final int FINAL_COUNTDOWN = 198;
	static final int FINAL_MINUTE = 199;
	static final int LONG_PRESS = 197;
	static final int SET_FOCUS = 196;
	
	/**
	 * Id of the alarm to scroll to and highlight, with 0 meaning none. It is static, so all
	 * fragment instances share it, and it is reset to 0 once the row has been highlighted.
	 */
	public static int focusAlarmId = 0;
	/**
	 * Row whose highlight animation started last, so the next highlight can clear it first.
	 */
	View highlightedView = null;
	
	/**
	 * Refers to the same list object as panel.alarmList once initialize() has run, so row
	 * positions index into it directly.
	 */
	ArrayList alarms;
	AlarmListAdapter adapter;
	Animation pushInAnimation;
	AlarmPanelActivity panel;
	LayoutInflater inflater;
	private View rootView, typeView;
	ListView listView;
	/**
	 * True when the ringer is in any mode other than normal; it is passed to Alarm.isSilent() when
	 * choosing the silent icon.
	 */
	boolean silentMode = false;
	private boolean initialized = false;
	/**
	 * Time-of-day value the header colours were last drawn for, compared with the current time of
	 * day in refreshCountdown().
	 */
	private int cachedTheme;
	private TextView day1Text, day2Text, timeText1, timeText2, tillText;
	private View settingsButton, timelineButton, recordListButton;
	
	private VoiceMemoPanel panelHelper;
	
	/**
	 * Created with the fragment and bound to the looper of the thread that builds it. List and
	 * countdown updates from callbacks and broadcasts go through it.
	 */
	final Handler handler = new AlarmListHandler(this);
	
	void log(String content) {
	}
	
	@Override
	public boolean isActive() {
		return panelHelper.stopRecording();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		rootView = inflater.inflate(com.ralmetec.clock.R.layout.eys_alarm_list, container, false);
	        
        // panel is already set here because onAttach() runs before onCreateView().
        pushInAnimation = AnimationUtils.loadAnimation(panel, com.ralmetec.clock.R.anim.push_right_in_shake);
        
        // Read once here; the receiver refreshes it when the ringer mode changes.
        silentMode = AlarmApp.getAudioManager().getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
        
        return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast requires the hosting activity to be an AlarmPanelActivity.
		this.panel = (AlarmPanelActivity) activity;
		AlarmDateFormats.initFormats(activity);
		// Starts equal to panel.timeOfDay so that refreshCountdown() can tell when the actual time
		// of day moves on.
		cachedTheme = panel.timeOfDay;
		super.onAttach(activity);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The clicked position indexes alarms directly, so rows must keep the order of that list.
		panel.editAlarm((Alarm) alarms.get(position));
	}
	
	@Override
	public void accept(int alarmId) {
		log("notify " + alarmId);
		// An id of 0 or less keeps whatever focus was already pending, but the list is still
		// refreshed.
		if(alarmId > 0) {
			focusAlarmId = alarmId;
		}
		// Posting instead of refreshing directly moves the work onto the handler's thread and
		// behind the handler's attach check.
		handler.sendEmptyMessage(NOTIFY_LIST);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getListView() needs the view returned by onCreateView(), which exists by this point.
		listView = getListView();
		typeView = rootView.findViewById(com.ralmetec.clock.R.id.alarmlist_type);
		tillText = (TextView) rootView.findViewById(com.ralmetec.clock.R.id.txt_alarmlist_till);
		day1Text = (TextView) rootView.findViewById(com.ralmetec.clock.R.id.txt_alarmlist_d1);
		day2Text = (TextView) rootView.findViewById(com.ralmetec.clock.R.id.txt_alarmlist_d2);
		day1Text.setTypeface(AlarmApp.getInstance().fontThin);
		day2Text.setTypeface(AlarmApp.getInstance().fontThin);
		
		timeText1 = (TextView) rootView.findViewById(com.ralmetec.clock.R.id.txt_alarmlist_t1);
		timeText2 = (TextView) rootView.findViewById(com.ralmetec.clock.R.id.txt_alarmlist_t2);
		
		panelHelper = new VoiceMemoPanel(rootView, panel);
		
		settingsButton = rootView.findViewById(com.ralmetec.clock.R.id.btn_settings);
		settingsButton.setOnClickListener(this);
		timelineButton = rootView.findViewById(com.ralmetec.clock.R.id.btn_timeline);
		timelineButton.setOnClickListener(this);
		recordListButton = rootView.findViewById(com.ralmetec.clock.R.id.btn_record_list);
		recordListButton.setOnClickListener(this);
		typeView.setOnClickListener(this);
		
		// initialize() runs later from the handler rather than inside this callback.
		handler.sendEmptyMessage(UPDATE_LIST);
	}
	
	/**
	 * Runs once, so later UPDATE_LIST messages do nothing. The order matters: alarms and the
	 * adapter must be in place before refreshCountdown() picks its empty text and before
	 * scrollToFocusAlarm() walks the list.
	 */
	final void initialize() {
		if(!initialized) {
			panel.markTabUpdated(2);
			
			alarms = panel.alarmList;
			adapter = new AlarmListAdapter(this);
			listView.setAdapter(adapter);
			listView.setOnItemLongClickListener(this);
			
			refreshCountdown();
			scrollToFocusAlarm();
			panel.scheduleRefresh();
			initialized = true;
		}
	}
	
	/**
	 * Matches by the alarm's id field, not by list position. Does nothing when
	 * focusAlarmId is 0 or no alarm matches.
	 */
	final void scrollToFocusAlarm() {
		if(focusAlarmId > 0) {
			int count = alarms.size();
			for(int i = 0; i < count; i++) {
				Alarm a = (Alarm) alarms.get(i);
				if(focusAlarmId == a.id) {
					// make new alarm position in center of list
					int first = listView.getFirstVisiblePosition();
					int last = listView.getLastVisiblePosition();
					int center = (last - first) / 2;
					// center is half the visible row count. With rows 0 to 6 visible, center is 3,
					// so an alarm at index 10 becomes first row 7 and sits mid-screen. Indices
					// smaller than center clamp to 0.
					int nf = i - center;
					if(nf < 0) {
						nf = 0;
					}
					listView.setSelection(nf);
					
					// Any older pending highlight is dropped so that only the latest target
					// animates; the row index travels in arg1.
					handler.removeMessages(SET_FOCUS);
					Message.obtain(handler, SET_FOCUS, i, 0).sendToTarget();
					return;
				}
			}
			log("found nothing!");
		}
	}
	
	/**
	 * Redraws the header countdown and schedules its own next redraw. Both timers are cancelled
	 * first, so each call leaves at most one pending message of each kind.
	 */
	final void refreshCountdown() {
		handler.removeMessages(FINAL_COUNTDOWN);
		handler.removeMessages(FINAL_MINUTE);
		
		// prevent null exception
		if(getActivity() == null || panel == null || panel.isFinishing())
			return;
		
		// Once cachedTheme has moved to the new time of day, it no longer matches panel.timeOfDay.
		// The fade below therefore runs at most once until panel.timeOfDay equals cachedTheme
		// again.
		if(panel.timeOfDay == cachedTheme) {
			int tod = CalendarUtils.getTimeOfDay(Calendar.getInstance());
			if(tod != cachedTheme) {
				// time of day changed: fade the backgrounds and recolor the header text
				startBackgroundTransition(com.ralmetec.clock.R.id.time_background);
				startBackgroundTransition(com.ralmetec.clock.R.id.time_pad_background);
				// A time of day of 3 picks the night header colour; any other value picks the day
				// colour.
				int color = getResources().getColor(tod == 3 ?
						com.ralmetec.clock.R.color.head_font_color_night : com.ralmetec.clock.R.color.head_font_color_day);
				applyTextColor(typeView, color);
				cachedTheme = tod;
			}
		}
		
		// The next alarm comes from AlarmApp, not from alarms, so the header can show that nothing
		// is due while the list still has entries.
		Alarm next = AlarmApp.nextAlarm();
		if(next == null) {
			// day1Text's visibility stands for all four countdown views, which are always shown
			// and hidden together.
			if(day1Text.getVisibility() == View.VISIBLE) {
				day1Text.setVisibility(View.GONE);
				day2Text.setVisibility(View.GONE);
				tillText.setVisibility(View.GONE);
				timeText2.setVisibility(View.GONE);
			}
		
			// Shows eys_no_alert when the list has alarms, and eys_no_alarm when it is empty or
			// not loaded yet.
			timeText1.setText(alarms != null && alarms.size() > 0? 
					com.ralmetec.clock.R.string.eys_no_alert : com.ralmetec.clock.R.string.eys_no_alarm);
		} else {
			if(day1Text.getVisibility() != View.VISIBLE) {
				day1Text.setVisibility(View.VISIBLE);
				day2Text.setVisibility(View.VISIBLE);
				tillText.setVisibility(View.VISIBLE);
				timeText2.setVisibility(View.VISIBLE);
			}
			
			// Type 10 selects the countdown wording here and, further down, the timer that fires
			// on each whole minute.
			if(next.type == 10) {
				tillText.setText(getString(com.ralmetec.clock.R.string.eys_next_to_countdown, new Object[]{next.getLabel(panel)}));
			} else {
				tillText.setText(getString(com.ralmetec.clock.R.string.eys_next_to_alarm, new Object[]{next.getLabel(panel)}));
			}
			// The parts are read as seconds, minutes, hours and days at indices 0 to 3, matching
			// the labels they are paired with below.
			long [] duration = AlarmScheduler.splitDuration(next.alarmTime - System.currentTimeMillis());
			
			// display: days & hours
			if(duration[3] > 0) {
				day1Text.setText(String.format("%02d", duration[3]));
				timeText1.setText(com.ralmetec.clock.R.string.eys_next_day);
				day2Text.setText(String.format("%02d", duration[2]));
				timeText2.setText(com.ralmetec.clock.R.string.eys_next_hour);
			}  else
			// hours = 0, minutes <= 1: display minutes & seconds
			if(duration[2] == 0 && duration[1] <= 1) {
				day1Text.setText(String.format("%02d", duration[1]));
				timeText1.setText(com.ralmetec.clock.R.string.eys_next_minute);
				// ensure seconds >= 0
				if(duration[0] < 0) {
					duration[0] = 0;
				}
				day2Text.setText(String.format("%02d", duration[0]));
				timeText2.setText(com.ralmetec.clock.R.string.eys_next_second);
				
				long now = System.currentTimeMillis();
				// Integer division drops the milliseconds. For now = 5,250 ms, nowSec is 5,000 and
				// nowMillis is 250, so the redraw is posted 750 ms later, on the next whole
				// second.
				long nowSec = now / 1000 * 1000;
				long nowMillis = now - nowSec;
				handler.sendEmptyMessageDelayed(FINAL_COUNTDOWN, 1000 - nowMillis);
			} else 
			// otherwise: display hours & minutes
			{
				day1Text.setText(String.format("%02d", duration[2]));
				timeText1.setText(com.ralmetec.clock.R.string.eys_next_hour);
				day2Text.setText(String.format("%02d", duration[1]));
				timeText2.setText(com.ralmetec.clock.R.string.eys_next_minute);
				// countdown
				if(next.type == 10) {
					long remaining = next.alarmTime - System.currentTimeMillis();
					if(remaining > 0) {
						// Fires when the remaining time reaches a whole minute. With 125,000 ms
						// left, the delay is 5,000 ms and the redraw lands at 120,000 ms. This
						// keeps the shown minutes in step with the countdown rather than with the
						// wall-clock minute ticks.
						handler.sendEmptyMessageDelayed(FINAL_MINUTE, remaining % 60000);
					}
				}
			}
			
			// silent icon
			if(next.isSilent(silentMode)) {
				timeText2.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.ralmetec.clock.R.drawable.eys_ic_silent, 0);
			} else {
				timeText2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		}
	}
	
	/**
	 * Walks the view tree depth first. Only TextView leaves are recoloured; other views that are
	 * not groups stay as they are.
	 */
	private void applyTextColor(View root, int color) {
		if(root instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) root;
			int count = vg.getChildCount();
			for(int i = 0; i < count; i++) {
				applyTextColor(vg.getChildAt(i), color);
			}
		} else
		if(root instanceof TextView) {
			((TextView)root).setTextColor(color);
		}
	}
	
	/**
	 * Only a TransitionDrawable background fades, over 1000 ms; any other background stays
	 * unchanged.
	 */
	private void startBackgroundTransition(int id) {
		Drawable background = rootView.findViewById(id).getBackground();
		if(background instanceof TransitionDrawable) {
			((TransitionDrawable) background).startTransition(1000);
		}
	}
	
	/**
	 * The receiver is registered on the application object and unregistered in onStop(). The two calls
	 * must stay paired.
	 */
	@Override
	public void onStart() {
		super.onStart();
		final IntentFilter filter = new IntentFilter();
		// ACTION_TIME_TICK arrives once a minute and drives the normal countdown redraw. The other
		// two actions refresh the list rows and the silent state.
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction("com.ralmetec.clock.action.SETTING_CHANGED");
		filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
		AlarmApp.getInstance().registerReceiver(timeReceiver, filter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Before the first initialize(), the countdown is left to initialize() itself.
		if(initialized) {
			refreshCountdown();
		}
		
		// Pairs with releaseSound() in onPause().
		panelHelper.loadSound();
	}
	
	/**
	 * Stops both countdown timers. Recording is stopped and the sound released here, and onResume() loads
	 * the sound again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		handler.removeMessages(FINAL_COUNTDOWN);
		handler.removeMessages(FINAL_MINUTE);
		
		panelHelper.stopRecording();
		
		panelHelper.releaseSound();
	}

	@Override
	public void onStop() {
		super.onStop();
		AlarmApp.getInstance().unregisterReceiver(timeReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		// Timer, list and focus messages are dropped before panel is cleared. Anything still
		// queued is also ignored by the handler's activity check.
		handler.removeMessages(FINAL_COUNTDOWN);
		handler.removeMessages(FINAL_MINUTE);
		handler.removeMessages(UPDATE_LIST);
		handler.removeMessages(NOTIFY_LIST);
		handler.removeMessages(SET_FOCUS);
		super.onDetach();
		panel = null;
	}
	
	@Override
	public void onClick(View v) {
		// The record list button is matched by its id and the other buttons by the references
		// saved in onActivityCreated(). Each navigation stops recording first.
		if(v.getId() == com.ralmetec.clock.R.id.btn_record_list) {
			panelHelper.stopRecording();
			panel.startActivity(new Intent(getActivity(), RecordListActivity.class));
		} else
		if(v == settingsButton) {
			panelHelper.stopRecording();
			panel.showTab(0);
		} else
		if(v == timelineButton) {
			panelHelper.stopRecording();
			panel.showTab(1);
		} else
		if(v == typeView) {
			// With no next alarm and an empty list, the header opens the new-alarm menu. With no
			// next alarm but some alarms present, it does nothing.
			Alarm next = AlarmApp.nextAlarm();
			if(next == null) {
				if(alarms.size() == 0) {
					panel.showNewAlarmMenu();
				}
			} else {
				panel.editAlarm(next);
			}
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		// The popup opens 500 ms after the press, through the handler, with the row view in obj
		// and its position in arg1. Returning true consumes the long click, so onListItemClick()
		// is not also called.
		Message m = new Message();
		m.what = LONG_PRESS;
		m.obj = view;
		m.arg1 = position;
		handler.sendMessageDelayed(m, 500);
		return true;
	}
	
	/**
	 * This same instance is registered in onStart() and unregistered in onStop().
	 */
	private final BroadcastReceiver timeReceiver = new AlarmListReceiver(this);
	
}
