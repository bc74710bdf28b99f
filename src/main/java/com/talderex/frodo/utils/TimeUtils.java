/*
 * Parses and formats date strings for display, treating server strings as Beijing-time yyyy-MM-dd
 * HH:mm:ss values with no zone. parseServerTime turns such a string into epoch millis, and
 * formatTimeAgo, formatTimeSmart and formatDate build relative or formatted text from it; the
 * formatTime, format and similar variants only forward to these. The today, yesterday and tomorrow
 * checks instead parse with dateTimeFormat directly and compare calendar days through daysBetween.
 * All formatters are shared static SimpleDateFormat instances, and parseServerTime changes
 * dateTimeFormat's time zone, which every alias of it sees.
 */
package com.talderex.frodo.utils;

import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * call {@link #parseDate(String, SimpleDateFormat)} to convert string to date, {@link #formatTimeAgo(String)} to format a time string to some readable time string
 */
public class TimeUtils {
	/**
	 * Also reached as DATE_TIME_FORMAT and FORMAT_DEFAULT; parseServerTime resets its zone to the
	 * device default on every call.
	 */
	public final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	public final static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA);
	public final static SimpleDateFormat monthDayFormat = new SimpleDateFormat("M月d日", Locale.CHINA);
	public final static SimpleDateFormat chineseDateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
	public final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	public final static SimpleDateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
	public final static SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
	public final static SimpleDateFormat weekdayFormat = new SimpleDateFormat("MM月dd日  EEE", Locale.CHINA);
	public final static SimpleDateFormat chineseYearMonthDayFormat = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
	public final static SimpleDateFormat dotWeekFormat = new SimpleDateFormat("yyyy.MM.dd EEE", Locale.CHINA);
	/**
	 * The leading space separates the time from the yesterday prefix in formatTimeSmart.
	 */
	public final static SimpleDateFormat timeOnlyFormat = new SimpleDateFormat(" HH:mm", Locale.CHINA);

	/** The formats under the names screens use. */
	public final static SimpleDateFormat DATE_FORMAT = dateFormat;
	public final static SimpleDateFormat DATE_TIME_FORMAT = dateTimeFormat;
	/**
	 * A separate instance, not an alias: minute precision, no seconds.
	 */
	public final static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
	public final static SimpleDateFormat DISPLAY_FORMAT = monthDayTimeFormat;
	public final static SimpleDateFormat EVENT_TIME_FORMAT = monthDayTimeFormat;
	public final static SimpleDateFormat eventTimeFormat = monthDayTimeFormat;
	public final static SimpleDateFormat FORMAT_DEFAULT = dateTimeFormat;
	public final static SimpleDateFormat FORMAT_DISPLAY = dateFormat;

	/** A server time as relative text ("3 minutes ago" ...). */
	public static String formatTime(String dateString) {
		return formatTimeAgo(dateString);
	}

	public static String getReadableTime(String dateString) {
		return formatTimeAgo(dateString);
	}

	/** A server time in the given format. */
	public static String formatTime(String dateString, SimpleDateFormat format) {
		return formatDate(dateString, format);
	}

	public static String format(String dateString, SimpleDateFormat format) {
		return formatDate(dateString, format);
	}

	public static String formatDateTime(String dateString) {
		return formatDate(dateString, dateFormat);
	}

	/**
	 * Parses as device-local time with no Beijing shift, unlike parseServerTime.
	 */
	public static long parseToMillis(String date) {
		return parseDate(date, dateTimeFormat).getTime();
	}

	public static Date parseDate(String date, SimpleDateFormat dateFormat) {
		try {
			return dateFormat.parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * True when time lies in the range from local midnight today up to, but not including, that
	 * midnight plus 24 h.
	 */
	public static boolean isTodayMillis(long time) {
		final long todayStartTime = getTodayStart();
		return time >= todayStartTime && time < todayStartTime + DateUtils.DAY_IN_MILLIS;
	}
	private static long getTodayStart() {
		final Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
	/**
	 * 判断是否是今天
	 * @param date  yyyy-MM-dd HH:mm:ss
	 */
	public static boolean isToday(String date) {
		if(date == null || "".equals(date)) {
			return false;
		}
		Date p = null;
		try {
		   p = dateTimeFormat.parse(date);
		} catch (ParseException e) {
		   e.printStackTrace();
		   return false;
		}
		long days = daysBetween(p);
		if(days == 0) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Signed count of calendar days from today to smdate. Both dates are cut to local midnight,
	 * and their gap is divided by 24 h and rounded, so a 23- or 25-hour daylight-saving day still
	 * counts as one. A date tomorrow at 15:00 gives 86,400,000 / 86,400,000 = 1; a date yesterday
	 * gives -1.
	 */
	public static long daysBetween(Date smdate) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(smdate);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		smdate = cal.getTime();
		// smdate's midnight was already read out above, so reusing the calendar for today loses
		// nothing.
		cal.setTime(Calendar.getInstance().getTime());
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Date today = cal.getTime();
		long time1 = smdate.getTime();
		long time2 = today.getTime();
		return Math.round((time1 - time2) / (double) (1000 * 3600 * 24));
	}

	public static boolean isYesterday(String date) {
		if(date == null || "".equals(date)) {
			return false;
		}
		Date p = null;
		try {
			p = dateTimeFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		long days = daysBetween(p);
		if(days == -1) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isTomorrow(String date) {
		if(date == null || "".equals(date)) {
			return false;
		}
		Date p = null;
		try {
			p = dateTimeFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		long days = daysBetween(p);
		if(days == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断是否是今年
	 */
	public static boolean isSameYear(long timestamp) {
		// Compares calendar years in the device's time zone.
		Calendar cal = Calendar.getInstance();
		int now = cal.get(Calendar.YEAR);
		cal.setTimeInMillis(timestamp);
		int target = cal.get(Calendar.YEAR);
		return target == now;
	}

	/**
	 * Device-local current time, with no Beijing shift.
	 */
	public static String formatNow() {
		return dateTimeFormat.format(new Date());
	}

	/**
	 * Picks the largest unit that fits the gap from the server time to now. Under 10 s gives the
	 * just-now text; after that come seconds, minutes, hours, days, 30-day months and 360-day
	 * years, each truncated. A gap of 90,000 ms falls in the minutes branch as 90000 / 60000 = 1.
	 * Future times have a negative gap and also give the just-now text; an unparsable string is
	 * returned unchanged.
	 */
	public static String formatTimeAgo(String dateString) {
		try {
		    long dateInMillis = parseServerTime(dateString);
		    long refTime = System.currentTimeMillis();
		    final long diff = refTime - dateInMillis;
		    if (diff < 10000) {
		    	return "刚刚";
		    } else if (diff < 60000) {
		        return  (int)(diff / 1000) + "秒前";
		    } else if (diff < 60 * 60000) {
		        return (int)(diff / 60000) + "分钟前";
		    } else if (diff < 24 * 60 * 60000) {
		        return (int)(diff / (60 * 60000)) + "小时前";
		    } else if (diff < 30 * 24 * 60 * 60000L) {
		        return (int)(diff / (24 * 60 * 60000)) + "天前";
		    } else if (diff < 12 * 30 * 24 * 60 * 60000L) {
		        return (int)(diff / (30 * 24 * 60 * 60000L)) + "月前";
		    } else {
		        return (int)(diff / (12 * 30 * 24 * 60 * 60000L)) + "年前";
		    }
		} catch (ParseException e) {
		    e.printStackTrace();
		    return dateString;
		}
	}

	public static String formatMonthDay(String dateString) {
		if (TextUtils.isEmpty(dateString)) {
			return "";
		}
		return formatTimeSmart(dateString, monthDayFormat);
	}

	/**
	 * Matches formatTimeAgo for gaps under an hour. Beyond that, an earlier time today gives whole
	 * hours ago, yesterday gives the yesterday prefix plus HH:mm, a different year gives
	 * yyyy年M月d日, and anything else uses the caller's format. An unparsable string is returned
	 * unchanged.
	 */
	public static String formatTimeSmart(String dateString, SimpleDateFormat format) {
		try {
		    long dateInMillis = parseServerTime(dateString);
		    long refTime = System.currentTimeMillis();
		    final long diff = refTime - dateInMillis;
		    if (diff < 10000) {
		    	return "刚刚";
		    } else if (diff < 60000) {
		        return  (int)(diff / 1000) + "秒前";
		    } else if (diff < 60 * 60000) {
		        return (int)(diff / 60000) + "分钟前";
		    } else if (isTodayMillis(dateInMillis)) {
		        return (int)(diff / (60 * 60000)) + "小时前";
		    }
		    final long todayStart = getTodayStart();
		    // Yesterday is the 24 h before local midnight today.
		    if (dateInMillis >= todayStart - DateUtils.DAY_IN_MILLIS &&
					 dateInMillis < todayStart) {
				return "昨天" + timeOnlyFormat.format(new Date(dateInMillis));
		    } else if (!isSameYear(dateInMillis)) {
				return chineseYearMonthDayFormat.format(new Date(dateInMillis));
			} else {
		        return format.format(new Date(dateInMillis));
		    }
		} catch (ParseException e) {
		    e.printStackTrace();
		    return dateString;
		}
	}

	/**
	 * Converts the Beijing server time to an instant and formats it in format's own zone, which
	 * gives local wall-clock time on a device set to that zone. Null or empty input is returned as
	 * given, and an unparsable string is returned unchanged.
	 */
	public static String formatDate(String dateString, SimpleDateFormat format) {
		if (TextUtils.isEmpty(dateString)) {
			return dateString;
		}
		try {
			long dateInMillis = parseServerTime(dateString);
			return format.format(new Date(dateInMillis));
		} catch (ParseException e) {
			e.printStackTrace();
			return dateString;
		}
	}

	// 现在的目的是，传入 1990-12-01 12:34:56
	// 本地 12:34:56 转为北京时间。服务器-放入本地时间的字符串，再解析，就是本地时间
	private static long parseServerTime(String timeString) throws ParseException {
		// Server strings are Beijing (GMT+8) wall-clock times with no zone. They are parsed as
		// device-local, then shifted by the local offset at that time (daylight saving included)
		// minus 8 h. On a UTC device "12:00:00" parses as 12:00 UTC and shifts to 04:00 UTC, which
		// is 12:00 in Beijing. The zone is set first because the formatter is shared.
		dateTimeFormat.setTimeZone(TimeZone.getDefault());
        Date date = dateTimeFormat.parse(timeString);
		// Beijing's raw offset is enough because the fixed GMT+8 zone has no daylight saving.
		long diffLocalBeijing = TimeZone.getDefault().getOffset(date.getTime()) - TimeZone.getTimeZone("GMT+8").getRawOffset();
		return date.getTime() + diffLocalBeijing;
	}
}
