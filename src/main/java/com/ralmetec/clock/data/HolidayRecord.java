/*
 * Turns one tab-separated line into a holiday record: a yyyyMMdd start date, a span in days, a
 * day-type letter, a holiday abbreviation looked up in the AlarmDateFormats tables, and a day
 * count that sets endMillis. Start and end Calendars are built on first use and cached.
 * overlapsWithin and contains test against these Calendars, taking the end from spanDays rather
 * than endMillis. Records order by start time.
 */
package com.ralmetec.clock.data;

import android.text.format.DateUtils;

import com.ralmetec.clock.AlarmDateFormats;
import com.ralmetec.clock.util.NumberParser;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class HolidayRecord implements Serializable, Comparable {

	public long startMillis;
	public int spanDays;
	public int dayType;
	public long endMillis;
	public String holidayName;
	public int holidayIndex = -1;
	private Calendar startCalendar = null;
	private Calendar endCalendar = null;

	private final static DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

	public HolidayRecord(String columns) {
		String[] tokens = columns.split("\t");
		// Any other column count leaves every field at its default, with holidayIndex at -1.
		if (tokens.length == 5) {
			try {
				startMillis = dateFormat.parse(tokens[0]).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
				return;
			}
			spanDays = NumberParser.parseInt(tokens[1], 1);
			String dayType = tokens[2];
			if ("w".equals(dayType)) {
				this.dayType = 2;
			} else if ("v".equals(dayType)) {
				this.dayType = 1;
			} else {
				this.dayType = 0;
			}
			matchHoliday(tokens[3]);
			String days = tokens[4];
			// The day count is multiplied by the long DAY_IN_MILLIS, so the product is a long; a
			// count of 3 puts endMillis 259,200,000 ms after the start.
			endMillis = startMillis + NumberParser.parseInt(days, 0) * DateUtils.DAY_IN_MILLIS;
		}
	}

	/**
	 * Linear scan of the parallel key and name arrays. The first match wins, and no match keeps
	 * holidayIndex at -1 and holidayName null.
	 */
	private void matchHoliday(String abbr) {
		final String[] holidayKeys = AlarmDateFormats.holidayKeys;
		final String[] holidayValues = AlarmDateFormats.holidayValues;
		final int N = holidayKeys.length;
		for (int i = 0; i < N; i++) {
			if (holidayKeys[i].equals(abbr)) {
				holidayIndex = i;
				holidayName = holidayValues[i];
				break;
			}
		}
	}

	public int compareStart(HolidayRecord another) {
		return startMillis < another.startMillis ? -1 : (startMillis == another.startMillis ? 0 : 1);
	}

	public Calendar getStartCalendar() {
		if(startCalendar == null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(startMillis);
			startCalendar = calendar;
		}
		return startCalendar;
	}

	/**
	 * Tests whether the half-open window [day, day + days) meets the record's [start, end).
	 * Example: a record from Jan 10 to Jan 13 and a day of Jan 8. With days 3 the window ends Jan
	 * 11, inside the record, so the result is true. With days 2 the window ends exactly on Jan 10
	 * and every test fails, so windows that only touch do not overlap.
	 */
	public boolean overlapsWithin(int days, Calendar day) {
		long startMillis = this.getStartCalendar().getTimeInMillis();
		final long endMillis = this.getEndCalendar().getTimeInMillis();
		final long dayMillis = day.getTimeInMillis();
		final long dayEnds = dayMillis + DateUtils.DAY_IN_MILLIS*days;
		return ((startMillis <= dayMillis && dayMillis < endMillis) ||
				(startMillis < dayEnds && dayEnds < endMillis) ||
				(dayMillis <= startMillis && startMillis < dayEnds) ||
				(dayMillis < endMillis && endMillis < dayEnds));
	}

	public boolean contains(Calendar day) {
		long startMillis = this.getStartCalendar().getTimeInMillis();
		final long endMillis = this.getEndCalendar().getTimeInMillis();
		final long dayMillis = day.getTimeInMillis();
		return (dayMillis >= startMillis) && (dayMillis < endMillis);
	}

	public Calendar getEndCalendar() {
		if(endCalendar == null) {
			Calendar endTime = Calendar.getInstance();
			endTime.setTimeInMillis(startMillis);
			endTime.add(Calendar.DAY_OF_YEAR, spanDays);
			endCalendar = endTime;
		}
		return endCalendar;
	}

	@Override
	public int compareTo(Object another) {
		return compareStart((HolidayRecord) another);
	}

	@Override
	public int hashCode() {
		return (int) startMillis;
	}

}
