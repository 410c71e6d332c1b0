/*
 * A dialog whose parts (title, message, input field, list and two buttons) are found by their
 * android.R ids in the chosen layout. They appear only as the caller fills them. The setters show
 * each part. show() reveals the button row only when a button is visible. The buttons, the list
 * and cancellation all end in finish(), which dismisses the dialog and calls the
 * DaysSelectedListener at most once. Multi-choice lists report their ticks in the caller's checked
 * array.
 */
package com.ralmetec.clock.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetec.clock.R;

/**
 * The app's dialog: a title, a message, an input field, a list and a positive and a negative
 * button, whichever of them its layout holds and the caller fills. The listener hears (true, item,
 * checked items) on the positive button or a tapped item, and (false, -1, checked items) on the
 * negative button, back or any other cancel; once per dialog.
 */
public class ClockDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener,
		DialogInterface.OnCancelListener {

	/**
	 * Package-private, unlike the other views.
	 */
	ListView listView;
	private final TextView titleView, messageView;
	private final EditText inputView;
	private final Button positiveButton, negativeButton;
	private DaysSelectedListener listener;
	private AdapterView.OnItemClickListener itemClickListener;
	/**
	 * Non-null only after setMultiChoiceItems; onItemClick tests it to decide whether a tap ticks
	 * an item or closes the dialog.
	 */
	private boolean[] checkedItems;
	/**
	 * Set by the first finish() so that later button taps or cancels do not call the listener
	 * again.
	 */
	private boolean finished;

	/**
	 * layoutResId 0 takes the general layout, which holds every part but the input field.
	 */
	public ClockDialog(Context context, int layoutResId) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutResId != 0 ? layoutResId : R.layout.eys_popup_dialog);
		titleView = (TextView) findViewById(android.R.id.title);
		messageView = (TextView) findViewById(android.R.id.message);
		inputView = (EditText) findViewById(android.R.id.edit);
		listView = (ListView) findViewById(android.R.id.list);
		positiveButton = (Button) findViewById(android.R.id.button1);
		// button3 is the negative button; button2 is never looked up.
		negativeButton = (Button) findViewById(android.R.id.button3);
		// Every part stays hidden until the caller fills it.
		for (View v : new View[] { titleView, messageView, listView, positiveButton, negativeButton }) {
			show(v, false);
		}
		// Routes back presses and cancel() into onCancel, and from there into finish(false, -1).
		setOnCancelListener(this);
	}

	private static void show(View v, boolean shown) {
		if (v != null) {
			v.setVisibility(shown ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		// A null title hides the title row again.
		show(titleView, title != null);
	}

	public void setTitleIcon(int drawableRes) {
		titleView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
	}

	public ClockDialog setMessage(CharSequence message) {
		messageView.setText(message);
		show(messageView, true);
		return this;
	}

	/**
	 * Style 1 (release notes) aligns the message left; 0 centres it.
	 */
	public void setStyle(int style) {
		// Any style other than 1 centres the message.
		messageView.setGravity(style == 1 ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL);
	}

	public ClockDialog setPositiveButton(int textRes) {
		positiveButton.setText(textRes);
		positiveButton.setOnClickListener(this);
		show(positiveButton, true);
		return this;
	}

	public ClockDialog setNegativeButton(int textRes) {
		negativeButton.setText(textRes);
		negativeButton.setOnClickListener(this);
		show(negativeButton, true);
		return this;
	}

	public void setHint(int textRes) {
		inputView.setHint(textRes);
	}

	public CharSequence getInputText() {
		return inputView.getText();
	}

	/**
	 * A single-choice list with checkedItem ticked; itemLayout 0 takes the default row.
	 */
	public void setItems(CharSequence[] items, int checkedItem, int itemLayout) {
		// A checkedItem of -1 or below leaves nothing ticked, since setAdapter ticks only
		// non-negative positions.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		setAdapter(new ArrayAdapter<CharSequence>(getContext(),
				itemLayout != 0 ? itemLayout : R.layout.eys_select_dialog_singlechoice, android.R.id.text1, items),
				checkedItem);
	}

	/**
	 * A list where taps tick and untick items in checked; the positive button reports them.
	 */
	public void setMultiChoiceItems(CharSequence[] items, boolean[] checked) {
		// The caller's array itself is kept, not a copy, so taps change it in place and the
		// listener gets that same array.
		checkedItems = checked;
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		setAdapter(new CheckedItemAdapter(this, getContext(), R.layout.eys_select_dialog_multichoice,
				android.R.id.text1, items, checked), -1);
	}

	/**
	 * Also makes this dialog the list's click listener, so every list path ends in onItemClick.
	 */
	public void setAdapter(ListAdapter adapter, int checkedItem) {
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		if (checkedItem >= 0) {
			listView.setItemChecked(checkedItem, true);
		}
		show(listView, true);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnDaysSelectedListener(DaysSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * setListener, setCallback and setOnButtonClickListener all set the one listener; the last
	 * call wins.
	 */
	public void setListener(DaysSelectedListener listener) {
		setOnDaysSelectedListener(listener);
	}

	public void setCallback(DaysSelectedListener listener) {
		setOnDaysSelectedListener(listener);
	}

	public void setOnButtonClickListener(DaysSelectedListener listener) {
		setOnDaysSelectedListener(listener);
	}

	@Override
	public void show() {
		// The button row is hidden when neither button is visible, so a list-only dialog shows no
		// empty bar.
		show(findViewById(R.id.button_layout), positiveButton != null && positiveButton.getVisibility() == View.VISIBLE
				|| negativeButton != null && negativeButton.getVisibility() == View.VISIBLE);
		if (listView != null) {
			// Posted to the list's queue, so ClearFocusTask runs only after super.show() returns.
			listView.post(new ClearFocusTask(this, listView));
		}
		super.show();
	}

	/**
	 * Dismisses the dialog and tells the listener, the first time only.
	 */
	private void finish(boolean ok, int which) {
		if (!finished) {
			// The flag is set before dismiss(), so any cancel reached during dismissal or after it
			// finds the dialog already finished.
			finished = true;
			dismiss();
			if (listener != null) {
				listener.onDaysSelected(ok, which, checkedItems);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == positiveButton) {
			// getCheckedItemPosition returns -1 unless the list is in single-choice mode with an
			// item ticked, so multi-choice dialogs report -1 here and their ticks in the array.
			finish(true, listView == null ? -1 : listView.getCheckedItemPosition());
		} else {
			// Any other registered click, which is only the negative button, goes through cancel()
			// and so reaches onCancel.
			cancel();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		finish(false, -1);
	}

	/**
	 * In a multi-choice list a tap ticks the item; otherwise it picks the item and closes the
	 * dialog. The item click listener is called once, even if it clicks the item again.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (checkedItems != null) {
			// ListView has already toggled the tick before this listener runs, so its current
			// state is copied into the caller's array.
			checkedItems[position] = listView.isItemChecked(position);
			return;
		}
		AdapterView.OnItemClickListener l = itemClickListener;
		// Cleared before the call, so a listener that clicks the item again reaches finish()
		// without a second call to itself.
		itemClickListener = null;
		if (l != null) {
			l.onItemClick(parent, view, position, id);
		}
		// The tapped position is reported with ok true, as a positive button would report it.
		finish(true, position);
	}

	/**
	 * A ListView that only adds the recyclable flag, which every constructor sets to true.
	 */
	public static class RecycleListView extends ListView {
		/**
		 * Nothing in this class reads the flag.
		 */
		boolean recyclable;

		public RecycleListView(Context context) {
			super(context);
			this.recyclable = true;
		}

		public RecycleListView(Context context, AttributeSet attributeSet) {
			super(context, attributeSet);
			this.recyclable = true;
		}

		public RecycleListView(Context context, AttributeSet attributeSet, int defStyle) {
			super(context, attributeSet, defStyle);
			this.recyclable = true;
		}
	}
}
