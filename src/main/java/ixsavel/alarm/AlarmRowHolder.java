/*
 * Holds the views of one inflated alarm row so AlarmListAdapter can rebind a recycled row without
 * looking them up again; it is kept as the row view's tag.
 */
package ixsavel.alarm;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class AlarmRowHolder
{
    final AlarmListFragment host;
    TextView timeView;
    TextView titleView;
    TextView nextTimeView;
    CheckBox enableBox;
    TextView daysView;
    View indicator;
    ImageView typeIcon;
    ImageView recordIcon;
    View menuView;

    AlarmRowHolder(AlarmListFragment host)
    {
        this.host = host;
    }
}
