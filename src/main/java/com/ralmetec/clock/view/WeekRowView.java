/*
 * Draws one week of the calendar list as a row of day cells. bind works out the row from its week
 * position: it walks dayCount days from the week start and fills per-cell arrays and bitmasks for
 * working days, labels, today, holidays and markers, then finds the selection column. onDraw
 * paints in this order: rest-day fills and lock icons, day numbers with optional lunar text and
 * markers, the selection, then grid lines. It uses shared paints and colours from the parent
 * CalendarView. pickDay maps a touch x back to a date counted from rowStart.
 */
package com.ralmetec.clock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;

import com.ralmetec.clock.data.ScheduleSettings;

import java.util.Calendar;

class WeekRowView extends View
{
	private boolean[] workingDay;
	/**
	 * Bit i marks cell i as having a stored day definition of 2 or 3 (type 2 only), which is drawn
	 * with the lock icon.
	 */
	private int holidayMask;
	private String[] dayLabels;
	private String[] subLabels;
	/**
	 * Per cell, whether its date falls in displayMonth; this picks the focus or unfocus colour.
	 */
	private boolean[] inMonth;
	private int displayMonth;
	/**
	 * Months of the row's first cell and of its last cell.
	 */
	private int rowMonth, endMonth;
	/**
	 * Week position given to bind, counted from minCalendar; -1 until the row is bound.
	 */
	int weekOffset;
	private Calendar rowStart;
	private int width;
	/**
	 * Bits for cells where a lunar month starts, drawn in solarTermColor.
	 */
	private int highlightMask;
	/**
	 * Bits for holiday cells, drawn in vacationColor, which wins over highlightMask.
	 */
	private int noteMask;
	private boolean hasSelection;
	/**
	 * Pixel bounds of the selected cell, set by updateSelectionBounds.
	 */
	private float selectLeft, selectRight;
	/**
	 * Column of the selected cell after shifting for firstDayOfWeek.
	 */
	private int selectIndex;
	/**
	 * Calendar.DAY_OF_WEEK of the selection, or -1 when there is none.
	 */
	private int selectedDay;
	private int todayIndex;
	/**
	 * When false and a selection exists, the selected cell is not drawn normally, and in type 2 it
	 * is filled black instead.
	 */
	private boolean pending;
	private int cellHeight;
	private int dayCount;
	/**
	 * Per cell: 1 shows the vacation icon, 2 the working icon, and -1 marks a day out of range.
	 */
	private int[] markerTypes;

	final CalendarView calendarView;

	public WeekRowView(CalendarView parentView, Context context)
	{
		super(context);
		this.calendarView = parentView;
		this.dayLabels = new String[calendarView.daysInWeek];
		this.subLabels = new String[calendarView.daysInWeek];

		this.workingDay = new boolean[calendarView.daysInWeek];
		this.markerTypes = new int[calendarView.daysInWeek];
		this.inMonth = new boolean[calendarView.daysInWeek];

		displayMonth = rowMonth = endMonth = -1;
		weekOffset = -1;
        displayMonth = -1;

        hasSelection = false;
		selectedDay = -1;
        todayIndex = -1;
        highlightMask = 0;
        noteMask = 0;
		selectLeft = selectRight = -1f;
		selectIndex = -1;

        pending = true;
        // Row height is the list's inner height divided by weekCount. For example, 630 minus 15
        // and 15 padding over 6 weeks gives 100. It is set only here, so a later list resize does
        // not change it.
        cellHeight = (calendarView.listView.getHeight() - calendarView.listView.getPaddingTop() - calendarView.listView.getPaddingBottom()) / calendarView.weekCount;

        // Each new row calls initPaints, so the shared paints are ready before this row draws.
        parentView.initPaints();
	}

    /**
     * Fills every cell that is not a working day with restDayColor; when type is 2, cells with a
     * holidayMask bit also get the lock icon. The selected cell is skipped while a selection is
     * shown and not pending.
     */
    private void drawCells(Canvas canvas)
    {
        calendarView.textPaint.setColor(calendarView.restDayColor);
		// Columns are width/7, so a 700-pixel row gives 100-pixel cells.
		float intervalX = width / (float)7;

		for (int i = 0; i < 7; i++)
        {
			if (!hasSelection || pending || i != selectIndex)
            {
				float startX = intervalX * i;

                if (calendarView.type == 2)
                {
                    if ((holidayMask & (1 << i)) != 0)
                    {
                        Drawable drawable = calendarView.lockIcon;
                        drawable.setBounds((int)startX, calendarView.separatorWidth, (int)startX + calendarView.lockWidth, calendarView.lockHeight + calendarView.separatorWidth);
                        drawable.draw(canvas);
                    }
                }
				if(!workingDay[i])
                    canvas.drawRect(startX, 0, startX + intervalX, cellHeight, calendarView.textPaint);
			}
		}
	}

	// draw day of month using default arabic numbers format
	private void drawDayNumbers(Canvas canvas)
	{
		float textSize = calendarView.dayPaint.getTextSize();

        // The baseline centres the number: (cellHeight + textSize)/2 minus the separator. For
        // example, 100 and 30 with separator 2 give 63. With lunar text it moves up by a third of
        // textSize to leave room below.
        int baseline = (int)((cellHeight + textSize) / 2) - calendarView.separatorWidth;
        if(ScheduleSettings.showLunar)
        {
            baseline -= textSize / 3;
        }

        int count = dayCount;
		int days = count * 2;

        Drawable marker = null;
        float intervalX = width / (float)7;
		for (int i = 0; i < count; i++)
        {
			if(!hasSelection || pending || i != selectIndex)
            {
				// todayIndex is the cell matching calendarView.now; its colour takes precedence
				// over the in-month colour.
				calendarView.dayPaint.setColor(i == todayIndex ? calendarView.selectColor : (inMonth[i] ? calendarView.focusColor : calendarView.unfocusColor));

                calendarView.lunarPaint.setColor(inMonth[i] ? calendarView.focusColor : calendarView.unfocusColor);

				// Text centres fall on odd half-columns: x = (2i+1)*width/(2*count). For example,
				// column 0 of a 700-pixel, 7-day row sits at 50.
				int index = i * 2 + 1;
				int x = index * width / days;

                // paint arabic day number
				canvas.drawText(dayLabels[i], x, baseline, calendarView.dayPaint);

                if(ScheduleSettings.showLunar)
                {
                    // A holiday overrides a lunar month start; otherwise the in-month colour set
                    // above stays.
                    if((noteMask & (1 << i)) != 0) {
                        calendarView.lunarPaint.setColor(calendarView.vacationColor);
                    }
                    else if((highlightMask & (1 << i)) != 0){
                        calendarView.lunarPaint.setColor(calendarView.solarTermColor);
                    }

                    //paint lunar day
                    canvas.drawText(subLabels[i], x, baseline + 0.7f * textSize, calendarView.lunarPaint);

                    marker = null;
                    if(markerTypes[i]==1)
                    {
                        marker = calendarView.vacationIcon;
                    }
                    else if(markerTypes[i]==2)
                    {
                        marker = calendarView.workingIcon;
                    }

                    if (marker != null) {
                        // The marker sits at the top right of its cell, with its right edge just
                        // left of the next grid line.
                        x = (int) ((i + 1) * intervalX - calendarView.separatorWidth / 2f);

                        marker.setBounds(x-marker.getIntrinsicWidth(), calendarView.separatorWidth,
                                x, marker.getIntrinsicHeight() + calendarView.separatorWidth);
                        marker.draw(canvas);
                    }
                }
			}
		}
	}

    private void drawGridLines(Canvas canvas)
    {
        calendarView.textPaint.setColor(calendarView.separatorColor);
        calendarView.textPaint.setStrokeWidth(calendarView.separatorWidth);
        // Anti-aliasing is used only for the top line and only while the list scrolls; it is
        // switched off again for the vertical lines.
        if(calendarView.lastScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        {
            calendarView.textPaint.setAntiAlias(true);
        }
		canvas.drawLine(0, 0, width, 0, calendarView.textPaint);
        calendarView.textPaint.setAntiAlias(false);

        // Vertical separators are centred on the column boundaries by shifting half the stroke
        // width left; no line is drawn at either outer edge.
        float intervalX = width * 1f / dayCount;
		int count = dayCount;
		for (int i = 1; i < count; i++)
        {
			float x = intervalX * i - calendarView.separatorWidth / 2f;
			canvas.drawLine(x, 0, x, cellHeight, calendarView.textPaint);
		}
	}

	private void updateSelectionBounds()
    {
        if (hasSelection)
        {
			// Turns the weekday into a column relative to firstDayOfWeek and wraps negatives. For
			// example, Monday first (2) with Sunday (1) selected gives -1, plus 7 is 6.
			int index = selectedDay - calendarView.firstDayOfWeek;
			if (index < 0)
            {
				index += dayCount;
			}
			selectLeft = index * (width*1f) / dayCount;
			selectRight = (index + 1) * (width*1f) / dayCount;
			selectIndex = index;
		}
	}

	private void drawSelection(Canvas canvas)
    {
        // Type 0 draws no selection. Type 2 fills the cell black only when not pending. Other
        // types outline the cell, inset by the separator.
        if(hasSelection && calendarView.type != 0)
        {
            if(calendarView.type == 2)
            {
				if (!pending) {
                    calendarView.textPaint.setColor(0xff000000);
                    canvas.drawRect(selectLeft, 0, selectRight, cellHeight, calendarView.textPaint);
                }
			} else {
				canvas.drawRect(selectLeft + calendarView.separatorWidth / 2f, calendarView.separatorWidth, selectRight - calendarView.separatorWidth / 2f - 1, cellHeight - calendarView.separatorWidth, calendarView.borderPaint);
			}
		}
	}

	public int getRowMonth()
    {
		return rowMonth;
	}

	public void bind(int weekPos, int selectedWeekday, int displayMonth)
    {
		// Masks and today are cleared first because rows are recycled and may still hold another
		// week's data.
		this.displayMonth = displayMonth;
        todayIndex = -1;
        highlightMask = 0;
        noteMask = 0;
        holidayMask = 0;
		selectedDay = selectedWeekday;
		hasSelection = selectedDay != -1;
		dayCount = calendarView.daysInWeek;
		weekOffset = weekPos;

        // calendarView.tempCalendar is a shared scratch calendar: it is set to minCalendar and then moved
        // forward weekOffset weeks.
        calendarView.tempCalendar.setTimeInMillis(calendarView.minCalendar.getTimeInMillis());
		Calendar calendar = calendarView.tempCalendar;
		calendar.add(Calendar.WEEK_OF_YEAR, weekOffset);
		calendar.setFirstDayOfWeek(calendarView.firstDayOfWeek);

		// Steps back to the week's first day. A positive offset would move forward, so 7 is
		// subtracted. For example, Monday first (2) on a Sunday (1) gives 1, then -6.
		int defaultOffset = calendarView.firstDayOfWeek - calendar.get(Calendar.DAY_OF_WEEK);
		int offsetDays = defaultOffset > 0 ? defaultOffset - 7 : defaultOffset;
		calendar.add(Calendar.DAY_OF_MONTH, offsetDays);

		rowStart = (Calendar) calendar.clone();
		rowMonth = calendar.get(Calendar.MONTH);

		for (int i = 0; i < dayCount; i++)
        {
			inMonth[i] = calendar.get(Calendar.MONTH) == displayMonth;

            int dayDefine;
            if(calendarView.type == 2)
            {
                // In type 2 a stored definition wins: 2 gives a rest day and 3 a working day, both
                // flagged in holidayMask. Any other value falls back to ScheduleSettings.
                dayDefine = calendarView.getDayDefine(calendar);
                if(dayDefine == 2)
                {
                    holidayMask |=  (1 << i);
                    dayDefine = 1;
                }
                else if(dayDefine == 3)
                {
                    holidayMask |=  (1 << i);
                    dayDefine = 0;
                }
                else{
                    dayDefine = ScheduleSettings.isWorkingDay(calendar)?0:1;
                }
            }
            else
            {
                dayDefine = calendarView.getDayType(calendar);
            }

            // 0 marks a working day, so drawCells leaves it unfilled.
            if(dayDefine == 0)
            {
                workingDay[i] = true;
            }
            else{
                workingDay[i] = false;
            }

			// Days before minCalendar or after maxChecked are blanked, with no number, lunar text
			// or marker.
			if (calendar.before(calendarView.minCalendar) || calendar.after(calendarView.maxChecked))
            {
				dayLabels[i] = "";
                subLabels[i] = "";
				markerTypes[i] = -1;
			}
            else
            {
				dayLabels[i] = String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));
                // Today is found by exact millisecond equality, so it matches only when now has
                // the same time of day as the cell dates.
                if (calendarView.now.getTimeInMillis() == calendar.getTimeInMillis())
                {
                    todayIndex = i;
                }

                if(ScheduleSettings.showLunar)
                {
                    DayInfo item = calendarView.getDayInfo(calendar);
                    markerTypes[i] = item.dayType;
                    subLabels[i] = item.lunarText;

                    if(item.holiday)
                        noteMask |= (1<<i);

                    if(item.lunarMonthStart)
                        highlightMask |= (1<<i);
                }
			}

			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		// After the loop the calendar sits one day past the row. Stepping back when that day is
		// the 1st keeps endMonth equal to the last cell's month.
		if (calendar.get(Calendar.DAY_OF_MONTH) == 1)
        {
			calendar.add(Calendar.DAY_OF_MONTH, -1);
		}
		endMonth = calendar.get(Calendar.MONTH);
        updateSelectionBounds();
	}

	public void setPending(boolean value)
    {
		pending = value;
        // true rebinds with the stored arguments, refreshing labels and masks; false only redraws.
        if(value)
            bind(weekOffset, selectedDay, displayMonth);
        invalidate();
	}

	/**
	 * Maps x to a column, e.g. width 700 with 7 days and x 355 gives 3. An x outside 0..width
	 * clears pickedDay and returns false.
	 */
	public boolean pickDay(float xPos, Calendar pickedDay, ListPositionHolder positionHolder)
    {
		boolean picked = false;
		int left = 0;
		int right = width;
		if (xPos < left || xPos > right)
        {
			pickedDay.clear();
			return picked;
		}
		else
        {
			int index = (int)((xPos-left) * calendarView.daysInWeek / (right - left));
			// The result is rowStart plus the column in days. The column is also returned through
			// positionHolder so the overlay can be placed.
			pickedDay.setTimeInMillis(rowStart.getTimeInMillis());
			pickedDay.add(Calendar.DAY_OF_MONTH, index);
			positionHolder.position = index;
			picked = true;
			return picked;
		}
	}
	
	public int getEndMonth()
    {
		return endMonth;
	}
	
	public Calendar getRowStart()
    {
		return rowStart;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		drawCells(canvas);
		drawDayNumbers(canvas);
		drawSelection(canvas);
		drawGridLines(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// Takes the offered width but always uses its own cellHeight, ignoring the height spec.
		setMeasuredDimension(widthSize, cellHeight);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        width = w;
        // The bounds depend on width, so they are recomputed once the real size is known; before
        // layout, bind runs with width 0.
        updateSelectionBounds();
	}
}
