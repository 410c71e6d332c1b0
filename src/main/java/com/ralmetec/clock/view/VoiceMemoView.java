/*
 * List row for one VoiceMemo: it inflates its layout into itself, shows the memo's display title
 * and a playing icon, and routes clicks to a VoiceMemoListener. Clicking the indicator toggles the
 * checkbox and reports the new state as a play toggle. A click anywhere else on the row reports an
 * item click.
 */
package com.ralmetec.clock.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetec.clock.R;
import com.ralmetec.clock.data.VoiceMemo;

public class VoiceMemoView extends RelativeLayout implements View.OnClickListener {

	public VoiceMemoView(Context context) {
		super(context);

		initViews();
	}

	private void initViews() {
		setFocusable(true);
		setBackgroundResource(R.drawable.eys_list_snooze_bg);
		// Inflating with attachToRoot true returns this view itself, so the item-click listener
		// below covers the whole row.
		view = LayoutInflater.from(getContext()).inflate(R.layout.eys_voice_memo_view, this, true);

		titleView = (TextView) findViewById(R.id.title);
		playingIcon = (ImageView) findViewById(R.id.playing);
		checkBox = (CheckBox) findViewById(R.id.voice_memo_checked);

		findViewById(R.id.indicator).setOnClickListener(this);
		view.setOnClickListener(this);
	}

	/**
	 * Needs voiceMemo set first, because the title is read from the memo.
	 */
	public void refreshTitle() {
		titleView.setText(this.voiceMemo.getDisplayTitle(getContext()));
		requestLayout();
		invalidate();
	}

	public VoiceMemo getVoiceMemo() {
		return voiceMemo;
	}

	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.indicator) {
			// The checkbox flips before the listener is called, so onPlayToggled receives the new
			// state.
			checkBox.toggle();

			if (playListener != null) {
				playListener.onPlayToggled(voiceMemo, checkBox.isChecked());
			}
		} else {
			if (playListener != null) {
				playListener.onItemClicked(this);
			}
		}
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		refreshTitle();
	}

	public void setPlayListener(VoiceMemoListener listener) {
		playListener = listener;
	}

	public void setPlaying(boolean playing) {
		playingIcon.setVisibility(playing ? View.VISIBLE : View.INVISIBLE);
	}

	public void setVoiceMemo(VoiceMemo memo) {
		this.voiceMemo = memo;
		refreshTitle();
	}

	private TextView titleView;
	private ImageView playingIcon;
	private CheckBox checkBox;
	private View view;

	private VoiceMemo voiceMemo = null;
	private VoiceMemoListener playListener = null;
}
