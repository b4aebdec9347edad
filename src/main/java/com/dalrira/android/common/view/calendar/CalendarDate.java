/*
 * Holds a year, a 1-based month and a day, and converts to and from an eight-digit yyyyMMdd
 * string; CalendarView uses that string as the key for its per-day step data.
 */
package com.dalrira.android.common.view.calendar;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import com.dalrira.android.moving.common.state.DateUtil;

public class CalendarDate implements Serializable {

	private static final long serialVersionUID = 1L;
	public int year;
	public int month;
	public int day;

	/**
	 * Wraps an out-of-range month by exactly one year: any month above 12 becomes 1 of year+1, and
	 * any below 1 becomes 12 of year-1. The day is stored as given, without checks.
	 */
	public CalendarDate(int year, int month, int day) {
		if (month > 12) {
			month = 1;
			year++;
		} else if (month < 1) {
			month = 12;
			year--;
		}
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public CalendarDate() {
        year = DateUtil.getYear2();
        month = DateUtil.getMonth2();
		day = DateUtil.getDayOfMonth();
	}

	public CalendarDate(String timestamp) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(formatter.parse(timestamp));
			year = cal.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so the +1 keeps month in 1–12 like the other
			// constructors; on a ParseException the fields keep their default 0.
			month = cal.get(Calendar.MONTH) + 1;
			day = cal.get(Calendar.DAY_OF_MONTH);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Goes through the constructor with the same year and month, so only the day changes.
	 */
	public static CalendarDate withDay(CalendarDate date, int day) {
		return new CalendarDate(date.year, date.month, day);
	}

	@Override
	public String toString() {
		// Month and day are zero-padded to two digits, so month 3 and day 7 give the year followed
		// by 0307, the same form the String constructor parses.
		String temp = "";
		temp+=year;
		if (month >= 10)
			temp += month;
		else
			temp += "0" + month;
		if (day >= 10)
			temp += day;
		else
			temp += "0" + day;
		return temp;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}
}
