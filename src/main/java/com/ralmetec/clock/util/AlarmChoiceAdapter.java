/*
 * Builds each row of the list for choosing an alarm. A row shows the alarm's label, and for saved
 * alarms it shows the time first. A countdown alarm shows its countdown text instead of a clock
 * time. Rows are read from the alarms list given to the constructor, by position.
 */
package com.ralmetec.clock.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralmetec.clock.AlarmPanelActivity;
import com.ralmetec.clock.R;
import com.ralmetec.clock.data.Alarm;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the "add to alarm" dialog: a new alarm first, then the saved alarms with their time and
 * label.
 */
class AlarmChoiceAdapter extends ArrayAdapter<Alarm> {
	private final LayoutInflater inflater;
	/**
	 * getView reads rows from this list, not from the objects list handed to the superclass, so
	 * position indexes into it.
	 */
	private final ArrayList<Alarm> alarms;
	/**
	 * Passed to Alarm.getLabel to build each row's label.
	 */
	private final AlarmPanelActivity ctx;

	AlarmChoiceAdapter(Context context, int resource, int textViewResourceId, List<Alarm> objects,
			LayoutInflater inflater, ArrayList<Alarm> alarms, AlarmPanelActivity ctx) {
		super(context, resource, textViewResourceId, objects);
		this.inflater = inflater;
		this.alarms = alarms;
		this.ctx = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only its text is overwritten below.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.eys_select_alarm_choice, parent, false);
		Alarm alarm = alarms.get(position);
		// The unsaved alarm at position 0 shows only its "new alarm" label.
		String time = alarm.id <= 0 ? "" : (alarm.type == 10 ? alarm.getCountdownText() : alarm.getTimeText()) + "  ";
		((TextView) convertView.findViewById(android.R.id.text1)).setText(time + alarm.getLabel(ctx));
		// A saved alarm of type 10 reads countdown text, two spaces, then the label; any other
		// saved alarm reads its time text, two spaces, then the label.
		return convertView;
	}
}
