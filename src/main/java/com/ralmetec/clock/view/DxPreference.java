/*
 * A horizontal preference row with an optional summary, a value text and a "more" arrow. The
 * constructor reads the styled attributes (layout, title, name, summary, enabled) and inflates the
 * chosen layout into the row itself. onFinishInflate runs after that, once this view's XML is
 * done, so the lookups by id there find the inflated children and apply name, summary, enabled
 * state and a default background. Touches drive the pressed state, and a release calls
 * notifyClick, which forwards to the stored click listener only while enabled.
 */
package com.ralmetec.clock.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetec.clock.R;
import com.ralmetec.clock.StyleableIds;

public class DxPreference extends LinearLayout {

	/**
	 * Kept apart from the View's own listener so notifyClick can call it directly and gate it on
	 * enabled.
	 */
	private OnClickListener clickListener = null;

	protected int layoutResId;
	protected PreferenceChangeListener changeListener = null;
	protected TextView valueView;
	protected TextView nameView;
	protected TextView summaryView;
	protected ImageView moreView;

	protected String title = null;
	protected String name = null;
	protected String summary = null;
	protected String value = null;

	/**
	 * Resolved at field initialisation, so the string-id overloads below can look up text without
	 * a context.
	 */
	private Resources resources = this.getResources();
	protected boolean enabled;

	public DxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(LinearLayout.HORIZONTAL);
		TypedArray a = context.obtainStyledAttributes(attrs,
				StyleableIds.DxPreference);
		// Called before the attribute is read so a subclass can preset layoutResId; only when it
		// is still 0 does the layout attribute, or eys_preference by default, decide.
		setup();
		if (this.layoutResId == 0) {
			this.layoutResId = a.getResourceId(StyleableIds.DxPreference_layout, R.layout.eys_preference);
		}
		this.title = a.getString(StyleableIds.DxPreference_title);
		this.name = a.getString(StyleableIds.DxPreference_name);
		this.summary = a.getString(StyleableIds.DxPreference_summary);
		// A row is enabled unless the XML says otherwise.
		this.enabled = a.getBoolean(StyleableIds.DxPreference_enabled, true);
		a.recycle();

		inflate(this.getContext(), layoutResId, this);
	}

	/**
	 * nameView must exist by now; summary and more views are optional in a layout and are skipped
	 * when absent. Clickability follows the flag too.
	 */
	private void refreshEnabledState() {
		nameView.setEnabled(enabled);
		if (summaryView != null) {
			summaryView.setEnabled(enabled);
		}
		if (moreView != null) {
			moreView.setEnabled(enabled);
		}
		setClickable(enabled);
	}

	protected void setup() {
	}

	public void notifyClick() {
		if (clickListener != null && enabled) {
			clickListener.onClick(this);
		}
	}

	public CharSequence getText() {
		return valueView.getText();
	}

	public String getValue() {
		return value;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		valueView = (TextView) findViewById(R.id.value);
		moreView = (ImageView) findViewById(R.id.more);
		nameView = (TextView) findViewById(R.id.name);

		if (name != null) {
			nameView.setText(name);
			nameView.setVisibility(View.VISIBLE);
		}
		summaryView = (TextView) findViewById(R.id.summary);
		// TextUtils.isEmpty treats null and "" alike, so an empty summary leaves the summary view
		// as the layout defined it.
		if (!TextUtils.isEmpty(summary)) {
			setSummary(summary);
		}
		setFocusable(true);
		// Children never take focus, so the row is focused as one unit.
		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		refreshEnabledState();
		if (getBackground() == null) {
			setBackgroundResource(R.drawable.eys_list_snooze_bg);
		}
	}

	/**
	 * Returns true for every event so the row keeps getting the whole gesture. DOWN shows pressed
	 * only when enabled; UP or CANCEL clears it, and only UP counts as a click, still filtered by
	 * enabled in notifyClick.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			if (this.enabled)
				setPressed(true);
		} else if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {
			setPressed(false);
			if (action == MotionEvent.ACTION_UP) {
				notifyClick();
			}
		}

		return true;
	}

	@Override
	public void setEnabled(boolean enab) {
		this.enabled = enab;
		refreshEnabledState();
	}

	public void setIndicator(int resourceId) {
		nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resourceId, 0);
	}

	public void setName(int res) {
		setName(resources.getString(res));
	}

	public void setName(CharSequence name) {
		nameView.setText(name);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		clickListener = l;
		super.setOnClickListener(l);
	}

	public void setOnPrefenceChangeListener(PreferenceChangeListener listener) {
		changeListener = listener;
	}

	/**
	 * Mirrors the pressed state onto the arrow so it highlights with the row.
	 */
	@Override
	public void setPressed(boolean pressed) {
		if (moreView != null) {
			moreView.setPressed(pressed);
		}
		super.setPressed(pressed);
	}

	/**
	 * Null or empty text hides the summary with GONE, so it takes no space; any other text shows
	 * it.
	 */
	public void setSummary(CharSequence summary) {
		if (summaryView != null) {
			if (summary != null && summary.length() > 0) {
				summaryView.setVisibility(View.VISIBLE);
				summaryView.setText(summary);
			} else {
				summaryView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Stores the resolved string without touching any view; DxRingtonePreference reads it as the
	 * picker title.
	 */
	public void setTitle(int title) {
		this.title = resources.getString(title);
	}

	public void setValue(int res) {
		setValue(resources.getString(res));
	}

	/**
	 * Keeps the field and the shown text together, so getValue and getText agree after this call.
	 */
	public void setValue(String value) {
		this.value = value;
		valueView.setText(value);
	}

}
