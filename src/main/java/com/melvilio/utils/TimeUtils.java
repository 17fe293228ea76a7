/*
 * Formats millisecond timestamps into display strings, and parses two date-time string layouts
 * back into timestamps. getDate picks a coarser or finer layout by comparing the stamp with the
 * current local time. getSendTime gives relative "ago" text for recent times. getMD(String) passes
 * its input through StringTime2Longx before formatting. Every method is static and builds its own
 * SimpleDateFormat on each call, so no formatter is shared.
 */
package com.melvilio.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
	/**
	 * The layout depends on how close the stamp is to now: another year gets the full date with
	 * minutes, another day this year gets month and day, and today gets only a morning or
	 * afternoon prefix with 12-hour time.
	 */
	public static String getDate(long time) {
		String timeStr = "";
		Calendar c = Calendar.getInstance();
		Date zeroTime = new Date(time);
		Date nowTime = c.getTime();
		// These deprecated Date getters read the fields in the default time zone.
		if (nowTime.getYear() != zeroTime.getYear()) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
			timeStr = sdf.format(time);
			return timeStr;
		}

		// Month and day are both checked, because the same day number in another month is a
		// different day.
		if (nowTime.getMonth() != zeroTime.getMonth() || nowTime.getDate() != zeroTime.getDate()) {
			SimpleDateFormat sdf = new SimpleDateFormat("MM.dd HH:mm");
			timeStr = sdf.format(time);
			return timeStr;
		}

		// Example: 14:05 today is not below 12, so it prints the afternoon prefix with 02:05.
		if (zeroTime.getHours() < 12) {
			SimpleDateFormat sdf = new SimpleDateFormat("上午 hh:mm");
			timeStr = sdf.format(time);
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("下午 hh:mm");
			timeStr = sdf.format(time);
		}
		return timeStr;
	}

	/**
	 * 经常用的时间显示方法，显示格式为：2014.06.19 08:23:40
	 * 
	 * @param time
	 * @return
	 */
	public static String getYMD(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		return sdf.format(time);
	}

	/**
	 * 经常用的时间显示方法，显示格式为：11-16
	 * 
	 * @param time
	 *            long型的时间戳
	 * @return
	 */
	public static String getMD(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		return sdf.format(time);
	}

	/**
	 * Accepts either layout that StringTime2Longx understands, e.g. 2014/06/19 08:23:40 gives
	 * 06-19.
	 */
	public static String getMD(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		long t = StringTime2Longx(time);
		return sdf.format(t);
	}

	/**
	 * Tries the slash layout first, and only when that fails retries with the dash layout,
	 * swallowing the second failure.
	 */
	public static long StringTime2Longx(String time) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = null;
		try {
			date = dateFormat.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			try {
				date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
			} catch (Exception e2) {
			}
		}
		return date.getTime();
	}

	/**
	 * 将格式为 yyyy-MM-dd HH:mm:ss 的时间字符串转换为时间戳
	 * 
	 * @param time
	 *            时间字符串
	 * @return
	 */
	public static long StringTime2Long(String time) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = dateFormat.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}

	/**
	 * The units are checked from smallest to largest, and the first that fits wins. Example: a
	 * diff of 90,000 ms is 90 seconds, which is not under 60, but 90,000 / 60,000 = 1, so it
	 * returns one minute ago.
	 */
	public static String getSendTime(long sendTime) {
		long nm = 1000 * 60;
		long nh = nm * 60;
		long nd = nh * 24;
		long diff = System.currentTimeMillis() - sendTime;
		if (diff == 0)
			return "刚刚";

		if (diff / 1000 < 60)
			return diff / 1000 + "秒前";
		if (diff / nm < 60)
			return diff / nm + "分钟前";
		if (diff / nh < 24)
			return diff / nh + "小时前";
		// Times five or more days old fall through to a plain dotted date.
		if (diff / nd < 5)
			return diff / nd + "天前";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		return sdf.format(sendTime);
	}

	/**
	 * Treats time as a duration and truncates it to whole hours, e.g. 5,400,000 ms gives 1.
	 */
	public static int getHour(long time) {
		return (int) (time / (1000 * 60 * 60));
	}
}
