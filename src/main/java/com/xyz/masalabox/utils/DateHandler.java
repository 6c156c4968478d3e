/*
 * Turns server date strings and epoch timestamps into Date values and back, and keeps a current
 * date set from a server timestamp in seconds. setCurrentTimestamp must run before the three
 * current-date getters, which otherwise see null and 0. All methods share static formatters and
 * one Calendar.
 */
package com.xyz.masalabox.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateHandler {
	
	private static SimpleDateFormat dateFormatFromServer = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
	private static SimpleDateFormat ddMMM_date_format = new SimpleDateFormat("dd MMM", Locale.ENGLISH);
	private static SimpleDateFormat dateFormatWithTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
	/**
	 * Overwritten by every getDate call.
	 */
	private static final Calendar CALENDER = Calendar.getInstance(Locale.ENGLISH);
	private static Date currentDate;
	private static long currentTimestamp;
	private static int currentDay;
	
	public static void setCurrentTimestamp(String timeStamp){
		// Seconds to milliseconds: "1500" gives 1500000; non-numeric text throws
		// NumberFormatException.
		currentTimestamp = Long.parseLong(timeStamp)*1000;
		currentDate = getDate(currentTimestamp);
		currentDay = currentDate.getDay();
	}
	
	//0 for Sunday
	public static int getCurrentDay(){
		return currentDay;
	}

	public static Date getCurrDate(){
		return currentDate;
	}

	public static String getCurrentDate(){
		return dateFormatFromServer.format(currentDate);
	}

	public static Date getDate(long timeStamp){
		CALENDER.setTimeInMillis(timeStamp);
		return CALENDER.getTime();
	}

	/**
	 * Different weekdays give their gap within the week, e.g. Monday (1) and Thursday (4) give 3;
	 * the same weekday gives whole elapsed days, negative when date1 is earlier.
	 */
	public static int getDayDifference(Date date1, Date date2){
		if(date1.getDay() != date2.getDay()){
			return Math.abs(date1.getDay() - date2.getDay());
		}else{
			return (int)((date1.getTime() - date2.getTime()) / (1000 * 60 * 60 * 24));
		}
	}
	public static int getDayDifference(String yyy_MM_dd, Date date2){
		try {
			Date date1 = dateFormatFromServer.parse(yyy_MM_dd);
			// Compares months only, so the year plays no part in this branch.
			if(date1.getMonth() == date2.getMonth()){
				return date1.getDate() - date2.getDate();
			}else if(date1.getMonth() > date2.getMonth()){
				Calendar mycal = new GregorianCalendar(date2.getYear() + 1900, date2.getMonth(), date2.getDate());
				// date1's day plus the days left in date2's month: day 30 of a 31-day month to day
				// 2 gives 2 + (31 - 30) = 3; getYear counts from 1900.
				return date1.getDate() + (mycal.getActualMaximum(Calendar.DAY_OF_MONTH) - date2.getDate());
			}else if(date1.getYear() > date2.getYear()){
				Calendar mycal = new GregorianCalendar(date2.getYear() + 1900, date2.getMonth(), date2.getDate());
				return date1.getDate() + (mycal.getActualMaximum(Calendar.DAY_OF_MONTH) - date2.getDate());
			}
		} catch (ParseException e) {
		}
		// Also returned when parsing fails, or when date1's month is earlier and its year is not
		// later.
		return -1;
	}
	
	public static String getDateInDDMMM(String yyy_MM_dd){
		String res = "";
		try {
			Date date1 = dateFormatFromServer.parse(yyy_MM_dd);
			res = ddMMM_date_format.format(date1);
		} catch (ParseException e) {
		}
		// Empty string if parsing fails.
		return res;
	}
	
	public static Date getDateFromString(String yyyy_MM_dd){
		Date date1 = null;
		try {
			date1 = dateFormatFromServer.parse(yyyy_MM_dd);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date1;
	}
	
	public static Date getDateFromStringWithTime(String yyyy_MM_dd_hh_mm_ss){
		Date date1 = null;
		try {
			// The HH pattern is the 24-hour clock, 00 to 23.
			date1 = dateFormatWithTime.parse(yyyy_MM_dd_hh_mm_ss);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date1;
	}
	
	public static String[] getPageTitles(){
		// Index 0 is Sunday, matching getDay.
		String[] pageTitles = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thrusday", "Friday", "Saturday"};
		return pageTitles;
	}
}
