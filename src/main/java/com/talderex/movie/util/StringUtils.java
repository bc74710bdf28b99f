/*
 * Gathers string helpers for lists, dates, URL encoding, seat labels, countdowns and schedule
 * summaries. The static SimpleDateFormat fields are shared by the date helpers. sdf3 is the full
 * timestamp pattern that getDate(String), isLate, getDisplayTime(String), getDisplayDateTime and
 * getDisplayDate(String) all parse. sdf is the day-only pattern used by getDisplay,
 * getDisplayDate(String, SimpleDateFormat) and getDescText. The display patterns sdf2, sdf4 and
 * sdf5 produce the text shown to users.
 */
package com.talderex.movie.util;

import android.content.Context;
import android.text.TextUtils;

import com.talderex.model.in.movie.SiteSubjectSchedule;
import com.talderex.movie.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import natalya.log.NLog;

public class StringUtils {
    private static final String TAG = StringUtils.class.getName();
    public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat sdf6 = new SimpleDateFormat("yyyy年MM月dd日");
    public static final SimpleDateFormat sdf2 = new SimpleDateFormat("M月d日");
    public static final SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat sdf4 = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat sdf5 = new SimpleDateFormat("MM月dd日 , HH:mm");
    public static final SimpleDateFormat sdf7 = new SimpleDateFormat("MM.dd");
    public static final SimpleDateFormat sdf8 = new SimpleDateFormat("yyyy年");

    /**
     * Joins at most max items. With ["a","b","c"], "," and max 2, step 0 appends a and the
     * separator, and step 1 appends b and stops, giving "a,b". An empty list gives "". A max of 0
     * or less still keeps the first item, because the break is checked only after appending.
     */
    public static String join(List<String> list, String d, int max) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            // The break comes before the separator, so the output never ends with d.
            if (i >= (max - 1)) {
                break;
            }
            if (i < (list.size() - 1)) {
                sb.append(d);
            }
        }
        return sb.toString();
    }

    /**
     * Integer.MAX_VALUE removes the limit. Here max - 1 cannot overflow.
     */
    public static String join(List<String> list, String d) {
        return StringUtils.join(list, d, Integer.MAX_VALUE);
    }

    public static String join(String[] list, String d) {
        return StringUtils.join(list, d, Integer.MAX_VALUE);
    }
    
    public static String join(String[] list, String d, int max) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.length; i++) {
            sb.append(list[i]);
            if (i >= (max - 1)) {
                break;
            }
            if (i < (list.length - 1)) {
                sb.append(d);
            }
        }
        return sb.toString();
    }
    
    /**
     * Index 0 is Sunday, matching Calendar.DAY_OF_WEEK minus 1, since Calendar counts Sunday as 1.
     */
    public final static String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六",};

    /**
     * Strings of ten or more characters yield their first four characters. Shorter strings come
     * back whole, and null gives "".
     */
    public static String getPubYear(String s) {
        String y = "";
        if (s != null) {
            if (s.length() >= 10) {
                y = s.substring(0, 4);
            } else {
                y = s;
            }
        }

        return y;
    }

    /**
     * Reads the first two characters as a number and drops any leading zero, so a string starting
     * "05-" gives "5". Null, fewer than five characters or a non-numeric start gives "0".
     */
    public static String getPubMonth(String s) {
        String m = "0";

        if (s != null && s.length() >= 5) {
            try {
                m = String.valueOf(Integer.parseInt(s.substring(0, 2)));
            } catch (Exception e) {
                m = "0";
            }
        } else {
            m = "0";
        }

        return m;
    }

    /**
     * Returns everything from the fourth character on, so "05-01" gives "01". Null or fewer than
     * five characters gives "00".
     */
    public static String getPubDay(String s) {
        String d = "00";
        if (s != null && s.length() >= 5) {
            try {
                d = s.substring(3);
            } catch (Exception e) {
                d = "00";
            }
        } else {
            d = "00";
        }

        return d;
    }

    /**
     * True only when the sdf3 timestamp parses and lies strictly before now. An unparseable string
     * gives false.
     */
    public static boolean isLate(String time) {

        try {

            Date date = sdf3.parse(time);
            Date now = new Date();
            if (now.after(date))
                return true;

        } catch (ParseException e) {
        }
        return false;
    }

    /**
     * Negative addDays moves into the past. Calendar.add carries over into month and year, so
     * adding 1 on the last day of a year gives the first day of the next.
     */
    public static Date getDate(int addDays) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DAY_OF_YEAR, addDays);
        return c.getTime();
    }

    public static String getDate(Date date) {
        return sdf.format(date);
    }

    public static String getDisplayDate(Date date) {

        return sdf2.format(date);
    }

    /**
     * Left-pads with zeros up to len, so (7, 3) gives "007". Numbers already len digits or longer
     * are returned unchanged, so (1234, 2) gives "1234".
     */
    public static String getFixedNumber(int number, int len) {
        String snum = String.valueOf(number);
        int padding = len - snum.length();
        for (int i = 0; i < padding; i++) {
            snum = "0" + snum;
        }

        return snum;
    }

    /**
     * Returns null when the string does not match sdf3, and callers rely on that null.
     */
    public static Date getDate(String date) {
        Date d = null;
        try {

            d = sdf3.parse(date);

        } catch (ParseException e) {
            NLog.e(TAG, e);
            e.printStackTrace();
        }
        return d;
    }

    public static Date getDate(String date, SimpleDateFormat f) {
        Date d = null;
        try {

            d = f.parse(date);

        } catch (ParseException e) {
            NLog.e(TAG, e);
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Normalises a parseable sdf3 timestamp by parsing and re-formatting it with the same pattern,
     * so "2014-5-1 8:3:0" becomes "2014-05-01 08:03:00". Unparseable input is returned unchanged.
     */
    public static String getDisplayDate(String date) {

        String result = null;
        Date d = getDate(date);
        result = d != null ? sdf3.format(d) : date;
        return result;
    }

    /**
     * The input is always parsed with sdf, and f is used only for output. If parsing fails,
     * formatting the null Date throws, and the catch returns the input unchanged.
     */
    public static String getDisplayDate(String date, SimpleDateFormat f) {
        String result = date;
        try {
            Date d = getDate(date, sdf);
            result = f.format(d);
        } catch (Exception e) {
            NLog.e(TAG, e);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Turns a day-only sdf string into sdf2 text plus a space and the weekday name. Unparseable
     * input is returned unchanged.
     */
    public static String getDisplay(String date) {
        String display = date;
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (Exception e) {
            NLog.e(TAG, e);
            e.printStackTrace();
        }
        if (d != null) {
            display = sdf2.format(d);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            // DAY_OF_WEEK runs from 1 to 7, so the index is 0 to 6. The guard keeps it from going
            // below 0.
            int toweekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (toweekday < 0) toweekday = 0;
            display += " " + WEEKDAYS[toweekday];
        }
        return display;
    }

    /**
     * Gives only the HH:mm part of an sdf3 timestamp, or the input unchanged when it does not
     * parse.
     */
    public static String getDisplayTime(String date) {
        Date d = getDate(date);
        if (d != null) {
            date = sdf4.format(d);
        }
        return date;
    }

    public static String getDisplayDateTime(String date) {
        Date d = getDate(date);
        if (d != null) {
            date = sdf5.format(d);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            int toweekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (toweekday < 0)
                toweekday = 0;
            String day = WEEKDAYS[toweekday];
            // sdf5 leaves a literal comma between the date and the time. Replacing it puts the
            // weekday name there, and the spaces around it are kept.
            date = date.replace(",", day);
        }
        return date;
    }

    /**
     * Returns the input unchanged if UTF-8 encoding is refused.
     */
    public static String getEncodeString(String x) {
        try {
            return URLEncoder.encode(x, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            NLog.e(TAG, e);
            e.printStackTrace();
        }
        return x;
    }

    /**
     * A malformed percent sequence such as a trailing "%" throws IllegalArgumentException, and the
     * input is then returned unchanged.
     */
    public static String getDecodeString(String x) {
        try {
            return URLDecoder.decode(x, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            NLog.e(TAG, e);
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            NLog.e(TAG, e);
            e.printStackTrace();
        }
        return x;
    }
    /**
     * allShowCount is checked first, so with both counts at 0 the all_show_count_null text wins. A
     * null context gives "".
     */
    public static String getLeftCount(Context context, int leftShowCount, int allShowCount) {
        String result = "";

        if (context == null) {
            return result;
        }

        if (allShowCount < 1) {
            result = context.getString(R.string.all_show_count_null);
        } else if (leftShowCount < 1) {
            result = context.getString(R.string.left_show_count_null);
        } else {
            result =
                    context.getString(R.string.left_show_count,
                            String.valueOf(leftShowCount));
        }

        return result;
    }

    /**
     * 填充当前显示的文字
     * @param context 上下文
     * @param schedule 影院 本日场次
     *  若本日场次为null 或者本日无场次  说明所有场次 已结束或 已无票  显示 无余票
     *  若 本日场次最早场数与当前日期相同  返回剩余场次
     *  若 本日场次最早场数为明日 返回 明天开始可见
     *  若 其余日期 返回最早放映日期                                    
     *  拼接最低票价
     *  有券标志
     */
    public static String getDescText(Context context, SiteSubjectSchedule schedule) {
        // schedule must not be null. A null context returns null, unlike the "" of getLeftCount.
        String result = null;
        if (context == null) {
            return result;
        }
        //初始化结果
        result = "";

        //无本日场次 赋值为已无票
        if (schedule.allShowCount < 1) {
            result = context.getString(R.string.subject_schedule_today_none);
        } else if (schedule.leftShowCount < 1) {
            //本日场次已无剩余
            result = context.getString(R.string.subject_schedule_today_has_none);
        }

        if (schedule.earliestShowDate != null) {
            //最早场次-->场次日期 = 今天  -->剩余场次
            if (schedule.earliestShowDate.equalsIgnoreCase(getDate(Calendar.getInstance().getTime()))) {
                if (schedule.leftShowCount == 0) {
                    result = context.getString(R.string.subject_schedule_today_has_none);
                } else {
                    result =
                            context.getString(R.string.left_show_count,
                                    String.valueOf(schedule.leftShowCount));
                }
            } else {
                //最早场次-->场次日期为明天
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, 1);
                // For tomorrow or a later day the label is appended after a space, so it starts
                // with that space when the base text is empty. An earliestShowDate that sdf cannot
                // parse leaves the result without a date label.
                if (schedule.earliestShowDate.equalsIgnoreCase(getDate(cal.getTime()))) {
                    result += " " + context.getString(R.string.show_tomorrow);
                } else {
                    try {
                        result += " " + context.getString(R.string.show_date,
                                sdf2.format(sdf.parse(schedule.earliestShowDate)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        
        //最低票价
        if (null != schedule.minPrice&&!schedule.minPrice.equals("")) {
            String cost = null;
            cost = context.getString(R.string.ticket_money_info, String.valueOf(schedule.minPrice));
            // The price goes in front. With allShowCount 5, leftShowCount 0, the earliest show
            // tomorrow and minPrice "35", the result is the ticket_money_info text for 35, a
            // comma, the has_none text, a space and the show_tomorrow text.
            result = String.format("%1$s, %2$s", cost, result);
        }

        //优惠券标志
        if (schedule.hasPromotion) {
            // The promotion string receives the finished result as its argument, so it is applied
            // last, around everything built above.
            result = context.getString(R.string.douban_promotion,  result);
        }

        return result;
    }

    /**
     * Formats each seat and joins them with single spaces. trim drops the trailing one, but an
     * entry without a colon adds an empty label and an extra inner space.
     */
    public static String getDisplaySeat(Context context, String[] seats) {
        StringBuilder seat = new StringBuilder();
        for (int i = 0; i < seats.length; i++) {
            seat.append(getDisplaySeat(context, seats[i])).append(" ");
        }
        return seat.toString().trim();
    }

    public static String getDisplaySeat(Context context, List<String> seats) {
        StringBuilder seat = new StringBuilder();
        for (int i = 0; i < seats.size(); i++) {
            seat.append(getDisplaySeat(context, seats.get(i))).append(" ");
        }
        return seat.toString().trim();
    }

    /**
     * "3:12" fills select_seats with "3" and "12". Parts after the second are ignored, and a field
     * with no colon gives "".
     */
    public static String getDisplaySeat(Context context, String field) {
        String[] values = field.split(":");
        if (values.length > 1) {
            return context.getString(R.string.select_seats, values[0], values[1]);
        } else {
            return "";
        }
    }

    /**
     * Converts milliseconds to m:ss with minutes uncapped, so 125000 gives "2:05" and 3600000
     * gives "60:00". Values of 0 or less give "00:00".
     */
    public static String getDisplayTime(long time) {

        String t = "00:00";

        if (time <= 0)
            return t;

        long m = time / (1000 * 60);
        long s = (time % (1000 * 60)) / 1000;

        t = m + ":" + (s < 10 ? "0" + s : s);

        return t;

    }

    /**
     * Milliseconds from d1 until the sdf3 time d2. A missing or unparseable side counts as 0, and
     * a negative difference is clamped to 0.
     */
    public static long getDisplayTime(Date d1, String d2) {
        Date date2 = getDate(d2);
        long time = 0;
        long ms1 = 0;
        long ms2 = 0;
        if (date2 != null) {
            ms2 = date2.getTime();
        }
        if (d1 != null) {
            ms1 = d1.getTime();
        }

        time = ms2 - ms1;

        if (time < 0)
            time = 0;
        return time;
    }
    /**
     * 统一过滤文本为微信可以发送的规定长度 
     */
    public static String getWXShareText(String text, int length) {

        // Cuts text to at most length characters. Shorter text is returned whole, and text must
        // not be null.
        return TextUtils.substring(text, 0, text.length()>length? length:text.length());
    }
}
