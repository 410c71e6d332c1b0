/*
 * Composite view that inflates a layout holding an analog clock and a time label, and keeps both
 * showing one stored hour and minute. setTime stores the values and calls refresh, which passes
 * them to the clock hands and writes them as zero-padded "HH:mm", so 7 and 5 show "07:05". Until a
 * non-negative hour is set, refresh leaves both children as inflated.
 */
package com.ralmetec.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetec.clock.AlarmApp;
import com.ralmetec.clock.R;

public class AlarmAnalogView extends RelativeLayout {

	private AnalogClock analogClock;
	private TextView timeText;
	
	private int hour = -1;
	private int minute;
	private int type = 24;
	
	public AlarmAnalogView(Context context) {
		super(context);
		
		initViews();
	}
	
	public AlarmAnalogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initViews();
	}
	
	private void initViews(){
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.eys_alarm_analog_view, this, true);

		analogClock = (AnalogClock) findViewById(R.id.alarm_analog_analog);

		timeText = (TextView) findViewById(R.id.alarm_analog_txt_time);
		// The font is read from the app singleton, so that instance must exist before this view is
		// built.
		timeText.setTypeface(AlarmApp.getInstance().fontRegular);
	}
	
	public void refresh(){
		// a negative hour means no time has been set yet
		if(hour >= 0){
			analogClock.setTime(hour, minute);
			timeText.setText(String.format("%02d:%02d", hour, minute));
		}
	}
	
	public void setTime(int hour, int minute){
		this.hour = hour;
		this.minute = minute;
		refresh();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		refresh();
	}

	public void setType(int type){
		this.type = type;
		refresh();
	}
}
