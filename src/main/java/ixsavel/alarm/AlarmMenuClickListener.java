/*
 * Opens the panel's popup for one alarm when its row menu is tapped, passing the tapped view along
 * with the alarm.
 */
package ixsavel.alarm;

import android.view.View;

import com.ralmetec.clock.data.Alarm;

class AlarmMenuClickListener
implements View.OnClickListener
{
    final AlarmListAdapter adapter;
    final Alarm alarm;
    
    AlarmMenuClickListener(AlarmListAdapter adapter, Alarm alarm)
    {
        this.adapter = adapter;
        this.alarm = alarm;
    }
    
    @Override
    public void onClick(View menuView)
    {
        adapter.listFragment.panel.showPopupForAlarm(alarm, menuView);
    }}
