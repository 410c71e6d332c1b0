/*
 * Draws one day cell of a CalendarView grid with the colors, paints and icons held by that
 * CalendarView. bindDate must run first, setting the cell's flags, colors and texts from the
 * schedule settings, the day definition and, with lunar display on, the day's DayInfo; onDraw
 * reads only those fields. scaleBitmap captures the drawing into a bitmap, optionally scaled.
 */
package com.ralmetec.clock.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ralmetec.clock.R;
import com.ralmetec.clock.data.ScheduleSettings;
import com.ralmetec.clock.util.CalendarUtils;
import com.ralmetec.clock.util.BitmapUtil;

import java.util.Calendar;

class DayCellView extends View {
	final CalendarView calendarView;
	boolean special;
	boolean workingDay;
	boolean today;
	String dayText;
	int textColor;
	int subColor;
	String lunarText;
	/**
	 * In onDraw, 1 selects the vacation icon and 2 the working icon; this is only updated while
	 * lunar display is on.
	 */
	int dayType;
	int height;
	int width;

	public DayCellView(CalendarView calendarView, Context context, int h, int w) {
		super(context);
		this.calendarView = calendarView;
		setBackgroundResource(R.drawable.eys_alarmlist_background);
		height = h;
		width = w;
	}

	/**
	 * Index 0-3: special adds 2 and workingDay adds 1, so a special working-day cell gives 3.
	 */
	int getStateIndex() {
		if (special) {
			if (workingDay) {
				return 3;
			} else {
				return 2;
			}
		} else {
			if (workingDay) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Lays the cell out at its fixed size, draws it into a new ARGB_8888 bitmap and scales that; a
	 * scale within 0.01 of 1 returns the unscaled bitmap.
	 */
	Bitmap scaleBitmap(float scale) {
		layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		if ((scale < 1.01) && (scale > 0.99)) {
			return bitmap;
		}
		Bitmap compactBitmap = BitmapUtil.scale(bitmap, scale);
		// The source is recycled only when it is a distinct object, so the returned bitmap stays
		// valid if BitmapUtil.scale hands back the same one.
		if (bitmap != compactBitmap) {
			bitmap.recycle();
		}
		return compactBitmap;
	}

	void bindDate(Calendar calendar) {
		int restDay = 0;
		// Lunar fields refresh only with lunar display on; otherwise dayType and textColor keep
		// earlier values.
		if (ScheduleSettings.showLunar) {
			// For the lunar text color a holiday wins over a lunar month start; all other days use
			// focusColor.
			DayInfo info = this.calendarView.getDayInfo(calendar);
			if (info.holiday)
				textColor = calendarView.vacationColor;
			else if (info.lunarMonthStart)
				textColor = calendarView.solarTermColor;
			else
				textColor = calendarView.focusColor;
			lunarText = info.lunarText;
			dayType = info.dayType;
		}

		// restDay is 0 on working days and 1 otherwise. workingDay is derived from restDay below.
		if (ScheduleSettings.isWorkingDay(calendar)) {
			restDay = 0;
		} else {
			restDay = 1;
		}
		int dayDefine = calendarView.getDayDefine(calendar);
		// Status 2 forces restDay to 1 and status 3 forces it to 0, both marking the cell special.
		// Day type 1 or 2 overrides the working-day choice of subColor.
		if (dayDefine == 2) {
			// Example: dayDefine 2 on a weekday with dayType 0 gives subColor 3, then restDay
			// becomes 1, so the cell draws as a special rest day.
			if (dayType == 1) {
				subColor = 3;
			} else if (dayType == 2) {
				subColor = 0;
			} else {
				if (restDay == 0) {
					subColor = 3;
				} else {
					subColor = 0;
				}
			}
			restDay = 1;
			special = true;
		} else if (dayDefine == 3) {
			if (dayType == 1) {
				subColor = 0;
			} else if (dayType == 2) {
				subColor = 2;
			} else {
				if (restDay == 0) {
					subColor = 0;
				} else {
					subColor = 2;
				}
			}
			restDay = 0;
			special = true;
		} else {
			// In every branch dayType 1 picks the subColor of a working day and dayType 2 that of
			// a rest day; this branch keeps restDay as computed.
			if (dayType == 1) {
				subColor = 2;
			} else if (dayType == 2) {
				subColor = 3;
			} else {
				if (restDay == 0) {
					subColor = 2;
				} else {
					subColor = 3;
				}
			}
			// Cleared here so that a later bindDate call drops a lock icon set by an earlier one.
			special = false;
		}
		// workingDay false means a rest day, which onDraw fills with restDayColor.
		workingDay = (restDay == 0);
		dayText = String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));
		today = CalendarUtils.isSameDay(calendarView.now, calendar);
	}

	protected void onDraw(Canvas canvas) {
		if (!workingDay) {
			this.calendarView.textPaint.setColor(calendarView.restDayColor);
			canvas.drawRect(0f, 0f, width, height, calendarView.textPaint);
		}
		if (special) {
			Drawable picture = calendarView.lockIcon;
			int left = 0;
			int top = calendarView.separatorWidth;
			int right = calendarView.lockWidth;
			int bottom = top + calendarView.lockHeight;
			picture.setBounds(left, top, right, bottom);
			picture.draw(canvas);
		}

		canvas.drawRect(0, 0, width, height, calendarView.separatorPaint);

		calendarView.dayPaint.setColor(today ? calendarView.selectColor : calendarView.focusColor);
		float textSize = calendarView.dayPaint.getTextSize();
		// Example: height 90, text size 30 and separatorWidth 2 give (90 + 30) / 2 - 2 = 58; with
		// lunar display on it moves up 10 to 48, leaving room for the lunar line.
		int baseline = (int) ((height + textSize) / 2f) - calendarView.separatorWidth;
		if (ScheduleSettings.showLunar)
			baseline -= textSize / 3f;
		int x = width / 2;
		canvas.drawText(this.dayText, x, baseline, calendarView.dayPaint);
		if (ScheduleSettings.showLunar) {
			calendarView.lunarPaint.setColor(this.textColor);
			canvas.drawText(this.lunarText, x, baseline + textSize * 0.7f,
					calendarView.lunarPaint);
			Drawable lunarActionPicture = null;
			if (this.dayType == 1)
				lunarActionPicture = calendarView.vacationIcon;
			else if (this.dayType == 2)
				lunarActionPicture = calendarView.workingIcon;
			if (lunarActionPicture != null) {

				int right = (int) (width - calendarView.separatorWidth / 2.0f);
				int left = right - lunarActionPicture.getIntrinsicWidth();
				int top = calendarView.separatorWidth;
				int bottom = top + lunarActionPicture.getIntrinsicHeight();
				lunarActionPicture.setBounds(left, top, right, bottom);
				lunarActionPicture.draw(canvas);
			}
		}
	}
}
