/*
 * A date picker made of three NumberPickers (day, month, year), laid out in the system's date
 * order and limited by a minimum and a maximum Calendar, with an optional CalendarView kept in
 * step. currentCalendar holds the selected date, and every getter reads from it. init, updateDate
 * and state restore all follow one order: setClampedDate forces the date into range,
 * updateSpinners pushes ranges and values into the pickers, and then the calendar view is updated.
 * The change listeners are given this instance to call back into it, and tempCalendar serves as
 * scratch space for conversions and comparisons.
 */
package com.ralmetec.clock.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetec.clock.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

// 日期选择控件
public class DatePicker extends FrameLayout
{
    private static final String TAG = DatePicker.class.getSimpleName();

    final NumberPicker dayPicker;
    final NumberPicker monthPicker;
    final NumberPicker yearPicker;
    
    /**
     * Scratch calendar overwritten by the constructor, setMinDate and setMaxDate; its value
     * between calls carries no meaning.
     */
    Calendar tempCalendar;
    private Calendar minCalendar;
    private Calendar maxCalendar;
    Calendar currentCalendar;

    private Locale locale;
    private int monthCount;
    private String[] monthNames;
    private CalendarView calendarView;
    
    private final LinearLayout pickers;
    private final View firstDivider;
    private final View secondDivider;
    private DatePickerListener dateChangedListener;
    private Context context;
    
    private final DateFormat dateFormat =  new SimpleDateFormat("MM/dd/yyyy");
    private boolean enabled = true;
    
    /**
     * Rebuilds the row from the system date order and puts a divider before the second and third
     * picker. For example, the order {d, M, y} gives day, divider, month, divider2, year. An
     * unexpected character throws IllegalArgumentException.
     */
    private void reorderPickers() {
      pickers.removeAllViews();
      char[] order = android.text.format.DateFormat.getDateFormatOrder(getContext());
      int length = order.length;
      for(int i = 0; ; i++)
      {
        if (i >= length)
          return;
        if (i == 1)
          pickers.addView(firstDivider);
        else if (i == 2)
          pickers.addView(secondDivider);
        switch (order[i])
        {
          case 'M':
            pickers.addView(monthPicker);
            setPickerImeOptions(monthPicker, length, i);
            break;
          case 'd':
            pickers.addView(dayPicker);
            setPickerImeOptions(dayPicker, length, i);
            break;
          case 'y':
            pickers.addView(yearPicker);
            setPickerImeOptions(yearPicker, length, i);
            break;
          default:
            throw new IllegalArgumentException();
        }
      }
    }

    /**
     * Returns a calendar for the new locale at the old calendar's instant; with no old calendar,
     * it starts at the current time.
     */
    private Calendar getCalendarForLocale(Calendar oldCalendar, Locale locale)
    {
      Calendar calendar;
      if (oldCalendar == null)
        calendar = Calendar.getInstance(locale);
      else {
          long millis = oldCalendar.getTimeInMillis();
          calendar = Calendar.getInstance(locale);
          calendar.setTimeInMillis(millis);
      }
      return calendar;
    }

    /**
     * An unchanged locale returns early; otherwise all four calendars and the month names are
     * rebuilt.
     */
    private void setCurrentLocale(Locale locale) {
      if (!locale.equals(this.locale))
      {
        this.locale = locale;

        // 初始化
        tempCalendar = getCalendarForLocale(tempCalendar, locale);
        minCalendar = getCalendarForLocale(minCalendar, locale);
        maxCalendar = getCalendarForLocale(maxCalendar, locale);
        currentCalendar = getCalendarForLocale(currentCalendar, locale);

        // 初始化月份数 = 最大月份索引 + 1
        monthCount = (tempCalendar.getActualMaximum(Calendar.MONTH) + 1);
        monthNames = new String[monthCount];

        // 获取月份字符串
        for(int i = 0; i < monthCount; i++ )
          monthNames[i] = DateUtils.getMonthString(i, DateUtils.LENGTH_MEDIUM);
      }
    }

    public DatePicker(Context context)
    {
      this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs)
    {
      this(context, attrs, 0);
    }

    public DatePicker(Context context, AttributeSet attrs,int defaultStyle)
    {
        super(context, attrs, defaultStyle);
        this.context = context;
        // Must run first, because it creates the calendars and monthCount that the code below
        // uses.
        setCurrentLocale(Locale.getDefault());

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.eys_date_picker, this, true);

        // One listener instance is shared by all three pickers.
        DatePickerChangeListener changeListener = new DatePickerChangeListener(this);
        
        pickers = ((LinearLayout)findViewById(R.id.pickers));
        
        dayPicker = ((NumberPicker)findViewById(R.id.day));
        dayPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        dayPicker.setOnLongPressUpdateInterval(100L);
        dayPicker.setOnValueChangedListener(changeListener);
        
        monthPicker = ((NumberPicker)findViewById(R.id.month));
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(monthCount-1);
        monthPicker.setDisplayedValues(monthNames);
        monthPicker.setOnLongPressUpdateInterval(200L);
        monthPicker.setOnValueChangedListener(changeListener);
        
        yearPicker = ((NumberPicker)findViewById(R.id.year));
        yearPicker.setOnLongPressUpdateInterval(100L);
        yearPicker.setOnValueChangedListener(changeListener);
        
        firstDivider = findViewById(R.id.divider);
        secondDivider = findViewById(R.id.divider2);
        setSpinnersShown(true);

        // clear() before set() zeroes the time fields, so the bounds are exactly midnight on
        // 1900-01-01 and 2100-12-31.
        tempCalendar.clear();
        tempCalendar.set(1900, 0, 1);
        setMinDate(tempCalendar.getTimeInMillis());
        tempCalendar.clear();
        tempCalendar.set(2100, 11, 31);
        setMaxDate(tempCalendar.getTimeInMillis());
        // Today is the starting date; init then clamps it into the range set above.
        currentCalendar.setTimeInMillis(System.currentTimeMillis());
        // The null listener means construction fires no callback.
        init(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DAY_OF_MONTH), null);
        // Done last, after the pickers are configured, so that the IME actions follow their final
        // positions.
        reorderPickers();
    }

    private void setPickerImeOptions(NumberPicker picker, int len, int idx)
    {
        // 最后一个是 IME_ACTION_DONE, 其他是 IME_ACTION_NEXT
        int imeAction = idx < len - 1 ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE;
        // Assumes each NumberPicker contains a TextView with the id numberpicker_input.
        TextView textView = (TextView)picker.findViewById(R.id.numberpicker_input);
        textView.setImeOptions(imeAction);
    }

    private void updateCalendarView(boolean move)
    {
      // Does nothing when no calendar view is attached.
      if (calendarView != null)
        calendarView.selectDate(currentCalendar.getTimeInMillis(), false, move);
    }

    private boolean isDifferentDate(int y, int m, int d)
    {
      // Only year, month and day are compared; the time of day is ignored.
      return (this.currentCalendar.get(Calendar.YEAR) != y) || (this.currentCalendar.get(Calendar.MONTH) != m) || (this.currentCalendar.get(Calendar.DAY_OF_MONTH) != d);
    }

    final void updateSpinners()
    {
      // 当前时间 = 最小时间
      if (this.currentCalendar.equals(this.minCalendar))
      {
        dayPicker.setMinValue(this.currentCalendar.get(Calendar.DAY_OF_MONTH));
        dayPicker.setMaxValue(this.currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayPicker.setWrapSelectorWheel(false);
        // Displayed names are cleared before the range changes and are set again below, sliced to
        // fit the new range.
        monthPicker.setDisplayedValues(null);
        monthPicker.setMinValue(this.currentCalendar.get(Calendar.MONTH));
        monthPicker.setMaxValue(this.currentCalendar.getActualMaximum(Calendar.MONTH));
        monthPicker.setWrapSelectorWheel(false);
      }
      else if (this.currentCalendar.equals(this.maxCalendar)) {
        dayPicker.setMinValue(this.currentCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        dayPicker.setMaxValue(this.currentCalendar.get(Calendar.DAY_OF_MONTH));
        dayPicker.setWrapSelectorWheel(false);
        monthPicker.setDisplayedValues(null);
        monthPicker.setMinValue(this.currentCalendar.getActualMinimum(Calendar.MONTH));
        monthPicker.setMaxValue(this.currentCalendar.get(Calendar.MONTH));
        monthPicker.setWrapSelectorWheel(false);
      }
      else
      {
        // Inside the bounds, days run from 1 to the month's length and months from 0 to 11, both
        // wrapping.
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(this.currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayPicker.setWrapSelectorWheel(true);
        monthPicker.setDisplayedValues(null);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        monthPicker.setWrapSelectorWheel(true);
      }

      int minMonth = monthPicker.getMinValue();
      int maxMonth = monthPicker.getMaxValue();

      // For example, a month range of 3 to 11 copies 9 names, starting at monthNames[3].
      int newLen = maxMonth + 1 - minMonth;
      String[] displayed = new String[newLen];
      System.arraycopy(monthNames, minMonth, displayed, 0, newLen);
      monthPicker.setDisplayedValues(displayed);
      
      yearPicker.setMinValue(this.minCalendar.get(Calendar.YEAR));
      yearPicker.setMaxValue(this.maxCalendar.get(Calendar.YEAR));
      yearPicker.setWrapSelectorWheel(false);
      // Values are set only after every range has been set.
      yearPicker.setValue(this.currentCalendar.get(Calendar.YEAR));
      monthPicker.setValue(this.currentCalendar.get(Calendar.MONTH));
      dayPicker.setValue(this.currentCalendar.get(Calendar.DAY_OF_MONTH));
    }

    final void setClampedDate(int year, int month, int day)
    {
        // Calendar.set is lenient by default, so 30 February rolls into March; the time of day
        // left from earlier calls is kept.
        currentCalendar.set(year, month, day);

        // Copying the bound's exact instant lets updateSpinners detect the boundary with equals.
        if (currentCalendar.before(minCalendar))
            currentCalendar.setTimeInMillis(minCalendar.getTimeInMillis());
        else if (currentCalendar.after(maxCalendar))
            currentCalendar.setTimeInMillis(maxCalendar.getTimeInMillis());
    }

    final void refreshView() {
      updateCalendarView(false);
    }

    final void notifyDateChanged() {
      sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
      if (dateChangedListener != null)
        dateChangedListener.onDateChanged(this, getYear(), this.getMonth(), getDayOfMonth());
    }

    /**
     * Never calls notifyDateChanged; the listener given here replaces any earlier one, including
     * with null.
     */
    public void init(int year, int month, int day, DatePickerListener listener)  {
        setClampedDate(year, month, day);
        updateSpinners();
        refreshView();
        this.dateChangedListener = listener;
    }

    public void updateDate(int year, int month, int day, boolean animate) {
      
      // An unchanged date is skipped unless animate is set; animate forces the update and is
      // passed on to the calendar view.
      if (isDifferentDate(year, month, day) || animate)
      {
        setClampedDate(year, month, day);
        updateSpinners();
        updateCalendarView(animate);
        notifyDateChanged();
      }
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray array) {
        // Restores only this view's own state and not the pickers' own saved state; the date comes
        // back through onRestoreInstanceState.
        dispatchThawSelfOnly(array);
    }

    public CalendarView getCalendarView() {
        return calendarView;
    }

    public int getDayOfMonth() {
        return this.currentCalendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getDayOfWeek() {
        return this.currentCalendar.get(Calendar.DAY_OF_WEEK);
    }

    public int getMonth() {
        return this.currentCalendar.get(Calendar.MONTH);
    }

    public boolean getSpinnersShown() {
        // View.isShown is also false when any ancestor is hidden, not just when
        // setSpinnersShown(false) was called.
        return pickers.isShown();
    }

    public int getYear() {
        return this.currentCalendar.get(Calendar.YEAR);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.FROYO)
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the calendars and monthNames for the new locale; updateSpinners copies month
        // names from the rebuilt array on its next call.
        setCurrentLocale(newConfig.locale);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState below.
        SavedState savedState = (SavedState)state;
        super.onRestoreInstanceState(savedState.getSuperState());

        setClampedDate(savedState.year, savedState.month, savedState.day);
        updateSpinners();
        refreshView();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
      return new SavedState(super.onSaveInstanceState(), getYear(), this.getMonth(), this.getDayOfMonth());
    }

    public void setCalendarView(CalendarView calendarView) {
        this.calendarView = calendarView;

        if (this.calendarView != null)
            this.calendarView.setOnDateChangeListener(new CalendarChangeListener(this));
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Returns early when nothing changes, so the pickers are not touched again.
        if (this.enabled == enabled)
            return;
        super.setEnabled(enabled);
        dayPicker.setEnabled(enabled);
        monthPicker.setEnabled(enabled);
        yearPicker.setEnabled(enabled);
        this.enabled = enabled;
    }

    public void setMaxDate(long maxDate) {
      tempCalendar.setTimeInMillis(maxDate);
      // 与当前最大日期为同一天时不做处理
      if ((tempCalendar.get(Calendar.YEAR) == this.maxCalendar.get(Calendar.YEAR)) && (tempCalendar.get(Calendar.DAY_OF_YEAR) ==  maxCalendar.get(Calendar.DAY_OF_YEAR)))
        return;

      maxCalendar.setTimeInMillis(maxDate);

      if (calendarView != null)
          calendarView.setMaxDate(maxDate);
      // A current date past the new maximum is pulled back to it.
      if (currentCalendar.after(maxCalendar))
      {
          currentCalendar.setTimeInMillis(maxCalendar.getTimeInMillis());
          refreshView();
      }
      updateSpinners();
    }

    public void setMinDate(long minDate)
    {
      tempCalendar.setTimeInMillis(minDate);
      // 与当前最小日期为同一天时不做处理
      if ((tempCalendar.get(Calendar.YEAR) == this.minCalendar.get(Calendar.YEAR)) && (tempCalendar.get(Calendar.DAY_OF_YEAR) ==  minCalendar.get(Calendar.DAY_OF_YEAR)))
        return;

      minCalendar.setTimeInMillis(minDate);

      if (calendarView != null)
          calendarView.setMinDate(minDate);
      // A current date before the new minimum is pulled forward to it.
      if (currentCalendar.before(minCalendar))
      {
          currentCalendar.setTimeInMillis(minCalendar.getTimeInMillis());
          refreshView();
      }
        updateSpinners();
    }

    public void setSpinnersShown(boolean spinnersShown) {
        pickers.setVisibility(spinnersShown ? View.VISIBLE : View.GONE);
    }

    // 存储
    static class SavedState extends View.BaseSavedState
    {
        public static final Parcelable.Creator CREATOR = new DateSavedStateCreator();
        final int day;
        final int month;
        final int year;

        /**
         * Fields are read in the same order that writeToParcel writes them: year, month, day.
         */
        SavedState(Parcel parcel)
        {
          super(parcel);
          year = parcel.readInt();
          month = parcel.readInt();
          day = parcel.readInt();
        }

        SavedState(Parcelable superState, int year, int month, int day)
        {
          super(superState);
          this.year = year;
          this.month = month;
          this.day = day;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags)
        {
          super.writeToParcel(parcel, flags);
          parcel.writeInt(year);
          parcel.writeInt(month);
          parcel.writeInt(day);
        }
    }
}
