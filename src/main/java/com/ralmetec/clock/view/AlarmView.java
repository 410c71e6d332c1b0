/*
 * Composite row view that inflates an alarm layout and renders one Alarm into its time text,
 * label, weekday text, background and three status icons. setAlarm stores the alarm and calls
 * updateView, which rebuilds every child from it and does nothing while the alarm is null.
 * Positions given to setPosition are cached, so callers can read top, left, bottom and right
 * before layout applies the new margins. captureBitmap draws the current children into an
 * offscreen bitmap, scaled when asked.
 */
package com.ralmetec.clock.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetec.clock.AlarmApp;
import com.ralmetec.clock.R;
import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.util.BitmapUtil;
import com.ralmetec.clock.util.CalendarUtils;

public class AlarmView extends RelativeLayout {

	private ImageView recordIcon;
	private ImageView repeatIcon;
	private ImageView enableIcon;

	private TextView timeView;
	private TextView titleView;
	private TextView daysView;
	private Alarm alarm = null;
	
	// -999 marks a position that is not known yet
	private int cachedTop = -999;
	private int cachedLeft = -999;

	public AlarmView(Context context) {
		super(context);

		initViews();
	}

	public AlarmView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews();
	}
	
	private void initViews(){
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.eys_alarm_view, this, true);

		timeView = (TextView) findViewById(R.id.alarmview_time);
		timeView.setTypeface(AlarmApp.getInstance().fontRegular);
		
		titleView = (TextView) findViewById(R.id.alarmview_title);

		recordIcon = (ImageView) findViewById(R.id.alarmview_record);
		repeatIcon = (ImageView) findViewById(R.id.alarmview_repeat);
		enableIcon = (ImageView) findViewById(R.id.alarmview_enable);
		daysView = (TextView) findViewById(R.id.alarmview_days);
	}
	
	/**
	 * Lays the view out at its current size at the origin, draws the children into a new ARGB
	 * bitmap, and rescales only when scale is outside 0.99 to 1.01. The unscaled bitmap is
	 * recycled only if BitmapUtil returned a different object. A zero width or height makes
	 * Bitmap.createBitmap throw.
	 */
	public Bitmap captureBitmap(float scale){
		layout(0, 0, getWidth(), getHeight());
		
		Bitmap bit = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		
		Canvas cv = new Canvas(bit);
		dispatchDraw(cv);
		
		if(!(scale < 1.01 && scale > 0.99)){
			Bitmap newBit = BitmapUtil.scale(bit, scale);
			if(bit != newBit){
				bit.recycle();
			}
			bit = newBit;
		}
		
		return bit;
	}

	public void updateView() {
		if(timeView == null){
			return;
		}
		
		if(alarm == null){
			return;
		}
		timeView.setText(String.format("%02d:%02d", alarm.hour, alarm.minutes));
		titleView.setText(alarm.getLabel(getContext()));
		
		View bgView = findViewById(R.id.background);
		
		// The label and the highlighted background show only for an alarm that is today and has a
		// non-empty label; any other case hides the label and uses the plain background.
		if(alarm.isToday() && !titleView.getText().equals("")){
			titleView.setVisibility(View.VISIBLE);
			bgView.setBackgroundResource(R.drawable.eys_setter_today_bg);
		}
		else{
			titleView.setVisibility(View.GONE);
			bgView.setBackgroundResource(R.drawable.eys_setter_bg);
		}
		
		long nowTick = CalendarUtils.now().getTimeInMillis();
		// The weekday shows only for an enabled alarm whose alarmTime has not yet passed; the "E"
		// pattern gives the short day name, such as "Mon".
		if(!alarm.enabled || alarm.alarmTime < nowTick){
			daysView.setVisibility(View.GONE);
		}
		else{
			daysView.setText(DateFormat.format("E", alarm.getTriggerDate()));
			daysView.setVisibility(View.VISIBLE);
		}
		
		enableIcon.setImageResource(alarm.enabled ? R.drawable.eys_alarmview_enable_on : R.drawable.eys_transparent);
		repeatIcon.setImageResource(alarm.daysOfWeek.isAnyDaySet() ? R.drawable.eys_dx_dot_color : R.drawable.eys_dx_dot_gray);
		
		if(alarm.hasRecording()){
			recordIcon.setImageResource(alarm.enabled ? R.drawable.eys_ic_recorded_s : R.drawable.eys_ic_recorded_s_off);
			recordIcon.setVisibility(View.VISIBLE);
		}
		else{
			recordIcon.setVisibility(View.GONE);
		}
		
		this.requestLayout();
		invalidate();
	}

	/**
	 * Caches the position so getCachedTop and getCachedLeft report it before the next layout pass. The
	 * layout params must be RelativeLayout.LayoutParams.
	 */
	public void setPosition(int top, int left){
		cachedTop = top;
		cachedLeft = left;
		RelativeLayout.LayoutParams lp = (LayoutParams) getLayoutParams();
		lp.topMargin = top;
		lp.leftMargin = left;
		setLayoutParams(lp);
	}
	
	public Alarm getAlarm() {
		return alarm;
	}
	
	/**
	 * Bottom and right add the size from the last layout to the cached top and left.
	 */
	public int getCachedBottom(){
		return getCachedTop() + getHeight();
	}
	public int getCachedLeft(){
		if(cachedLeft == -999 && getHeight() > 0){
			cachedLeft = getLeft();
		}
		return cachedLeft;
	}
	public int getCachedRight(){
		return getCachedLeft() + getWidth();
	}
	public int getCachedTop(){
		// Until setPosition is called, the first call made once the view has a non-zero height
		// copies the laid-out top; while the height is 0 it returns -999.
		if(cachedTop == -999 && getHeight() > 0){
			cachedTop = getTop();
		}
		return cachedTop;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		updateView();
	}

	public void setAlarm(Alarm a){
		alarm = a;
		updateView();
	}

	
}
