/*
 * TextView that acts as its own click and long-click listener and reports to one
 * TagSelectListener; its background colour is worked out again from type and deleteHighlight
 * whenever either changes.
 */
package com.ralmetec.clock.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A title tag. A tap reports action 0; a long press on a user tag (type 1) arms it for deletion
 * and reports action 1, and a tap on an armed tag reports action 2 (delete).
 */
public class TagView extends TextView implements View.OnClickListener, View.OnLongClickListener {
	private int type;
	private boolean deleteHighlight;
	private TagSelectListener listener;

	public TagView(Context context) {
		this(context, null);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 8 dp side padding and half that top and bottom: at density 2, 16 and 8 pixels.
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad / 2, pad, pad / 2);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.END);
		setTextColor(0xFF222222);
		setOnClickListener(this);
		setOnLongClickListener(this);
		refreshBackground();
	}

	private void refreshBackground() {
		// The delete highlight takes precedence over the type colour.
		setBackgroundColor(deleteHighlight ? 0xFFFF8A80 : type == 1 ? 0xFFBBDEFB : 0xFFE0E0E0);
	}

	public void setTitle(String title) {
		setText(title);
	}

	public String getTitle() {
		return getText().toString();
	}

	public void setType(int type) {
		this.type = type;
		refreshBackground();
	}

	public void setTagMaxWidth(int width) {
		setMaxWidth(width);
	}

	public void setDeleteHighlight(boolean highlight) {
		deleteHighlight = highlight;
		refreshBackground();
	}

	public void setOnTagStatusListener(TagSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// The highlight stays on after action 2; only setDeleteHighlight(false) turns it off.
			listener.onTagSelected(this, deleteHighlight ? 2 : 0);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// System tags cannot be deleted.
		if (type != 1) {
			// Returning false leaves the press unhandled, so Android treats the release as a tap,
			// action 0.
			return false;
		}
		setDeleteHighlight(true);
		if (listener != null) {
			listener.onTagSelected(this, 1);
		}
		// Consumed, so no tap follows on release.
		return true;
	}
}
