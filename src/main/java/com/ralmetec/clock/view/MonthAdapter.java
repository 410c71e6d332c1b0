/*
 * Supplies the calendar's list of week rows and turns taps on them into date selection. Each
 * position is a week counted from minCalendar. getView binds a recycled or new WeekRowView and
 * passes the selected weekday only to the selected week's row. When the gesture detector accepts a
 * tap, the day under the finger goes into the shared tempCalendar and dates outside the allowed
 * range are rejected. In type 2 the adapter also lays out and animates an enlarged front/back cell
 * overlay. The tapped date then becomes the selection.
 */
package com.ralmetec.clock.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Calendar;

class MonthAdapter extends BaseAdapter implements View.OnTouchListener
{
	private GestureDetector gestureDetector;
	final CalendarView calendarView;
	/**
	 * Month (0-based, as Calendar.MONTH) whose days rows draw in the focus colour.
	 */
	private int displayMonth;
	/**
	 * Week row index that holds selectedDate, from getWeekPosition.
	 */
	private int selectedPosition;
	/**
	 * getSelectedDate returns this same instance, so callers see later changes.
	 */
	final Calendar selectedDate = Calendar.getInstance();
	private int rowCount;

	public MonthAdapter(CalendarView parentView, Context context)
	{
        this.calendarView = parentView;
        // The context is stored on the parent view, and rows and overlays read it from there.
        calendarView.context = context;
        gestureDetector = new GestureDetector(calendarView.context, new SingleTapListener(this));
		computeRange();
	}
	
	/**
	 * rowCount counts week rows. One extra row is added when either bound falls mid-week, so a
	 * partial week still appears.
	 */
	final void computeRange() {
		selectedPosition = calendarView.getWeekPosition(selectedDate);

		rowCount = calendarView.getWeekPosition(calendarView.maxCalendar);
		if (calendarView.minCalendar.get(Calendar.DAY_OF_WEEK) != calendarView.firstDayOfWeek
				|| calendarView.maxCalendar.get(Calendar.DAY_OF_WEEK) != calendarView.firstDayOfWeek) {
			rowCount++;
		}
	}

	private void showMonth(Calendar calendar) {
		setDate(calendar);
        calendarView.setMonthDisplayed(calendar);
	}

	public Calendar getSelectedDate() {
		return selectedDate;
	}
	
	public void setMonthIndex(int month) {
		// Skips the refresh when the month is unchanged, so rows are not rebound for nothing.
		if (displayMonth == month) {
			return;
		}
		displayMonth = month;
		notifyDataSetChanged();
	}

	public void setDate(Calendar calendar) {
		// Compares by calendar day only, so the same date at another time of day changes nothing.
		if (calendar.get(Calendar.DAY_OF_YEAR) != selectedDate.get(Calendar.DAY_OF_YEAR)
				|| calendar.get(Calendar.YEAR) != selectedDate.get(Calendar.YEAR)) {
			selectedDate.setTimeInMillis(calendar.getTimeInMillis());
			selectedPosition = calendarView.getWeekPosition(selectedDate);
			// Selecting a date also switches the focused month to that date's month.
			displayMonth = selectedDate.get(Calendar.MONTH);
			
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return rowCount;
	}

	@Override
	public Object getItem(int position) {
		// Rows are computed from their position, so no item object backs them.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WeekRowView row;
		// Recycled rows are reused as they are; only new rows get layout params and this touch
		// listener.
		if (convertView != null) {
			row = (WeekRowView) convertView;
		} else {
			row = new WeekRowView(calendarView, calendarView.context);
			row.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			row.setClickable(true);
			row.setOnTouchListener(this);
		}

		// -1 tells the row it holds no selection.
		int selectedDay = -1;
		if (selectedPosition == position) {
			selectedDay = selectedDate.get(Calendar.DAY_OF_WEEK);
		}
		row.bind(position, selectedDay, displayMonth);
		return row;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// In type 2, once the overlay exists, every press sends message 202 to the calendar's
		// handler before the tap is examined.
		if(calendarView.type == 2 && calendarView.frontView != null)
        {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				calendarView.handler.sendEmptyMessage(202);
			}
        }

		// When the list is disabled or the event is not an accepted tap, returning false hands the
		// event on to the row's own touch handling.
		if(calendarView.listView.isEnabled() && gestureDetector.onTouchEvent(event))
        {
			WeekRowView weekView = (WeekRowView) v;
			ListPositionHolder positionHolder = new ListPositionHolder(calendarView);
			// pickDay writes the tapped date into the shared calendarView.tempCalendar.
			boolean isHit = weekView.pickDay(event.getX(), calendarView.tempCalendar, positionHolder);
			// Taps that miss a cell or fall before minDisplayDate or after maxChecked are consumed
			// without changing the selection.
			if (!isHit) 
            {
				return true;
			}

			if (calendarView.tempCalendar.before(calendarView.minDisplayDate)) {
				return true;
			}

			if (calendarView.tempCalendar.after(calendarView.maxChecked)) {
				return true;
			}

            if(calendarView.type == 2)
            {
				// The overlay is built once, on the first tap. Both cells take the row height and
				// the row width divided by daysInWeek, and both images are 1.3 times that size.
				if(calendarView.frontView == null)
                {
					calendarView.frontView = new DayCellView(calendarView, calendarView.context, v.getHeight(), v.getWidth()/ calendarView.daysInWeek);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    params.height = calendarView.frontView.height;
                    params.width = calendarView.frontView.width;

					calendarView.addView(calendarView.frontView, params);

					calendarView.backView = new DayCellView(calendarView, calendarView.context, v.getHeight(), v.getWidth()/ calendarView.daysInWeek);
					calendarView.addView(calendarView.backView, params);
					calendarView.frontView.setVisibility(View.INVISIBLE);
					calendarView.backView.setVisibility(View.INVISIBLE);

					calendarView.fromImage = new ImageView(calendarView.context);
					calendarView.toImage = new ImageView(calendarView.context);

					RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

					imageParams.height =  (int)(1.3f * calendarView.frontView.height);
					imageParams.width =  (int)(1.3f*calendarView.frontView.width);

					calendarView.addView(calendarView.fromImage, imageParams);
					calendarView.addView(calendarView.toImage, imageParams);

					calendarView.fromImage.setVisibility(View.INVISIBLE);
					calendarView.toImage.setVisibility(View.INVISIBLE);
				}

				calendarView.activeMonthView = weekView;
				RelativeLayout.LayoutParams cellParams = (RelativeLayout.LayoutParams) calendarView.frontView.getLayoutParams();

				// Places the cell overlay over the tapped cell: top at the list's top plus the
				// row's top, left at column times cell width. For example, a 700-pixel row with 7
				// days and column 3 gives 300.
				cellParams.topMargin = calendarView.listView.getTop() + v.getTop();

				cellParams.leftMargin = (v.getWidth() * positionHolder.position)/ calendarView.daysInWeek;

				calendarView.frontView.setLayoutParams(cellParams);
				calendarView.frontView.bindDate(calendarView.tempCalendar);
                calendarView.setDayDefine(calendarView.tempCalendar, calendarView.frontView.subColor);

				calendarView.backView.setLayoutParams(cellParams);
				calendarView.backView.bindDate(calendarView.tempCalendar);

				calendarView.fromImage.setImageBitmap(calendarView.frontView.scaleBitmap(1.3f));

				RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) calendarView.fromImage.getLayoutParams();
				// These margins centre the 1.3x image on the cell, starting 15% of the cell size
				// above and to the left. For example, a 100-pixel-high cell shifts up by 15. The
				// far margins take up the rest of the calendar.
				imageParams.topMargin  = (int) (calendarView.listView.getTop() + v.getTop() - calendarView.frontView.height * (1.3f - 1f) / 2);
				imageParams.bottomMargin = (int) (calendarView.getHeight() - imageParams.topMargin - 1.3f * calendarView.frontView.height);
                    imageParams.leftMargin = (int) (v.getWidth() * positionHolder.position / calendarView.daysInWeek - calendarView.frontView.width * (1.3f - 1f) / 2);
                    imageParams.rightMargin = (int) (calendarView.getWidth() - imageParams.leftMargin - 1.3f * calendarView.frontView.width);

				calendarView.fromImage.setLayoutParams(imageParams);

				calendarView.toImage.setImageBitmap(calendarView.backView.scaleBitmap(1.3f));
				calendarView.toImage.setLayoutParams(imageParams);

				calendarView.frontView.setVisibility(View.VISIBLE);
				calendarView.backView.setVisibility(View.INVISIBLE);

				calendarView.frontView.invalidate();
				calendarView.backView.invalidate();
				// With pending false, the row skips drawing the selected cell normally and leaves
				// that spot to the overlay.
				weekView.setPending(false);

				// The animation is created once and reused. It grows the front cell to 1.3x about
				// its centre over 150 ms and reports to calendarView.
				if(calendarView.inAnimation == null) {
					calendarView.inAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, calendarView.frontView.width / 2, calendarView.frontView.height / 2);
					calendarView.inAnimation.setDuration(150);
					calendarView.inAnimation.setAnimationListener(calendarView);
				}

				calendarView.frontView.startAnimation(calendarView.inAnimation);

                if(calendarView.dayTypeChangeListener!=null)
                {
                    calendarView.dayTypeChangeListener.onDayClicked(calendarView.tempCalendar, calendarView.backView.getStateIndex());
                }
			}

			// Makes the tapped date the selection, which also switches the displayed month.
			showMonth(calendarView.tempCalendar);
			return true;
		}
		else
        {
			return false;
		}
	}
}
