/*
 * Binds each alarm in the list fragment's alarms list to a row view for a ListView. getView reuses
 * recycled rows through an AlarmRowHolder kept in the view's tag. It then sets the time, label,
 * day text, next alarm time, colors and icons from the alarm's type and enabled flag, and attaches
 * fresh click listeners for the enable indicator and the menu button. The count is read from the
 * fragment's list on each call.
 */
package ixsavel.alarm;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetec.clock.AlarmApp;
import com.ralmetec.clock.R;
import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.util.AlarmScheduler;

class AlarmListAdapter
extends BaseAdapter
{
    final AlarmListFragment listFragment;
    
    public AlarmListAdapter(AlarmListFragment listFragment)
    {
        super();
        this.listFragment = listFragment;
    }

    public int getCount()
    {
        return listFragment.alarms.size();
    }

    /**
     * Returns the boxed position rather than the Alarm; getView reads the alarm from
     * listFragment.alarms by position.
     */
    public Object getItem(int position)
    {
        return Integer.valueOf(position);
    }

    /**
     * Ids are positions, so an alarm's id changes when alarms before it are added or removed.
     */
    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        final Alarm alarm = (Alarm) listFragment.alarms.get(position);
        AlarmRowHolder holder;
        // A new row is inflated and its views are looked up once into a holder stored as the tag;
        // a recycled row gets its holder back from the tag, so findViewById runs only on
        // inflation.
        if (convertView == null)
        {
            convertView = listFragment.inflater.inflate(
                    R.layout.eys_alarm_list_view, parent,
                    false);
            holder = new AlarmRowHolder(listFragment);
            holder.timeView = (TextView) convertView.findViewById(R.id.alarmlist_view_time);
            holder.timeView.setTypeface(AlarmApp.getInstance().fontRegular);
            holder.titleView = (TextView) convertView.findViewById(R.id.alarmlist_view_title);
            holder.nextTimeView = (TextView) convertView
                    .findViewById(R.id.alarmlist_view_nextTime);
            holder.daysView = (TextView) convertView.findViewById(R.id.alarmlist_view_daysOfWeek);
            holder.indicator = convertView.findViewById(R.id.indicator);
            holder.enableBox = (CheckBox) holder.indicator
                    .findViewById(R.id.alarmlist_view_enable);
            holder.typeIcon = (ImageView) convertView
                    .findViewById(R.id.alarmlist_view_type);
            holder.menuView = convertView.findViewById(R.id.alarmlist_view_menu);
            holder.recordIcon = (ImageView) convertView
                                   .findViewById(R.id.alarmlist_view_record);
            convertView.setTag(holder);
        }
        else
        {
            holder = (AlarmRowHolder) convertView.getTag();
        }

        // type 10 is a countdown alarm, which shows no clock time
        if (alarm.type == 10)
        {
            holder.timeView.setVisibility(View.GONE);
        }
        else
        {
            holder.timeView.setText(alarm.getTimeText());
            // Visibility is set again here because a recycled row may still be GONE from a
            // countdown alarm.
            holder.timeView.setVisibility(View.VISIBLE);
        }

        holder.titleView.setText(alarm.getLabel(listFragment.panel));

        String dow;
        // When isNever() is true the text comes from the alarm (countdown text for type 10);
        // otherwise it is the days-of-week label.
        if (alarm.daysOfWeek.isNever())
        {
            if (alarm.type == 10)
            {
                dow = alarm.getCountdownText();
            }
            else
            {
                dow = alarm.getDaysText();
            }
        }
        else
        {
            dow = alarm.daysOfWeek.describe(listFragment.panel, true);
        }
        
        holder.daysView.setText(dow);

        if (alarm.enabled)
        {
            holder.nextTimeView.setText(AlarmScheduler.formatAlarmTime(listFragment.panel,
                    alarm.alarmTime));
        }
        else
        {
            holder.nextTimeView.setText(R.string.eys_dont_alarm);
        }
        
        // The silent icon sits at the right of the next-time text and is dimmed when the alarm is
        // off; the else branch clears it so a recycled row loses an icon left from an earlier
        // alarm.
        if (alarm.isSilent(listFragment.silentMode))
        {
            holder.nextTimeView.setCompoundDrawablesWithIntrinsicBounds(0,
                    0, (alarm.enabled ? R.drawable.eys_ic_silent_s
                            : R.drawable.eys_ic_silent_s_off), 0);
        } else {
            holder.nextTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        final CheckBox checkBox = holder.enableBox;
        checkBox.setChecked(alarm.enabled);
        
        Resources res = listFragment.getResources();
        // One color, enabled or disabled, is applied to all four text views.
        int color = res.getColor(alarm.enabled ? R.color.alarm_list_enable_color : R.color.alarm_list_disable_color);
        
        holder.titleView.setTextColor(color);
        holder.timeView.setTextColor(color);
        holder.daysView.setTextColor(color);
        holder.nextTimeView.setTextColor(color);
        
        // INVISIBLE rather than GONE keeps the icon's space, so the row layout stays the same with
        // or without a recording.
        holder.recordIcon.setVisibility(alarm.hasRecording() ? View.VISIBLE : View.INVISIBLE);
        
        if (alarm.enabled)
        {
            // Type 0 gets the wake icon, 10 the countdown icon and any other type the custom icon;
            // for example, a disabled alarm of type 3 shows eys_ic_custom_s_off.
            holder.typeIcon.setImageResource((alarm.type == 0 ? R.drawable.eys_ic_wake_s :
                (alarm.type == 10 ? R.drawable.eys_ic_countdown_s : R.drawable.eys_ic_custom_s)));
            holder.recordIcon.setImageResource(R.drawable.eys_ic_recorded);
        } else {
            holder.typeIcon.setImageResource((alarm.type == 0 ? R.drawable.eys_ic_wake_s_off :
                (alarm.type == 10 ? R.drawable.eys_ic_countdown_s_off : R.drawable.eys_ic_custom_s_off)));
            holder.recordIcon.setImageResource(R.drawable.eys_ic_recorded_off);
        }

        // Listeners are made anew on every bind, since a recycled row may now show a different
        // alarm than the one its old listeners held.
        holder.indicator.setOnClickListener(new AlarmEnableClickListener(this, alarm, checkBox));
        holder.menuView.setOnClickListener(new AlarmMenuClickListener(this, alarm));

        return convertView;
    }
}
