/*
 * A checkbox preference: clicking either the row or the check image flips the checked state, but
 * only while enabled. setValue stores the state, swaps the image, attaches the click listeners and
 * notifies changeListener. setup selects the layout used for this preference.
 */
package com.ralmetec.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ralmetec.clock.R;

public class DxCheckPreference extends DxPreference implements View.OnClickListener {

	protected ImageView checkImage;
	private boolean checked;

	public DxCheckPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setup() {
		layoutResId = R.layout.eys_checkpreference;
	}

	public boolean isChecked() {
		return checked;
	}

	@Override
	public void onClick(View view) {
		if (enabled) {
			setValue(!this.checked);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// setPressed and setValue use checkImage, so they need inflation to have finished.
		checkImage = (ImageView) findViewById(R.id.check);
	}

	@Override
	public void setPressed(boolean pressed) {
		checkImage.setPressed(pressed);
		super.setPressed(pressed);
	}

	public void setValue(boolean checked) {
		this.checked = checked;
		this.checkImage.setImageResource(checked ? R.drawable.eys_checkbox_on : R.drawable.eys_checkbox_off);
		// Click listeners are attached here, on every call, and not in the constructor.
		this.checkImage.setOnClickListener(this);
		setOnClickListener(this);
		// Notifies on every call, including programmatic ones and calls that leave the state
		// unchanged.
		if (this.changeListener != null) {
			changeListener.onPreferenceChange(this, this.checked);
		}
	}
}
