/*
 * Date helpers built on SimpleDateFormat and Calendar for formatting, parsing and listing the
 * coming days as yyyy-MM-dd strings; each call creates its own formatter.
 */
package com.rallera.app.deepfishing.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * 用毫秒生成简单时间字符串
	 */
	public static String formatMillis(String pattern, Long time) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}
	
	/**
	 * 用简单标准时间格式
	 */
	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 从现在几天后的时间
	 */
	public static Date daysFromNow(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Calendar is lenient by default, so an out-of-range day rolls into the next month:
		// January 30 plus 3 becomes February 2 in a non-leap year.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + days);
		return calendar.getTime();
	}

	/**
	 * 将简单格式的字符串解析成时间
	 */
	public static Date parseDate(String date, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(date);
	}

	/**
	 * 从现在起近几天的时间数组
	 */
	public static ArrayList<String> recentDates(int days) {
		ArrayList<String> dates = new ArrayList<String>();
		for (int i = 0; i < days; i++) {
			// Offsets start at 1, so the list begins tomorrow; days = 3 gives the next three days,
			// and zero or less gives an empty list.
			dates.add(formatDate(daysFromNow(i + 1), "yyyy-MM-dd"));
		}
		return dates;
	}
}
