/*
 * Formats and parses dates with a fixed set of static SimpleDateFormat instances that every call
 * reuses. It also builds relative, human-readable timestamps from a Calendar or Date. Parsing
 * picks a pattern from the input length and falls back to the current time on failure.
 */
package com.bravobex.studio.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期格式化类
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {

	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat longformat = new SimpleDateFormat("yyyyMMdd");
	/**
	 * "HH:mm" uses a 24-hour clock, so a quarter past two in the afternoon prints as 14:15.
	 */
	private static SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm");
	private static SimpleDateFormat dtformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Produces twelve digits, year through minute, without separators.
	 */
	private static SimpleDateFormat longdtformat = new SimpleDateFormat("yyyyMMddHHmm");

	/**
	 * @Description 日期时间转换成短格式字符串
	 */
	public static String toTimeStr(Calendar c) {
		return timeformat.format(c.getTime());
	}

	/**
	 * @Description 日期时间转换成短格式字符串
	 */
	public static String toTimeStr(Date date) {
		return timeformat.format(date);
	}

	/**
	 * @Description 日期时间转换成短格式字符串
	 */
	public static String toDateStr(Calendar c) {
		return dateformat.format(c.getTime());
	}

	/**
	 * @Description 日期时间转换成短格式字符串
	 */
	public static String toDateStr(Date date) {
		return dateformat.format(date);
	}
	/**
	 * @Description 日期时间转换成短格式字符串
	 */
	public static String toLongDateStr(Calendar c) {
		return longformat.format(c.getTime());
	}

	/**
	 * @Description 日期时间转换成短格式字符串
	 */
	public static String toLongDateStr(Date date) {
		return longformat.format(date);
	}

	/**
	 * @Description 日期时间转换成短格式字符串
	 */
	public static String toLongDTDateStr(Calendar c) {
		return longdtformat.format(c.getTime());
	}

	/**
	 * @Description 日期时间转换成短格式字符串
	 */
	public static String toLongDTDateStr(Date date) {
		return longdtformat.format(date);
	}

	/**
	 * @Description 日期时间转换成长格式字符串
	 */
	public static String toDateAndTimeStr(Calendar c) {
		return dtformat.format(c.getTime());
	}

	public static Date strToDate(String str) {
		Date date = null;
		try {
			// Exactly ten characters is read as yyyy-MM-dd, and any other length as yyyy-MM-dd
			// HH:mm:ss. A null or unparseable string lands in the catch and yields the current
			// time.
			date = (str.length() == 10) ? dateformat.parse(str) : dtformat.parse(str);
		} catch (Exception e) {
			e.printStackTrace();
			date = new Date();
		}
		return date;
	}

	public static Calendar strToCalendar(String str) {
		Date date = strToDate(str);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}

	/**
	 * The time fields are captured before c is changed. The output falls into three cases: today
	 * gives HH:mm:ss; yesterday gives 昨天 with HH:mm; any other day gives month, day and time with
	 * no year. For example, month 3, day 5 at 9:07 prints "3月 5日  09:07".
	 */
	public static String toDifferDate(Calendar c) {
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);

		// This changes the caller's Calendar: it is one day later after the call returns.
		c.add(Calendar.DATE, 1);

		Calendar c2 = Calendar.getInstance();

		int c2Year = c2.get(Calendar.YEAR);
		int c2Month = c2.get(Calendar.MONTH) + 1;
		int c2Day = c2.get(Calendar.DAY_OF_MONTH);

		// Matches on the same year, month and day as now.
		if (year == c2Year && month == c2Month && day == c2Day) {
			return StringUtil.numberFormat(hour, 2) + ":" + StringUtil.numberFormat(minute, 2) + ":"
					+ StringUtil.numberFormat(second, 2);
		}

		// c has been moved one day ahead, so it matches today when the input was the day before.
		// The comparison is on each of year, month and day.
		if (c2Year == c.get(Calendar.YEAR) && c2Month == c.get(Calendar.MONTH) + 1 && c2Day == c.get(Calendar.DATE)) {
			return "昨天 " + StringUtil.numberFormat(hour, 2) + ":" + StringUtil.numberFormat(minute, 2);
		}

		return month + "月 " + day + "日" + "  " + StringUtil.numberFormat(hour, 2) + ":"
				+ StringUtil.numberFormat(minute, 2);
	}
	
	
	public static String toDifferDate2(Date date) {

		Date now = new Date();

		// Each unit comes from integer division of the elapsed milliseconds. For example, 30 hours
		// gives days = 1 and so "1天前". Six or more days prints the yyyy-MM-dd date. A future date
		// or a gap under a minute falls through to "1分钟前".
		long nowTime = now.getTime() - date.getTime();
		long days = nowTime / (1000 * 60 * 60 * 24);
		long hours = nowTime / (1000 * 60 * 60);
		long minutes = nowTime / (1000 * 60);

		if (days > 0) {
			if (days < 6)
				return days + "天前";

			return dateformat.format(date);
		} else if (hours > 0) {

			return hours + "小时前";
		} else if (minutes > 0) {
			return minutes + "分钟前";
		}

		return "1分钟前";
	}
}
