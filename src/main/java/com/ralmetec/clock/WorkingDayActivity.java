/*
 * Lets the user choose working days as a weekly pattern (type 0, 7 days), an alternating two-week
 * pattern (type 1, 14 days, weekPart picking the big or small week) or a shift cycle (type 2, 2 to
 * 60 days). onCreate binds views and calls loadSettings, which fills type, weekPart, dayCount and
 * checkedStates from ScheduleSettings; onResume then runs refreshViews, which rebuilds one row per
 * day with view id 10000 plus its position. Tab clicks and period changes rebuild the rows; save
 * reads them back through readCheckedStates, stores them in ScheduleSettings and updates
 * working-day and rest-day alarms.
 */
package com.ralmetec.clock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.data.AlarmDays;
import com.ralmetec.clock.data.ScheduleSettings;
import com.ralmetec.clock.util.AlarmScheduler;
import com.ralmetec.clock.util.CalendarUtils;
import com.ralmetec.clock.util.MiscTools;
import com.ralmetec.clock.util.NumberParser;
import com.ralmetec.clock.util.ToastHelper;
import com.ralmetec.clock.view.DxDialogPreference;
import com.ralmetec.clock.view.DxPreference;
import com.ralmetec.clock.view.PreferenceChangeListener;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WorkingDayActivity extends Activity implements View.OnClickListener, PreferenceChangeListener {

	/**
	 * Divider height in pixels, read from resources in onCreate before any divider is built.
	 */
	private static int listSeparatorHeight;
	
	
	/**
	 * The live instance; onCreate finishes an older one still open, and onDestroy clears this only
	 * if it still points to the instance being destroyed.
	 */
	private static WorkingDayActivity current = null;
	
	private View normalButton, bigSmallButton, shiftsButton;
	private View weekBigButton, weekSmallButton;
	private Button saveButton, cancelButton;
	private TextView typeSumText, chooseDayText;
	private TextView chooseDayText2;
	private LinearLayout dayListLayout, dayListLayout2;
	private DxDialogPreference periodPreference;
	
	/**
	 * 周期的天数。
	 */
	private int dayCount;
	
	/**
	 * One flag per day of the period, index 0 being Monday for types 0 and 1 and today for type 2.
	 * Rows are built from it, and a checkbox change reaches it only through readCheckedStates.
	 */
	private boolean[] checkedStates;
	
	/**
	 * Set by finishActivity so that onPause plays the closing animation.
	 */
	private boolean finishing = false;
	/**
	 * Monday-first weekday names, built once by getWeekdayNames and reused afterwards.
	 */
	private String[] weekdayNames = null;
	
	/**
	 * 工作类型
	 */
	private int type = 0, weekPart = 0;
	/**
	 * Start of today once loadSettings runs; shift rows are dated from it and a saved shift cycle
	 * starts on it.
	 */
	private Calendar startDate = Calendar.getInstance();
	
	/**
	 * Relies on the tab buttons already being bound, since it ends with resetTabBackgrounds;
	 * highlighting the current tab is left to refreshViews.
	 */
	private void loadSettings(){
		Calendar temp = Calendar.getInstance();
		startDate = CalendarUtils.startOfDay(temp);
		dayCount = ScheduleSettings.period;
		long startMillis = ScheduleSettings.periodStartMillis;
		
		// Sized to the stored period; when dayCount changes later the array keeps this length
		// until readCheckedStates rebuilds it, which is why the row-building code checks its
		// length.
		checkedStates = new boolean[ScheduleSettings.period];
		
		new AlarmDays(0).setWorkingDays();
		
		temp.setTimeInMillis(startDate.getTimeInMillis());
		type = ScheduleSettings.getWorkingType();
		weekPart = ScheduleSettings.getWorkingSubtype();
		if(type == 0 || type == 1){

			//变成本周第一天，也就是周一；数据库存的是1～7：周日为1
			int day = temp.get(Calendar.DAY_OF_WEEK);
			// (day + 5) % 7 is the number of days since Monday: Sunday (1) gives 6, Monday (2)
			// gives 0, Wednesday (4) gives 2.
			temp.add(Calendar.DATE, -(day + 5) % 7);
			//板块一致性验证
			if(type == 1){
				long now = temp.getTimeInMillis();
				// Dividing by a day's milliseconds and rounding keeps the count whole across a 23-
				// or 25-hour day. When this Monday falls in the second week of the 14-day cycle
				// (remainder 7 to 13) the stored week part is flipped, so weekPart describes the
				// current week; e.g. 21 days since the start gives 7 and turns 0 into 1. A
				// negative count gives a negative remainder and no flip.
				long daysSinceStart = Math.round((now - startMillis) / 86400000.0);
				if(daysSinceStart % 14 >= 7){
					weekPart = weekPart == 1 ? 0 : 1;
				}
			}
		}
		
		int count, i;
		// Day i of the period is temp plus i days, so for types 0 and 1 index 0 is this Monday and
		// for type 2 it is today; days not reported as working stay false.
		for(i = 0, count = checkedStates.length; i < count; i++){
			if(ScheduleSettings.isWorkingDay(temp))
				checkedStates[i] = true;
			temp.add(Calendar.DAY_OF_YEAR, 1);
		}
		
		resetTabBackgrounds();
	}

	/**
	 * 更新按工作日/休息日重复的闹钟。
	 */
	public static void updateAlarmsForWorkingDays(Context context) {
		ArrayList<Alarm> alarms = AlarmScheduler.queryAlarms(context, -1, -1, -1L, true) ;
		
		boolean alarmsChanged = false;
		boolean hasNonWorkingDay = ScheduleSettings.hasNonWorkingDay();
		// When the schedule has no non-working day, every alarm repeating on rest days is
		// disabled, whether or not it was on; otherwise each enabled alarm repeating on working
		// days or rest days goes back through updateAlarm. Any such change broadcasts LIST_CHANGED
		// through AlarmApp and shows a long toast.
		for (Alarm alarm : alarms) {
			if (!hasNonWorkingDay && alarm.daysOfWeek.isRestDays()) {
				AlarmScheduler.setAlarmEnabledById(context, alarm.id, false);
				alarmsChanged = true;
			} else if (alarm.enabled && (alarm.daysOfWeek.isWorkingDays() || alarm.daysOfWeek.isRestDays())) {
				AlarmScheduler.updateAlarm(context, alarm, true, false) ;
				alarmsChanged  = true;
			}
		}
		
		if (alarmsChanged) {
			AlarmApp.handlesIntent(new Intent("com.ralmetec.clock.action.LIST_CHANGED"));
			ToastHelper.showMessage(context, context.getString(R.string.eys_working_day_alarm_changed), Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * 根据每个View的CheckBox更新状态数组
	 */
	final void readCheckedStates(){
		
		// Row i is found by the id 10000 + i that refreshViews gave it, so dayCount rows must
		// exist; rebuilding the array at dayCount's length brings it back in step after the period
		// changes.
		checkedStates = new boolean[dayCount];
		
		for(int i = 0; i < dayCount; i++){
			WorkingDayCheckListener listener = (WorkingDayCheckListener) findViewById(i + 10000).getTag();
			checkedStates[i] = listener.isChecked();
		}
	}
	
	private void updateTabBackgrounds() {
		// Both week tabs are cleared first, then only the one matching weekPart (0 big, otherwise
		// small) gets its background.
		weekBigButton.setBackgroundResource(android.R.color.transparent);
		weekSmallButton.setBackgroundResource(android.R.color.transparent);
		if (weekPart == 0) {
			weekBigButton.setBackgroundResource(R.drawable.eys_tab_host_left_bg);
		} else{
			weekSmallButton.setBackgroundResource(R.drawable.eys_tab_host_right_bg);
		}
			
	}
		
	/**
	 * 创建分割线View。
	 */
	private View createDivider(){
		View div = new View(this);
		div.setBackgroundResource(R.drawable.eys_line_bg);
		// Full width and listSeparatorHeight tall; one is placed between each pair of neighbouring
		// day rows.
		div.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				listSeparatorHeight));
		
		return div;
	}
	
	/**
	 * 根据type的值来组织一个要显示的刷新页面
	 *
	 */
	private void refreshViews(){
		// Only an exact match of type and day count picks the weekly or two-week layout; any other
		// pair, such as type 0 with a period of 10, falls through to the shift layout.
		if(type == 0 && dayCount == 7){
			normalButton.setBackgroundResource(R.drawable.eys_tab_host_left_bg);
			
			findViewById(R.id.layout_choose).setVisibility(View.GONE);
			chooseDayText.setText(R.string.eys_choose_working_day);
			typeSumText.setVisibility(View.GONE);
			// Rows are rebuilt from scratch each time, so the old rows and their ids are dropped
			// first.
			dayListLayout.removeAllViews();
			
			chooseDayText2.setVisibility(View.GONE);
			dayListLayout2.setVisibility(View.GONE);
			
			String[] weeks = getWeekdayNames();
			for(int i = 0, count = weeks.length; i < count; i++){
				
				if(i > 0)
					dayListLayout.addView(createDivider());
				
				View autoView = createDayView();
				WorkingDayCheckListener listener = (WorkingDayCheckListener) autoView.getTag();
				
				listener.titleView.setText(weeks[i]);
				listener.position = i;
				// The id lets readCheckedStates and the week tabs find this row again.
				autoView.setId(10000 + i);
				// The length check covers a checkedStates array shorter than the number of rows
				// shown.
				listener.checkBox.setChecked(checkedStates.length > i && checkedStates[i]);
				
				dayListLayout.addView(autoView);
			}
		}
		else if(type == 1 && dayCount == 14){
			bigSmallButton.setBackgroundResource(R.drawable.eys_tab_host_middle_bg);
			
			findViewById(R.id.layout_choose).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_choose_week).setVisibility(View.VISIBLE);
			periodPreference.setVisibility(View.GONE);
			dayListLayout.removeAllViews();
			dayListLayout2.removeAllViews();
			
			chooseDayText2.setVisibility(View.VISIBLE);
			dayListLayout2.setVisibility(View.VISIBLE);
			
			chooseDayText.setText(R.string.eys_this_week);
			typeSumText.setVisibility(View.VISIBLE);
			typeSumText.setText(R.string.eys_msg_biweek_sum);
			updateTabBackgrounds();
			
			String[] weeks = getWeekdayNames();
			// temp moves back to Monday of the current week, then forward one day per row through
			// both lists, so the second list starts on next Monday; e.g. on a Wednesday todayPos
			// is 2 and rows are dated Monday to Sunday of this week, then of next week.
			Calendar temp = (Calendar) startDate.clone();
			//变成本周第一天，也就是周一；数据库存的是1～7：周日为1
			int day = temp.get(Calendar.DAY_OF_WEEK);
			int todayPos = (day + 5) % 7;
			temp.add(Calendar.DATE, -todayPos);
			
			for(int i = 0, count = weeks.length; i < count; i++){
				if(i > 0)
					dayListLayout.addView(createDivider());
				
				View autoView = createDayView();
				WorkingDayCheckListener listener = (WorkingDayCheckListener) autoView.getTag();
				
				listener.titleView.setText(weeks[i]);
				listener.summaryView.setVisibility(View.VISIBLE);
				listener.summaryView.setText(DateFormat.format(AlarmDateFormats.monthDayFormat, temp));
				if(i == todayPos)
					listener.todayMarker.setVisibility(View.VISIBLE);
				listener.position = i;
				autoView.setId(10000 + i);
				if(checkedStates.length > i && checkedStates[i])
					listener.checkBox.setChecked(true);
				
				dayListLayout.addView(autoView);
				temp.add(Calendar.DAY_OF_MONTH, 1);
			}
			//下周
			for(int i = 0, count = weeks.length; i < count; i++){
				if(i > 0)
					dayListLayout2.addView(createDivider());
				
				View autoView = createDayView();
				WorkingDayCheckListener listener = (WorkingDayCheckListener) autoView.getTag();
				
				listener.titleView.setText(weeks[i]);
				listener.summaryView.setVisibility(View.VISIBLE);
				listener.summaryView.setText(DateFormat.format(AlarmDateFormats.monthDayFormat, temp));
				// Next-week rows take positions and ids 7 to 13 past the first week's, matching
				// checkedStates indexes 7 to 13.
				listener.position = i + 7;
				autoView.setId(10000 + i + 7);
				if(checkedStates.length > i + 7 && checkedStates[i + 7])
					listener.checkBox.setChecked(true);
				
				dayListLayout2.addView(autoView);
				temp.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		else{ //SHIFT
			shiftsButton.setBackgroundResource(R.drawable.eys_tab_host_right_bg);

			findViewById(R.id.layout_choose).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_choose_week).setVisibility(View.GONE);
			periodPreference.setVisibility(View.VISIBLE);
			// The period picker shows the current cycle length.
			periodPreference.setValue(Integer.toString(dayCount));
			dayListLayout.removeAllViews();
			
			chooseDayText2.setVisibility(View.GONE);
			dayListLayout2.setVisibility(View.GONE);
			
			chooseDayText.setText(R.string.eys_choose_working_day);
			typeSumText.setVisibility(View.VISIBLE);
			typeSumText.setText(R.string.eys_msg_shifts_sum);
			
			// A copy, so dating the rows does not move the field that save uses as the cycle's
			// start.
			Calendar startDate = (Calendar) this.startDate.clone();
			for(int i = 0; i < dayCount; i++){
				if(i > 0)
					dayListLayout.addView(createDivider());
				
				View autoView = createDayView();
				WorkingDayCheckListener listener = (WorkingDayCheckListener) autoView.getTag();
				
				// Rows are numbered from 1 and dated from today onward, with today marked on the
				// first row.
				listener.titleView.setText(getString(R.string.eys_number_day, i + 1));
				listener.summaryView.setVisibility(View.VISIBLE);
				listener.summaryView.setText(DateFormat.format(AlarmDateFormats.weekdayMonthDayFormat, startDate));
				if(i == 0)
					listener.todayMarker.setVisibility(View.VISIBLE);
				listener.position = i;
				autoView.setId(10000 + i);
				listener.checkBox.setChecked(checkedStates.length > i && checkedStates[i]);
				
				dayListLayout.addView(autoView);
				
				startDate.add(Calendar.DATE, 1);
			}
		}
	}
	
	private String[] getWeekdayNames(){
		if(weekdayNames == null){
			// getWeekdays is indexed by Calendar day constants, Sunday at 1 and index 0 unused, so
			// the array is reordered to start on Monday.
			String[] arrays = new DateFormatSymbols().getWeekdays();
			
			// When the Sunday name is one character or shorter, each name is instead formatted
			// with weekdayFormat for that weekday of the current week, Monday to Sunday.
			if(arrays[1].length() > 1){
				weekdayNames = new String[]{arrays[2],arrays[3],arrays[4],arrays[5],arrays[6],arrays[7],arrays[1]};
				
			}
			else{
				Calendar now = Calendar.getInstance();
				List<String> nameList = new ArrayList<String>();
				now.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
				nameList.add((String) DateFormat.format(AlarmDateFormats.weekdayFormat, now.getTimeInMillis()));
				now.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
				nameList.add((String) DateFormat.format(AlarmDateFormats.weekdayFormat, now.getTimeInMillis()));
				now.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
				nameList.add((String) DateFormat.format(AlarmDateFormats.weekdayFormat, now.getTimeInMillis()));
				now.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
				nameList.add((String) DateFormat.format(AlarmDateFormats.weekdayFormat, now.getTimeInMillis()));
				now.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
				nameList.add((String) DateFormat.format(AlarmDateFormats.weekdayFormat, now.getTimeInMillis()));
				now.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
				nameList.add((String) DateFormat.format(AlarmDateFormats.weekdayFormat, now.getTimeInMillis()));
				now.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
				nameList.add((String) DateFormat.format(AlarmDateFormats.weekdayFormat, now.getTimeInMillis()));
				
				weekdayNames = new String[nameList.size()];
				weekdayNames = nameList.toArray(weekdayNames);
			}
		}
		return weekdayNames;
	}
	
	/**
	 * 创建一个日期View.
	 */
	private View createDayView(){

		// Each row carries a WorkingDayCheckListener as its tag holding its title, date, today
		// marker and checkbox; refreshViews, readCheckedStates and the week tabs reach the row's
		// parts through it, and a click anywhere on the row goes to it.
		final View view = getLayoutInflater().inflate(R.layout.eys_working_day_view, null);
		assert view != null;
			final WorkingDayCheckListener listener = new WorkingDayCheckListener(this);
			listener.titleView = (TextView) view.findViewById(R.id.title);
			listener.summaryView = (TextView) view.findViewById(R.id.date);
			listener.todayMarker = view.findViewById(R.id.today);
			listener.checkBox = (CheckBox) view.findViewById(R.id.check);
			view.setBackgroundResource(R.drawable.eys_list_snooze_bg);
			view.setOnClickListener(listener);
		
			view.setTag(listener);
		
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		return view;
	}
	
	private void resetTabBackgrounds(){
		normalButton.setBackgroundResource(android.R.color.transparent);
		bigSmallButton.setBackgroundResource(android.R.color.transparent);
		shiftsButton.setBackgroundResource(android.R.color.transparent);
	}
	
	/**
	 * Always true, so every type tab click goes ahead.
	 */
	private boolean isTypeChangeAllowed(){
		return true;
	}
	
	private void finishActivity(){
		// Set before finish so the following onPause applies the closing animation.
		finishing = true;
		finish();
	}
	
	@Override
	public void onPreferenceChange(DxPreference preference, Object newValue) {
		if(preference == periodPreference){
			// An unparsable value falls back to 7. Only the rows are rebuilt; checkedStates keeps
			// its old length until it is read again.
			this.dayCount = NumberParser.parseInt(periodPreference.getValue(), 7);
			refreshViews();
		}
	}
	
	@Override
	public void onBackPressed() {
		finishActivity();
	}

	@Override
	public void onClick(View v) {
		if(v == bigSmallButton){
			if(isTypeChangeAllowed()){
				resetTabBackgrounds();
				// Switching to two weeks fixes the period at 14, rebuilds the rows, then clicks
				// the big-week tab so its default pattern is filled in.
				v.setBackgroundResource(R.drawable.eys_tab_host_middle_bg);
				
				type = 1;
				dayCount = 14;
				refreshViews();
				weekBigButton.performClick();
			}
		}
		else if(v == normalButton){
			if(isTypeChangeAllowed()){
				resetTabBackgrounds();
				v.setBackgroundResource(R.drawable.eys_tab_host_left_bg);
				
				type = 0;
				dayCount = 7;
				refreshViews();
			}
		}
		else if(v == shiftsButton){
			if(isTypeChangeAllowed()){
				resetTabBackgrounds();
				v.setBackgroundResource(R.drawable.eys_tab_host_right_bg);
				
				type = 2;
				//dayCount在选中TYPE_SHIFT时不变
				refreshViews();
			}
		}
		else if(v == weekBigButton){
			weekPart = 0;
			updateTabBackgrounds();
			// Rows 10000 to 10013 exist only in the two-week layout, the only one that shows these
			// tabs. Big week checks Monday to Friday of both weeks plus Saturday of the second
			// (index 12); the checks are then read back into checkedStates.
			for(int i = 0, index = 10000; i < 14; i++, index++){
				((WorkingDayCheckListener) findViewById(index).getTag()).checkBox.setChecked(i % 7 < 5 || i==12);
			}
			readCheckedStates();
		}
		else if(v == weekSmallButton){
			weekPart = 1;
			updateTabBackgrounds();
			// Same as big week, except the extra Saturday is in the first week (index 5).
			for(int i = 0, index = 10000; i < 14; i++, index++){
				((WorkingDayCheckListener) findViewById(index).getTag()).checkBox.setChecked(i % 7 < 5 || i==5);
			}
			readCheckedStates();
		}
		else if(v == cancelButton){
			finishActivity();
		}
		else if(v == saveButton){
			
			//读取所有listener的checkbox.isChecked并写入checkedStates
			readCheckedStates();
			
			boolean hasSelect = false;
			boolean hasNoSelect = false;

			// The scan stops once both a checked and an unchecked day are seen; only a period with
			// at least one checked day is saved, otherwise a toast is shown and the activity stays
			// open.
			for(int i = 0; i < dayCount; i++){
				if(hasSelect && hasNoSelect)
					break;
				if(checkedStates[i])
					hasSelect = true;
				else
					hasNoSelect = true;
			}
			if(!hasSelect) {
				ToastHelper.showMessage(this,
						getString(R.string.eys_working_day_wrong),
						Toast.LENGTH_LONG);
			} else {
				ScheduleSettings.workingDays = checkedStates;
				ScheduleSettings.period = dayCount;
				
				// Type and week part packed into one number: type 1 with the small week gives 11,
				// type 0 gives 0, type 2 gives 20.
				ScheduleSettings.workingType = type * 10 + (type == 1 ? weekPart : 0);

				// A shift cycle starts today; weekly and two-week patterns start at the week start
				// that ScheduleSettings gives.
				ScheduleSettings.periodStartMillis = type == 2 ? startDate.getTimeInMillis() : ScheduleSettings.getWeekStart().getTimeInMillis(); 
				
				ScheduleSettings.save(true);
				ScheduleSettings.refreshCache(true);
				AlarmScheduler.isWorkingTypeWizardDone(this);

				// Alarms are updated only after the new settings have been stored.
				updateAlarmsForWorkingDays(this);
				
				setResult(RESULT_OK, null);

				finishActivity();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// An older instance still open is finished, so only one editor is live at a time.
		if (current != null && !current.isFinishing()) {
			current.finish();
		}
		current = this;
		
		super.onCreate(savedInstanceState);
		// Entry animation; finishActivity makes onPause play the same pair on the way out.
		this.overridePendingTransition(R.anim.push_up_in_activity,
				R.anim.push_up_out_activity);
		// Must come before setContentView, since Android requires window features to be requested
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AlarmDateFormats.initFormats(this);

		// Set before any row or divider is created.
		listSeparatorHeight = getResources().getDimensionPixelSize(R.dimen.list_separator_height);

		setContentView(R.layout.eys_working_day_settings);
		
		normalButton = findViewById(R.id.btn_type_normal);
		normalButton.setOnClickListener(this);
		bigSmallButton = findViewById(R.id.btn_type_bigsmall);
		bigSmallButton.setOnClickListener(this);
		shiftsButton = findViewById(R.id.btn_type_shifts);
		shiftsButton.setOnClickListener(this);
		
		weekBigButton = findViewById(R.id.btn_week_big);
		weekBigButton.setOnClickListener(this);
		weekSmallButton = findViewById(R.id.btn_week_small);
		weekSmallButton.setOnClickListener(this);
		
		saveButton = (Button) findViewById(R.id.save);
		cancelButton = (Button) findViewById(R.id.cancel);
		
		// 旧版本系统上交换“确定”和“取消”按钮
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			// Both the field references and the button texts are swapped, so saveButton now names
			// the view with the cancel id, shows the save text and still runs the save branch.
			Button temp = saveButton;
			saveButton = cancelButton;
			cancelButton = temp;
			MiscTools.swapButtonText(saveButton, cancelButton);
		}
		
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		typeSumText = (TextView) findViewById(R.id.txt_working_type_sum);
		chooseDayText = (TextView) findViewById(R.id.txt_choose_working_day);
		dayListLayout = (LinearLayout) findViewById(R.id.layout_working_day);
		chooseDayText2 = (TextView) findViewById(R.id.txt_choose_working_day2);
		dayListLayout2 = (LinearLayout) findViewById(R.id.layout_working_day2);
		
		periodPreference = (DxDialogPreference) findViewById(R.id.pref_working_day_period);
		// Period choices run from 2 to 60 days: entry i has value i + 2, labelled with the days
		// plural.
		String[] entries = new String[59];
		String[] values = new String[entries.length];
		for(int i = 0, count = entries.length; i < count; i++){
			int day = i + 2;
			values[i] = Integer.toString(day);
			entries[i] = getResources().getQuantityString(
					R.plurals.days, day, day);
		}
		periodPreference.setEntries(entries, values);
		periodPreference.setOnPrefenceChangeListener(this);

		// Needs the tab buttons bound above, since it resets their backgrounds.
		loadSettings();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Checked so that an older, replaced instance destroyed later does not clear the newer
		// one.
		if (current == this) {
			current = null;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (finishing) {
			this.overridePendingTransition(R.anim.push_up_in_activity,
					R.anim.push_up_out_activity);
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rows are rebuilt on every resume from checkedStates, as it stood after the last
		// loadSettings or readCheckedStates.
		refreshViews();
	}
}
