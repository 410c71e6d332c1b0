/*
 * A two-faced date dialog: a calendar layout and a wheel-style picker layout. Tapping the month
 * name or the weekday label flips between them, and both faces share one DatePicker linked to one
 * CalendarView. The starting date comes from an int[] {year, zero-based month, day} extra, or
 * today if none is given. Confirming returns the selection in the same extra with RESULT_OK. Date
 * changes update the three selected fields and schedule the activity itself as a Runnable, which
 * rewrites the weekday label after a short delay.
 */
package com.ralmetec.clock;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralmetec.clock.data.ScheduleSettings;
import com.ralmetec.clock.util.CalendarUtils;
import com.ralmetec.clock.util.MiscTools;
import com.ralmetec.clock.view.CalendarView;
import com.ralmetec.clock.view.DatePicker;
import com.ralmetec.clock.view.DatePickerListener;
import com.ralmetec.clock.view.FlipAnimation;

import java.util.Calendar;

public class DatePickerActivity extends Activity implements View.OnClickListener, DatePickerListener, Runnable {
    /**
     * Month is zero-based as in Calendar.MONTH; run() adds one before lunar formatting.
     */
    private int selectedYear, selectedMonth, selectedDay;
    private DatePicker datePicker;
    private CalendarView calendarView;
    private TextView lunarNameView;
    private View calendarLayout;
    private View pickerLayout;
    /**
     * Created while the activity is constructed, so it posts to the main thread where the views
     * live.
     */
    private Handler handler = new Handler();

    private void dismiss() {
        getWindow().getDecorView().post(new DatePickerNoopTask(this));
        finish();
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Ignores change events from any picker other than this activity's own.
        if(view != datePicker) return;
        if(year != selectedYear ||
                selectedMonth != monthOfYear ||
                selectedDay != dayOfMonth) {
            selectedYear = year;
            selectedMonth = monthOfYear;
            selectedDay = dayOfMonth;
            // Debounces label updates: each real change cancels the pending refresh and posts a
            // new one 40 ms out. Scrolling across five days with less than 40 ms between steps
            // refreshes the label once, for the last day.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 40);
        }
    }
    
    @Override
    public void onBackPressed() {
        dismiss();
    }
    
    /**
     * Ids that onClick treats as confirm and cancel; both faces use the same two ids, so one check
     * covers all four buttons.
     */
    private int positiveButtonId = 0;
    private int negativeButtonId = 0;
        
    @Override
    public void onClick(View clicked) {
        final int id = clicked.getId();
        if(id == negativeButtonId) {        
            dismiss();
        } else if(id == positiveButtonId) {
            final Intent intent = new Intent();
            // Uses the same key and layout as the input extra, e.g. {2024, 0, 15} for 15 January,
            // so the caller can pass the result straight back in.
            intent.putExtra("eys_dclk.extra.dates", new int[] {
                    selectedYear, selectedMonth, selectedDay });
            setResult(RESULT_OK, intent);
            dismiss();
        } else if(id == R.id.btn_back) {
            final Calendar cd = Calendar.getInstance();
            // Moves the picker to today's date from a fresh Calendar; the linked CalendarView is
            // shown the same date through setCalendarView.
            datePicker.updateDate(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DATE), true);
        } else if(id == R.id.month_name) {
            // Month name on the calendar face leads to the picker face; the lunar_name branch
            // below runs the flip in the opposite direction.
            FlipAnimation flip = FlipAnimation.createFlipAnimation(calendarLayout, pickerLayout,
                    2, 300, true, null);
            calendarLayout.startAnimation(flip);
        } else if(id == R.id.lunar_name) {
            FlipAnimation flip = FlipAnimation.createFlipAnimation(pickerLayout, calendarLayout,
                    2, 300, true, null);
            pickerLayout.startAnimation(flip);
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.eys_date_picker_dialog);
        final Intent intent = getIntent();
        if (intent != null) {
            // When present, the array is read at indices 0 to 2 without a length check, so it
            // needs at least three entries.
            final int[] dateData = intent.getIntArrayExtra("eys_dclk.extra.dates");
            if(dateData != null) {
                selectedYear = dateData[0];
                selectedMonth = dateData[1];
                selectedDay = dateData[2];
            } else {
                final Calendar cd = Calendar.getInstance();
                selectedYear = cd.get(Calendar.YEAR);
                selectedMonth = cd.get(Calendar.MONTH);
                selectedDay = cd.get(Calendar.DATE);
            }
        } else {
            final Calendar cd = Calendar.getInstance();
            selectedYear = cd.get(Calendar.YEAR);
            selectedMonth = cd.get(Calendar.MONTH);
            selectedDay = cd.get(Calendar.DATE);
        }
        
        calendarLayout = findViewById(R.id.calendar_layout);
        pickerLayout = findViewById(R.id.picker_layout);
        
        Button calendarPositiveButton = (Button) calendarLayout.findViewById(android.R.id.button1);
        Button calendarNegativeButton = (Button) calendarLayout.findViewById(android.R.id.button3);
        Button pickerPositiveButton = (Button) pickerLayout.findViewById(android.R.id.button1);
        Button pickerNegativeButton = (Button) pickerLayout.findViewById(android.R.id.button3);
        positiveButtonId = android.R.id.button1;
        negativeButtonId = android.R.id.button3;
        
        // Below Honeycomb, MiscTools.swapButtonText is applied to each pair and the ids swap with
        // it. On those versions button3 confirms and button1 cancels.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            MiscTools.swapButtonText(calendarPositiveButton, calendarNegativeButton);
            MiscTools.swapButtonText(pickerPositiveButton, pickerNegativeButton);
            positiveButtonId = android.R.id.button3;
            negativeButtonId = android.R.id.button1;
        }
        
        calendarPositiveButton.setOnClickListener(this);
        calendarNegativeButton.setOnClickListener(this);
        pickerPositiveButton.setOnClickListener(this);
        pickerNegativeButton.setOnClickListener(this);
        
        calendarLayout.findViewById(R.id.month_name).setOnClickListener(this);
        lunarNameView = (TextView) pickerLayout.findViewById(R.id.lunar_name);
        lunarNameView.setOnClickListener(this);
        calendarLayout.findViewById(R.id.btn_back).setOnClickListener(this);
        // Both faces have their own btn_back, and both reset to today through the same onClick
        // branch.
        pickerLayout.findViewById(R.id.btn_back).setOnClickListener(this);
        
        calendarView = (CalendarView) calendarLayout.findViewById(R.id.calendar_view);
        calendarView.setType(1);
        datePicker = (DatePicker) pickerLayout.findViewById(R.id.date_picker);
        datePicker.setCalendarView(calendarView);
        final Calendar cd = CalendarUtils.startOfDay(Calendar.getInstance());
        // The earliest selectable date is the start of today; the latest is 31 December of the last
        // year of the holiday data, one millisecond before 1 January of the year after.
        datePicker.setMinDate(cd.getTimeInMillis());
        cd.set(Calendar.YEAR, CalendarActivity.lastHolidayYear() + 1);
        cd.set(Calendar.MONTH, Calendar.JANUARY);
        cd.set(Calendar.DATE, 1);
        datePicker.setMaxDate(cd.getTimeInMillis() - 1);
        // Registers this activity as the listener, so onDateChanged receives every later change.
        datePicker.init(selectedYear, selectedMonth, selectedDay, this);
        // Fills the weekday label once for the initial date, because onDateChanged only posts a
        // refresh when the date actually changes.
        handler.post(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void run() {
        // DatePicker.getDayOfWeek feeds DateUtils.getDayOfWeekString, which expects a
        // Calendar.SUNDAY to Calendar.SATURDAY value.
        String weekday = DateUtils.getDayOfWeekString(
                datePicker.getDayOfWeek(), DateUtils.LENGTH_MEDIUM);
                
        if(ScheduleSettings.showLunar) {
            // For selectedMonth 0 (January), 1 is passed, so the lunar formatter receives a
            // one-based month.
            weekday += " " + MiscTools.formatLunarDate(this, selectedYear,
                    selectedMonth + 1, selectedDay, 3);
        }
        lunarNameView.setText(weekday);
    }
}
