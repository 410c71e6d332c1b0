/*
 * Shows a scrollable month calendar: an inflated layout with a weekday header row and a ListView
 * of week rows fed by MonthAdapter, limited to a range from the first day of a month up to a
 * maximum padded five days past the last allowed day. The constructor builds the locale calendars
 * first, then reads resources, sets up the header, list and adapter, and finally scrolls to today
 * clamped into that range. selectDate, setMinDate and setMaxDate all end in scrollToDate, which
 * maps a date to a list row through getWeekPosition, while updateMonthFromScroll turns list scroll
 * offsets into month title changes. Each day's look comes from getDayInfo (holiday records, fixed
 * dates, lunar dates) and getDayType, which reads two-bit overrides kept for twelve months in
 * monthKeys and dateDefines. tempCalendar is shared scratch that several methods overwrite.
 */
package com.ralmetec.clock.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetec.clock.AlarmApp;
import com.ralmetec.clock.AlarmDateFormats;
import com.ralmetec.clock.CalendarActivity;
import com.ralmetec.clock.R;
import com.ralmetec.clock.data.AlarmDays;
import com.ralmetec.clock.data.HolidayRecord;
import com.ralmetec.clock.data.ScheduleSettings;
import com.ralmetec.clock.util.CalendarUtils;
import com.ralmetec.clock.util.MiscTools;
import ixsavel.compat.ListViewCompat;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Besides hosting the calendar, it listens to the in and out animations used for the day-cell
 * flip.
 */
public class CalendarView extends RelativeLayout implements Animation.AnimationListener {
    private static final String TAG = CalendarView.class.getSimpleName();
    private static final int TITLE_STYLE = R.style.CalendarTitle;

    DayClickListener dayTypeChangeListener;
    private Locale currentLocale; // the current locale of this calendar
    Calendar maxCalendar;
    Calendar minCalendar;
    private Calendar monthCalendar;
    MonthAdapter adapter;
    private ViewGroup dayNamesRow;
    private String[] dayNames;
    private int displayedMonth;
    int firstDayOfWeek;
    /**
     * These pixel defaults are replaced in the constructor by dip conversions of 0, 12 and 20.
     */
    int topPadding = 2;
    private int scrollThreshold = 12;
    private int bottomThreshold = 20;
    int daysInWeek = 7;
    private float scrollFriction = 0.05f;
    private float flingVelocity = 0.333f;
    /**
     * Offset last seen by updateMonthFromScroll; comparing the next offset with it gives the
     * scroll direction.
     */
    private long lastScrollY;
    boolean isScrollingUp = false;
    /**
     * Set to SCROLL_STATE_FLING by scrollToDate while it moves the list itself.
     */
    int scrollState = 0;
    int lastScrollState = 0;
    MonthChangeListener scrolledListener;
    DateChangeListener dateChangeListener;
    private ScrollStateRunnable scrollWorker = new ScrollStateRunnable(this);
    /**
     * Number of rows scrollToDate treats as the visible window; the constructor sets it to 6.
     */
    int weekCount;

    /**
     * Parses only the MM/dd/yyyy string the constructor builds for the default maximum, using the
     * default locale.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

    Paint textPaint = null;
    final Paint dayPaint = new Paint();
    final Paint lunarPaint = new Paint();
    private final Paint selectPaint = new Paint();
    final Paint borderPaint = new Paint();
    final Paint separatorPaint = new Paint();
    /**
     * Scratch calendar: the constructor, selectDate, setMinDate and setMaxDate each overwrite it.
     */
    Calendar tempCalendar;

    // 动画视图
    DayCellView frontView = null;
    DayCellView backView = null;
    WeekRowView activeMonthView = null;

    ImageView fromImage = null;
    ImageView toImage = null;
    Animation inAnimation = null;
    Animation outAnimation = null;

    int type = 0;

    /**
     * Captured once at construction as the start of that day and never advanced, so both the
     * default minimum month and the lazily loaded monthKeys window stay based on it.
     */
    Calendar now = CalendarUtils.startOfDay(Calendar.getInstance());
    /**
     * Holds the exact minimum date, while minCalendar is snapped to the first of its month.
     */
    Calendar minDisplayDate;
    /**
     * Unpadded maximum; maxCalendar is always this value plus five days.
     */
    Calendar maxChecked;

    final AlarmDays lunarCache;

    /**
     * Each entry is year * 100 + zero-based month; a 0 in the first slot means getDayDefine has
     * not loaded the window yet.
     */
    private int[] monthKeys = new int[12];
    private long[] dateDefines = new long[12]; // two bits per day for each month in monthKeys

    /**
     * Receives message 201 through the flip animation and 202 directly from onAnimationEnd.
     */
    Handler handler = new CalendarHandler(this);

    ListView listView;

    Context context;

    private final String[] festivalNames;
    final int selectColor;
    final int restDayColor;
    final int focusColor;
    final int unfocusColor;
    final int separatorColor;
    private final int weekNumberColor;
    final int vacationColor;
    final int solarTermColor;

    final Drawable vacationIcon;
    final Drawable workingIcon;
    final Drawable lockIcon;
    final int lockWidth;
    final int lockHeight;
    private final int dayTextSize;
    private final int lunarTextSize;
    final int separatorWidth;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);

        // initialization based on locale
        this.context = context;
        // This must come first: it creates tempCalendar, monthCalendar, minCalendar and maxCalendar,
        // which are null until then and used right below.
        setCurrentLocale(Locale.getDefault());

        final Resources r = context.getResources();

        AlarmDateFormats.initFormats(context);
        this.festivalNames = AlarmDateFormats.holidayValues;

        // A negative configured value means the resource leaves the choice to the locale.
        firstDayOfWeek = r.getInteger(R.integer.config_firstDayOfWeek);
        if (firstDayOfWeek < 0) {
            // When unset, pick up default from Locale.
            firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
        }

        lunarCache = new AlarmDays(0);
        weekCount = 6;

        // now is already the start of today, so minCalendar becomes midnight on the first day of
        // the current month.
        minCalendar = (Calendar) now.clone();
        minCalendar.set(Calendar.DATE, 1);
        minDisplayDate = (Calendar) now.clone();
        // Until a caller sets it, the maximum is the end of the last year of the holiday data.
        parseDate("01/01/" + (CalendarActivity.lastHolidayYear() + 1), maxCalendar);
        // Subtracting one millisecond moves from midnight of 1 January to the last millisecond of
        // the previous year, so the range ends with the final holiday year.
        maxCalendar.add(Calendar.MILLISECOND, -1);
        if (maxCalendar.before(minCalendar)) {
            throw new IllegalArgumentException("Max date cannot be before min date.");
        }

        // maxChecked keeps the unpadded limit that setMaxDate compares against; only maxCalendar
        // receives the five extra days, which widen what scrollToDate accepts.
        maxChecked = Calendar.getInstance();
        maxChecked.setTimeInMillis(maxCalendar.getTimeInMillis());
        maxCalendar.add(Calendar.DAY_OF_MONTH, 5);

        selectColor = r.getColor(R.color.calendar_select);
        restDayColor = r.getColor(R.color.calendar_restday_back);
        focusColor = r.getColor(R.color.calendar_focus);
        unfocusColor = r.getColor(R.color.calendar_unfocus);
        separatorColor = r.getColor(R.color.calendar_separator);
        weekNumberColor = r.getColor(R.color.calendar_weeknumber);

        vacationColor = r.getColor(R.color.calendar_vacation);
        solarTermColor = r.getColor(R.color.calendar_solar_terms);
        vacationIcon = r.getDrawable(R.drawable.eys_vacation_ind);
        workingIcon = r.getDrawable(R.drawable.eys_working_ind);
        lockIcon = r.getDrawable(R.drawable.eys_ic_lock);
        lockWidth = lockIcon.getIntrinsicWidth();
        lockHeight = lockIcon.getIntrinsicHeight();

        dayTextSize = r.getDimensionPixelSize(R.dimen.calendar_day_size);
        lunarTextSize = r.getDimensionPixelSize(R.dimen.calendar_lunar_day_size);

        int viewTitleStyle = TITLE_STYLE;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // At a density of 2.0 this gives 24 px for the scroll threshold, 40 px for the bottom
        // threshold and 2 px for the separator width; topPadding is always 0.
        scrollThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, metrics);
        topPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, metrics);
        bottomThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
        separatorWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics);

        LayoutInflater layout = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added, so the layout becomes this view's only child.
        View v = layout.inflate(R.layout.eys_calendar_view, null, false);
        addView(v);
        listView = (ListView) findViewById(android.R.id.list);
        dayNamesRow = (ViewGroup) v.findViewById(R.id.day_names);

        // The header needs firstDayOfWeek and dayNamesRow, and the adapter is attached only after
        // the list view has its listener and scrolling settings.
        setUpHeader(viewTitleStyle);
        setupListView();
        setupAdapter();

        // go to today or whichever is close to today min or max date
        tempCalendar.setTimeInMillis(System.currentTimeMillis());
        // tempCalendar serves as scratch here. It is clamped into [min, max] because scrollToDate throws
        // outside that range.
        if (tempCalendar.before(minCalendar)) {
            scrollToDate(minCalendar, false, true, true);
        } else if (maxCalendar.before(tempCalendar)) {
            scrollToDate(maxCalendar, false, true, true);
        } else {
            scrollToDate(tempCalendar, false, true, true);
        }

        invalidate();
    }

    /**
     * Scans the shared holiday list in order; the first record whose contains() accepts the date
     * wins, and null means no record matched.
     */
    private HolidayRecord findHoliday(Context context, Calendar calendar) {
        HolidayRecord result = null;
        ArrayList<HolidayRecord> holidays = AlarmDateFormats.holidays;
        int count = holidays.size();
        for (int i = 0; i < count; i++) {
            HolidayRecord info = holidays.get(i);
            if (info.contains(calendar)) {
                result = info;
                break;
            }
        }

        return result;
    }

    /**
     * A new calendar for the locale that keeps the previous calendar's instant, so a locale change
     * does not move any of the four range calendars.
     */
    private Calendar createCalendar(Calendar previousCalendar, Locale locale) {
        Calendar newCalendar;
        if (previousCalendar == null) {
            newCalendar = Calendar.getInstance(locale);
        } else {
            long currTime = previousCalendar.getTimeInMillis();
            newCalendar = Calendar.getInstance(locale);
            newCalendar.setTimeInMillis(currTime);
        }
        return newCalendar;
    }

    /**
     * Scroll-state changes are handed to scrollWorker; scrollToDate also calls this to report that
     * an instant jump is idle.
     */
    void handleScrollState(AbsListView view, int scrollState) {
        scrollWorker.handleScrollState(view, scrollState);
    }

    void updateMonthFromScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        WeekRowView firstVisibleMonthView = (WeekRowView) listView.getChildAt(0);
        if (firstVisibleMonthView != null) {
            int listHeight = firstVisibleMonthView.getHeight();

            // Grows as the list moves toward later weeks, so comparing it with lastScrollY gives
            // the direction.
            long scrollY = listView.getFirstVisiblePosition() * listHeight - firstVisibleMonthView.getBottom();

            // An unchanged offset returns early and leaves lastScrollY and the direction as they
            // were.
            if (scrollY < lastScrollY) {
                isScrollingUp = true;
            } else if (scrollY > lastScrollY) {
                isScrollingUp = false;
            } else {
                return;
            }

            // When the first row's bottom is under scrollThreshold it is mostly scrolled away, so
            // the next row is used instead.
            int offset = (firstVisibleMonthView.getBottom() < scrollThreshold) ? 1 : 0;
            if (isScrollingUp) {
                // Scrolling up reads the row two places below the chosen first row and uses its
                // own month, while scrolling down uses the end month of the chosen row.
                firstVisibleMonthView = (WeekRowView) listView.getChildAt(offset + 2);
            } else if (offset != 0) {
                firstVisibleMonthView = (WeekRowView) listView.getChildAt(offset);
            }

            int currentMonth = (isScrollingUp ? firstVisibleMonthView.getRowMonth() : firstVisibleMonthView.getEndMonth());
            // Wraps across the year: displayedMonth 11 with currentMonth 0 gives +1, 0 with 11
            // gives -1; otherwise it is the plain difference, e.g. 4 minus 3 gives +1.
            int difference = ((displayedMonth == 11 && currentMonth == 0) ? 1 : ((displayedMonth == 0 && currentMonth == 11) ? -1 : (currentMonth - displayedMonth)));
            // The title moves forward only while scrolling down and backward only while scrolling
            // up, so small reversals near a month edge do not change it.
            if ((!isScrollingUp && difference > 0) || (isScrollingUp && difference < 0)) {
                // A date one week after (down) or before (up) the row's first day is handed to
                // setMonthDisplayed, which changes the title only if the month differs.
                Calendar monthScrolledTo = firstVisibleMonthView.getRowStart();
                if (isScrollingUp) {
                    monthScrolledTo.add(Calendar.DAY_OF_MONTH, -7);
                } else {
                    monthScrolledTo.add(Calendar.DAY_OF_MONTH, 7);
                }
                setMonthDisplayed(monthScrolledTo);
            }
            lastScrollY = scrollY;
            scrollState = lastScrollState;
        }
    }

    /**
     * Example: day 10 has index 9, so bits 18 and 19 are cleared and define shifted left 18 is
     * ORed in; define must fit in two bits, and a month missing from monthKeys is ignored.
     */
    void setDayDefine(Calendar date, long define) {
        int year = date.get(Calendar.YEAR);
        int key = year * 100 + date.get(Calendar.MONTH);
        for (int i = 0; i < 12; i++) {
            if (key == monthKeys[i]) {
                int day = date.get(Calendar.DAY_OF_MONTH) - 1;
                dateDefines[i] &= ~(3L << (day * 2));
                dateDefines[i] |= (define << (day * 2));
            }
        }
    }

    /**
     * Also pushes the month index to the adapter; force makes the update run even when the month
     * is unchanged.
     */
    private void updateMonthTitle(Calendar cal, boolean force) {
        int month = cal.get(Calendar.MONTH);
        if (displayedMonth != month || force) {
            displayedMonth = month;

            adapter.setMonthIndex(displayedMonth);
            // set the title to the month
            long millis = cal.getTimeInMillis();
            // The flags give month and year without a day of the month.
            String newMonthName = DateUtils.formatDateRange(context, millis, millis,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR);
            if (monthNameView != null) {
                monthNameView.setText(newMonthName);
                monthNameView.invalidate();
            }
        }
    }

    private void scrollToDate(Calendar date, boolean animated, boolean setSelected, boolean forced) {
        // Changes the passed calendar in place to hour 11 before the range check, which throws for
        // dates outside minCalendar to maxCalendar.
        date.set(Calendar.HOUR_OF_DAY, 11);

        if (date.before(minCalendar) || date.after(maxCalendar)) {
            throw new IllegalArgumentException("Time not between " + minCalendar.getTime() + " and " + maxCalendar.getTime());
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        View firstChild = listView.getChildAt(0);
        // A first row partly above the top is not counted as visible.
        if (firstChild != null && firstChild.getTop() < 0) {
            firstVisiblePosition++;
        }
        int lastVisiblePosition = firstVisiblePosition + weekCount - 1;
        // When the first row starts lower than bottomThreshold, one fewer row counts as visible at
        // the bottom.
        if (firstChild != null && firstChild.getTop() > bottomThreshold) {
            lastVisiblePosition--;
        }
        if (setSelected) {
            adapter.setDate(date);
        }
        final int position = getWeekPosition(date);
        // The list moves only when the target week is outside the visible rows or the caller
        // forces it; it is then aligned to the week that holds the first of the date's month.
        if (position < firstVisiblePosition || position > lastVisiblePosition || forced) {
            monthCalendar.setTimeInMillis(date.getTimeInMillis());
            monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
            setMonthDisplayed(monthCalendar);

            // check if position is before minCalendar
            int targetPosition;
            // getWeekPosition throws for dates before minCalendar, so that case maps to row 0.
            if (monthCalendar.before(minCalendar)) {
                targetPosition = 0;
            } else {
                targetPosition = getWeekPosition(monthCalendar);
            }
            // SCROLL_STATE_FLING marks a programmatic scroll in progress.
            scrollState = AbsListView.OnScrollListener.SCROLL_STATE_FLING;
            if (animated) {
                // Scrolls smoothly over 1000 ms; unlike the jump branch below, it makes no idle
                // call and no listener call here.
                ListViewCompat.smoothScrollToPositionFromTop(listView, targetPosition, topPadding, 1000);
            } else {
                // An instant jump reports idle at once and tells scrolledListener the target row.
                listView.setSelectionFromTop(targetPosition, topPadding);
                handleScrollState(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                if (scrolledListener != null) {
                    scrolledListener.onMonthChanged(this, targetPosition);
                }
            }
        } else if (setSelected) {
            setMonthDisplayed(date);
        }
    }

    /**
     * On a parse failure it logs, returns false and leaves outDate unchanged.
     */
    private boolean parseDate(String date, Calendar outDate) {
        try {
            outDate.setTime(dateFormat.parse(date));
            return true;
        } catch (ParseException e) {
            Log.w(TAG, "Date: " + date + " not in format: " + "MM/dd/yyyy");
            return false;
        }
    }

    /**
     * Calculates the number of weeks from the min date.
     * 
     * @param toDate
     *            end date
     * @return absolute week position
     */
    final int getWeekPosition(Calendar toDate) {
        // Dates before minCalendar are rejected, so every result is zero or more.
        if (toDate.before(minCalendar)) {
            throw new IllegalArgumentException("fromDate: " + minCalendar.getTime() + " does not precede toDate: " + toDate.getTime());
        }
        // Both instants are shifted by their time zone offsets so that whole days are counted in
        // local time; the end also gets one extra millisecond.
        long endTimeToDay = toDate.getTimeInMillis() + toDate.getTimeZone().getOffset(toDate.getTimeInMillis()) + 1;
        long beginTimeToDay = minCalendar.getTimeInMillis() + minCalendar.getTimeZone().getOffset(minCalendar.getTimeInMillis());
        // Days from the start of the week back to minCalendar: with Monday (2) as the first day
        // and minCalendar on a Sunday (1), -1 becomes 6, moving the start back six days to that
        // Monday.
        int beginDayOfWeek = minCalendar.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek;
        if (beginDayOfWeek < 0) {
            beginDayOfWeek += 7;
        }
        beginTimeToDay -= 86400000L * beginDayOfWeek;
        long diffTimeToDay = endTimeToDay - beginTimeToDay;
        // Whole weeks, truncated: a target 13 days after the start of that week gives row 1.
        int weekPosition = (int) (diffTimeToDay / 604800000L);
        return weekPosition;
    }

    /**
     * The adapter and its observer are created only once; later calls only refresh the data.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new MonthAdapter(this, getContext());
            adapter.registerDataSetObserver(new CalendarDataObserver(this));
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 0 for a working day, 1 for a rest day: a locked override (define 2 rest, 3 working) wins,
     * otherwise the working-day settings decide.
     */
    final int getDayType(Calendar date) {
        int define = getDayDefine(date);
        // A define of 0, 1 or -1 (month outside the loaded window) falls through to the
        // working-day settings.
        return define == 2 ? 1 : define == 3 ? 0 : ScheduleSettings.isWorkingDay(date) ? 0 : 1;
    }

    /**
     * Returns the two-bit define for the date, or -1 when its month is not among the twelve keys.
     */
    final int getDayDefine(Calendar date) {
        // The first call fills twelve month keys from a copy of now and loads each month's bits; a
        // nonzero first key later skips this reload.
        if (monthKeys[0] == 0) {
            Calendar now = (Calendar) this.now.clone();
            ScheduleSettings.fillMonthKeysFor(monthKeys, now);
            for (int i = 0; i < 12; i++) {
                int key = monthKeys[i];
                dateDefines[i] = ScheduleSettings.monthBits(key);
            }
        }

        int year = date.get(Calendar.YEAR);
        int key = year * 100 + date.get(Calendar.MONTH);
        for (int j = 0; j < 12; j++) {
            if (key == monthKeys[j]) {
                int day = date.get(Calendar.DAY_OF_MONTH) - 1;
                // Example: day 10 shifts right 18 and masks with 3, giving a value from 0 to 3.
                return (int) ((dateDefines[j] >> (day * 2)) & 3);
            }
        }

        return -1;
    }

    /**
     * textPaint doubles as the done flag, so the final paints are set up only on the first call.
     */
    final void initPaints() {
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setFakeBoldText(false);
            textPaint.setAntiAlias(false);
            textPaint.setTextSize(dayTextSize);
            textPaint.setStyle(Style.FILL);

            dayPaint.setFakeBoldText(false);
            dayPaint.setAntiAlias(true);
            dayPaint.setTextSize(dayTextSize);
            dayPaint.setColor(focusColor);
            dayPaint.setStyle(Style.FILL);
            dayPaint.setTypeface(AlarmApp.getInstance().fontRegular);
            dayPaint.setTextAlign(Align.CENTER);

            lunarPaint.setFakeBoldText(false);
            lunarPaint.setAntiAlias(true);
            lunarPaint.setTextSize(lunarTextSize);
            lunarPaint.setColor(focusColor);
            lunarPaint.setStyle(Style.FILL);
            lunarPaint.setTextAlign(Align.CENTER);

            borderPaint.setColor(selectColor);
            borderPaint.setStyle(Style.STROKE);
            borderPaint.setAntiAlias(false);
            // Three separator widths thick: with a 2 px separator the border is 6 px.
            borderPaint.setStrokeWidth(separatorWidth * 3);

            selectPaint.setColor(selectColor);
            selectPaint.setAntiAlias(true);

            separatorPaint.setColor(unfocusColor);
            separatorPaint.setStyle(Style.STROKE);
            separatorPaint.setAntiAlias(true);
            separatorPaint.setStrokeWidth(1.0f);
        }
    }

    /**
     * Removes dividers and the scroll bar, routes scroll events to CalendarScrollListener and
     * applies the custom friction and fling scale.
     */
    private void setupListView() {
        listView.setDivider(null);
        listView.setItemsCanFocus(true);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnScrollListener(new CalendarScrollListener(this));
        ListViewCompat.setFriction(listView, scrollFriction);
        ListViewCompat.setVelocityScale(listView, flingVelocity);
    }

    /**
     * The first call sees a null currentLocale, so all four calendars are created then; after that
     * they are rebuilt only when the locale really changes.
     */
    private void setCurrentLocale(Locale locale) {
        if (!locale.equals(currentLocale)) {
            currentLocale = locale;
            tempCalendar = createCalendar(tempCalendar, locale);
            monthCalendar = createCalendar(monthCalendar, locale);
            minCalendar = createCalendar(minCalendar, locale);
            maxCalendar = createCalendar(maxCalendar, locale);
        }
    }

    /**
     * The title changes only when the date's month differs from displayedMonth.
     */
    final void setMonthDisplayed(Calendar date) {
        updateMonthTitle(date, false);
    }

    /**
     * Null until onAttachedToWindow looks it up in the parent; updateMonthTitle skips the title
     * while it is null.
     */
    private TextView monthNameView;

    private void setUpHeader(int viewTitleStyle) {
        // init the day name formats
        dayNames = new String[daysInWeek];

        int[] colors = new int[daysInWeek];
        int count = 0;
        int dayOfWeek = firstDayOfWeek;
        int end = firstDayOfWeek + daysInWeek;
        while (dayOfWeek < end) {
            // Wraps values past 7: with Monday (2) first, the loop runs 2 to 8 and 8 becomes
            // Sunday (1).
            int calDayOfWeek = dayOfWeek > 7 ? (dayOfWeek - 7) : dayOfWeek;
            // Saturday and Sunday headers take weekNumberColor; the other days take focusColor.
            if (calDayOfWeek == Calendar.SATURDAY || calDayOfWeek == Calendar.SUNDAY) {
                colors[count++] = weekNumberColor;
            } else {
                colors[count++] = focusColor;
            }
            dayNames[dayOfWeek - firstDayOfWeek] = DateUtils.getDayOfWeekString(calDayOfWeek, DateUtils.LENGTH_MEDIUM);
            dayOfWeek++;
        }

        // assign dayName to calendar header
        int n = dayNamesRow.getChildCount();
        for (int i = 0; i < n; i++) {
            TextView view = (TextView) dayNamesRow.getChildAt(i);
            if (viewTitleStyle > -1) {
                view.setTextAppearance(context, viewTitleStyle);
            }
            view.setTextColor(colors[i]);
            if (i < daysInWeek) {
                view.setText(dayNames[i]);
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        dayNamesRow.invalidate();
    }

    /**
     * Priority order: a holiday record's name on its matching day, then fixed Gregorian dates,
     * then lunar festivals, then the lunar month or day name; dayType is -1 when no record, or a
     * record with type -1, applies.
     */
    DayInfo getDayInfo(Calendar day) {
        DayInfo info = new DayInfo(this);
        info.dayType = -1;
        boolean flag = false;
        HolidayRecord holiday = findHoliday(context, day);
        if (holiday == null || holiday.dayType == -1) {
            info.dayType = -1;
        } else {
            info.dayType = holiday.dayType;
            // The name shows only when endMillis equals the day's instant exactly and the record
            // type is not 2.
            if (holiday.dayType != 2 && holiday.endMillis == day.getTimeInMillis()) {
                info.lunarText = holiday.holidayName;
                info.holiday = true;
                flag = true;
            }
        }

        if (!flag) {
            // Year, month counted from 1, and day of month, as toLunar expects.
            int[] calculaterDay = { day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH) };

            // Three fixed Gregorian dates (1/1, 2/14, 12/25) take fixed festivalNames entries and
            // skip the lunar lookup.
            if (calculaterDay[1] == 1 && calculaterDay[2] == 1) {
                info.lunarText = festivalNames[0];
                flag = true;
            } else if (calculaterDay[1] == 2 && calculaterDay[2] == 14) {
                info.lunarText = festivalNames[8];
                flag = true;
            } else if (calculaterDay[1] == 12 && calculaterDay[2] == 25) {
                info.lunarText = festivalNames[7];
                flag = true;
            }

            if (flag) {
                info.holiday = true;
            } else {
                // converts calculaterDay to the lunar date in place
                if (MiscTools.toLunar(calculaterDay) > 0) {
                    // After conversion the array holds the lunar month and day; four lunar dates
                    // map to festival names.
                    if (calculaterDay[1] == 1 && calculaterDay[2] == 1) {
                        info.lunarText = festivalNames[1];
                        info.holiday = true;
                    } else if (calculaterDay[1] == 1 && calculaterDay[2] == 15) {
                        info.lunarText = festivalNames[9];
                        info.holiday = true;
                    } else if (calculaterDay[1] == 8 && calculaterDay[2] == 15) {
                        info.lunarText = festivalNames[6];
                        info.holiday = true;
                    } else if (calculaterDay[1] == 5 && calculaterDay[2] == 5) {
                        info.lunarText = festivalNames[4];
                        info.holiday = true;
                    } else {
                        // Lunar day 1 shows the month name plus a month suffix and marks
                        // lunarMonthStart; if toLunar returns 0 or less, lunarText is left unset.
                        if (calculaterDay[2] == 1) {
                            String monthText = MiscTools.getLunarMonthName(context, calculaterDay[1]);
                            info.lunarText = monthText
                                    + context.getString(R.string.eys_cn_month);
                            info.lunarMonthStart = true;
                        } else {
                            info.lunarText = MiscTools.getLunarDayName(context, calculaterDay[2]);
                        }
                    }
                }
            }
        }

        return info;
    }

    /**
     * Clears all day defines.
     */
    public void clearDayDefines() {
        // monthKeys is kept, so getDayDefine does not reload, and every day in the window then
        // reads 0 and follows the working-day settings.
        Arrays.fill(dateDefines, 0);
        adapter.notifyDataSetChanged();
    }

    /**
     * Moves to the month and day for that date.
     * 
     * @param date
     *            time in milliseconds since epoch.
     * @param animate
     *            whether to scroll smoothly
     * @param center
     *            whether to scroll even if the date is already selected
     */
    public void selectDate(long date, boolean animate, boolean center) {
        tempCalendar.setTimeInMillis(date);

        // tempCalendar is reused as scratch. An unchanged day is skipped unless center is set.
        if (CalendarUtils.isSameDay(tempCalendar, adapter.selectedDate) && !center) {
            return;
        }

        // center also acts as the forced flag, so a centered call always realigns the list.
        scrollToDate(tempCalendar, animate, true, center);
    }

    public long getDate() {
        // The instant of the adapter's selected calendar, which scrollToDate has set to hour 11.
        return adapter.selectedDate.getTimeInMillis();
    }

    /**
     * Returns the live array, so writes made through it change what getDayDefine reads.
     */
    public long[] getDateDefines() {
        return dateDefines;
    }

    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public long getMaxDate() {
        return maxCalendar.getTimeInMillis();
    }

    public long getMinDate() {
        return minCalendar.getTimeInMillis();
    }

    /**
     * Also the live array; a caller that zeroes the first entry makes getDayDefine reload the
     * window.
     */
    public int[] getMonthDefines() {
        return monthKeys;
    }

    @Override
    public boolean isEnabled() {
        // Enabled state lives on the inner list, not on this layout.
        return listView.isEnabled();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The end of the in animation hides the front cell and flips fromImage over to toImage
        // in two 250 ms halves, handing it message 201. The end of the out animation sends 202.
        if (animation == inAnimation) {
            frontView.setVisibility(ViewGroup.INVISIBLE);
            fromImage.setVisibility(ViewGroup.VISIBLE);
            Animation anim = FlipAnimation.createFlipAnimation(fromImage, toImage, 1, 250, Message.obtain(handler, 201));
            fromImage.startAnimation(anim);
        } else if (animation == outAnimation) {
            handler.sendEmptyMessage(202);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requires a ViewGroup parent; the month title TextView is looked up in that parent.
        ViewGroup parent = (ViewGroup) this.getParent();
        monthNameView = (TextView) parent.findViewById(R.id.month_name);
        // Forced because displayedMonth may already match and would otherwise skip setting the
        // title.
        updateMonthTitle(monthCalendar, true);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.FROYO)
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the four calendars for the new locale while keeping their instants; the header
        // texts are not rebuilt here.
        setCurrentLocale(newConfig.locale);
    }

    public void setDate(long date) {
        // Not centered, so passing the day that is already selected does nothing.
        selectDate(date, false, false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        listView.setEnabled(enabled);
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        // Week rows and header depend on this value, so the range is recomputed, the list
        // refreshed and the header rebuilt.
        if (this.firstDayOfWeek != firstDayOfWeek) {
            this.firstDayOfWeek = firstDayOfWeek;
            adapter.computeRange();
            adapter.notifyDataSetChanged();
            setUpHeader(TITLE_STYLE);
        }
    }

    public void setMaxDate(long maxDate) {
        // tempCalendar is scratch; the same-day check is against the unpadded maxChecked.
        tempCalendar.setTimeInMillis(maxDate);
        if (CalendarUtils.isSameDay(tempCalendar, maxChecked)) {
            return;
        }

        maxChecked.setTimeInMillis(maxDate);
        maxCalendar.setTimeInMillis(maxDate);
        // The same five-day padding as in the constructor.
        maxCalendar.add(Calendar.DAY_OF_MONTH, 5);

        adapter.computeRange();
        Calendar selected = adapter.selectedDate;
        // A selection past the padded maximum moves to it; otherwise the selection is realigned
        // without forcing.
        if (selected.after(maxCalendar)) {
            setDate(maxCalendar.getTimeInMillis());
        } else {
            scrollToDate(selected, false, true, false);
        }
    }

    public void setMinDate(long minDate) {
        tempCalendar.setTimeInMillis(minDate);
        // Compared with minCalendar, which sits on the first of a month, so passing that first day
        // returns early.
        if (CalendarUtils.isSameDay(tempCalendar, minCalendar)) {
            return;
        }

        minCalendar.setTimeInMillis(minDate);
        // The range starts at the first of the month while minDisplayDate keeps the exact day: a
        // minimum on the 17th still allows scrolling back to the 1st.
        minCalendar.set(Calendar.DAY_OF_MONTH, 1);
        minDisplayDate.setTimeInMillis(minDate);
        Calendar selected = adapter.selectedDate;
        // A selection that now falls before the new minimum is moved to it before the range is
        // recomputed.
        if (selected.before(minCalendar)) {
            adapter.setDate(minCalendar);
        }

        adapter.computeRange();

        if (selected.before(minCalendar)) {
            // tempCalendar still holds minDate here.
            setDate(tempCalendar.getTimeInMillis());
        } else {
            scrollToDate(selected, false, true, false);
        }
    }

    public void setOnDateChangeListener(DateChangeListener listener) {
        this.dateChangeListener = listener;
    }

    public void setOnDayTypeChangeListener(DayClickListener listener) {
        this.dayTypeChangeListener = listener;
    }

    public void setOnScrolledListener(MonthChangeListener listener) {
        this.scrolledListener = listener;
    }

    public void setType(int type) {
        // Only stored here; nothing else in this class reads it.
        this.type = type;
    }
}
