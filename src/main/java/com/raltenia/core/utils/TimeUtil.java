/*
 * Date helpers for tomorrow, midnight of a date, and parsing and formatting with shared patterns.
 * The shared SimpleDateFormat instances are not thread-safe, so each method that uses them is
 * synchronized on the class.
 */
package com.raltenia.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyy-MM-dd");
	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * 取出第二天的日期
	 * 
	 * @return
	 */
	public static Date getTomorrow() {
		Calendar calendar = Calendar.getInstance();
		// Adds one calendar day to now and keeps the current time of day.
		calendar.add(Calendar.DATE, 1);
		return calendar.getTime();
	}

	/**
	 * 去出日期的零点整记录
	 * 
	 * @param date
	 * @return
	 */
	public static Date getZeroTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Zeroes the time fields in the default time zone, giving local midnight of that date.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	public static synchronized Date strToDate(String dateStr) {
		try {
			// Returns null on unparsable input instead of throwing.
			return dateFormat.parse(dateStr);
		} catch (ParseException e) {
			return null;
		}
	}

	public static synchronized String toDate(Date date) {
		return dateFormat.format(date);
	}

	public static synchronized String toDateTime(Date date) {
		return dateTimeFormat.format(date);
	}
	/**
	 * 获取当前年月日
	 * @return
	 */
	public static String getCurData(){
		// Uses a new formatter on each call, so no synchronization is needed.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(System.currentTimeMillis()));
	}
	
	
}
