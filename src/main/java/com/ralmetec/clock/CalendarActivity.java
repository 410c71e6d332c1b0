/*
 * Shows a dialog-style month calendar that ends on 31 December of the last year in the holiday
 * data. Only one instance is kept alive at a time through the static currentInstance. Tapping
 * outside the calendar area or pressing Back closes it, and the back button returns the calendar
 * to today.
 */
package com.ralmetec.clock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ralmetec.clock.data.HolidayRecord;
import com.ralmetec.clock.util.CalendarUtils;
import com.ralmetec.clock.view.CalendarView;

import java.util.Calendar;

public class CalendarActivity extends Activity implements View.OnClickListener {
    private CalendarView calendarView;
    View backButton;
    private View calendarLayout;

    private void dismiss() {
        getWindow().getDecorView().post(new CalendarNoopTask(this));
        finish();
    }
    /**
     * Most recently created instance. onDestroy clears it only when it still points to the
     * activity being destroyed, so an older instance finishing late does not wipe a newer
     * instance's reference.
     */
    private static CalendarActivity currentInstance = null;

    @Override
    public void onBackPressed() {
        dismiss();
    }

    @Override
    public void onClick(View clicked) {
        final int id = clicked.getId();
        if(id == R.id.btn_back) {
            // Jumps the calendar to the start of today, the same millisecond value
            // CalendarUtils.today() gives elsewhere.
            calendarView.selectDate(CalendarUtils.today().getTimeInMillis(), false, true);
        } else if(id == R.id.main_window) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A second launch closes the earlier dialog unless that one is already finishing, so two
        // calendars are never stacked.
        if(currentInstance != null && !currentInstance.isFinishing()) {
            currentInstance.finish();
        }
        
        currentInstance = this;
        
        super.onCreate(savedInstanceState);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.eys_calendar_dialog);
       
        findViewById(R.id.main_window).setOnClickListener(this);
        calendarLayout = findViewById(R.id.calendar_layout);
        // Giving the inner layout a click listener makes it take taps inside the calendar. Its id
        // matches no branch in onClick, so those taps do nothing instead of reaching main_window,
        // whose taps dismiss.
        calendarLayout.setOnClickListener(this);
        backButton = calendarLayout.findViewById(R.id.btn_back);
        // Starts hidden and is handed to CalendarViewListener along with the activity.
        backButton.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(this);
        
        calendarView = (CalendarView) calendarLayout.findViewById(R.id.calendar_view);
        calendarView.setType(0);
        calendarView.setOnScrolledListener(new CalendarViewListener(this));
        final Calendar cd = CalendarUtils.startOfDay(Calendar.getInstance());
        cd.set(Calendar.YEAR, lastHolidayYear() + 1);
        cd.set(Calendar.MONTH, Calendar.JANUARY);
        cd.set(Calendar.DATE, 1);
        // One millisecond before midnight on 1 January after the last year of the holiday data, so
        // the last selectable day is 31 December of that year.
        calendarView.setMaxDate(cd.getTimeInMillis() - 1);   
    }

    /**
     * Year of the last holiday record (the list is sorted by start); the calendars end with it.
     * AlarmDateFormats.initFormats must have run, as CalendarView's constructor does.
     */
    public static int lastHolidayYear() {
        // The holiday list must be non-empty, since its last element is read directly.
        return ((HolidayRecord) AlarmDateFormats.holidays.get(AlarmDateFormats.holidays.size() - 1))
                .getStartCalendar().get(Calendar.YEAR);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(currentInstance == this) {
            currentInstance = null;
        }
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
}
