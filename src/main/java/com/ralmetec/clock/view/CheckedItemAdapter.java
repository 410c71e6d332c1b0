/*
 * List adapter for a dialog's items that reapplies each row's checked state whenever the row view
 * is produced, so recycled rows keep the right check mark.
 */
package com.ralmetec.clock.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

class CheckedItemAdapter extends ArrayAdapter
{
	final ClockDialog dialog;
	final boolean[] checked;

	CheckedItemAdapter(ClockDialog clockDialog, Context context, int resource,
			int textViewResourceId, CharSequence[] objects, boolean[] checkedItems) {
		
		super(context, resource, textViewResourceId, objects);
		
		this.dialog = clockDialog;
		this.checked = checkedItems;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// A null array gives plain rows; otherwise it needs an entry for every position.
		if(checked != null) {
			dialog.listView.setItemChecked(position, checked[position]);
		}
		return view;
	}

}
