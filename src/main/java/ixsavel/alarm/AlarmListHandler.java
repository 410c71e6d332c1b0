/*
 * Runs the fragment's queued work on the handler's looper thread, reading and writing the
 * fragment's package-visible fields directly. UPDATE_LIST performs the one-time setup, and
 * NOTIFY_LIST and both timers redraw the countdown. LONG_PRESS opens the popup for a row, and
 * SET_FOCUS highlights the row that scrollToFocusAlarm() scrolled to.
 */
package ixsavel.alarm;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralmetec.clock.R;
import com.ralmetec.clock.data.Alarm;

class AlarmListHandler extends Handler {
	
	private final AlarmListFragment fragment;
	
	AlarmListHandler(AlarmListFragment f) {
		fragment = f;
	}

	@Override
	public void handleMessage(Message m) {
		android.support.v4.app.FragmentActivity fa = fragment.getActivity();
		// Drops the message if the fragment is detached or attached to an activity other than
		// panel, for example after onDetach() set panel to null.
		if(fa == null || fa != fragment.panel) {
			return;
		}
		
		if(m.what == AlarmListFragment.UPDATE_LIST) {
			fragment.initialize();
		} else
		if(m.what == AlarmListFragment.NOTIFY_LIST) {
			if(fragment.adapter != null) {
				fragment.adapter.notifyDataSetChanged();
			}
			fragment.scrollToFocusAlarm();
			fragment.refreshCountdown();
		} else 
		if(m.what == AlarmListFragment.FINAL_COUNTDOWN) {
			fragment.refreshCountdown();
		} else 
		if(m.what == AlarmListFragment.FINAL_MINUTE) {
			fragment.refreshCountdown();
		} else 
		if(m.what == AlarmListFragment.LONG_PRESS) {
			View view = (View) m.obj;
			View menuView = view.findViewById(R.id.alarmlist_view_menu);
			// m.arg1 is the position captured at press time, and it is read against alarms only
			// when the delayed message arrives.
			Alarm alarm = (Alarm) fragment.alarms.get(m.arg1);
			View anchor = menuView == null? view : menuView;
			fragment.panel.showPopupForAlarm(alarm, anchor);
		} else 
		if(m.what == AlarmListFragment.SET_FOCUS) {
			int pos = m.arg1;
			int count = fragment.alarms.size();
			
			// A position past the end, for example after the list shrank, drops the highlight
			// without retrying and leaves focusAlarmId set.
			if(pos < count) {
				int first = fragment.listView.getFirstVisiblePosition();
				int last = fragment.listView.getLastVisiblePosition();
				if(pos >= first && pos <= last) {
					// remove previous animation
					if(fragment.highlightedView != null && fragment.highlightedView.isShown())  {
						fragment.highlightedView.clearAnimation();
					}
					View view = fragment.listView.getChildAt(pos - first);
					fragment.highlightedView = view;
					view.startAnimation(fragment.pushInAnimation);
					// Clearing the id here stops later refreshes from scrolling back to this
					// alarm.
					AlarmListFragment.focusAlarmId = 0;
				} else {
					// target row not laid out yet, try again shortly
					fragment.log("wrong pos " + pos);
					// Message.obtain(m) copies the message because the looper recycles m after
					// handleMessage returns.
					fragment.handler.sendMessageDelayed(Message.obtain(m), 10);
				}
			}
		}
	}
}
