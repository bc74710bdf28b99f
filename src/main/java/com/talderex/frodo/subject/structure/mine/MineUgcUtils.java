/*
 * Static helpers that turn a subject's Interest and the header's date info into display strings: a
 * status label, an elapsed-duration text and a relative time-ago text. getDurationText and
 * formatTimeAgo parse with the shared TimeUtils.dateTimeFormat, and formatTimeAgo also sets that
 * format's time zone.
 */
package com.talderex.frodo.subject.structure.mine;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.mine.MineHeaderInfo;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MineUgcUtils {
    /**
     * interest must be non-null. The result is null for any status other than doing, mark or done.
     */
    public static String getStatusLabel(Context context, LegacySubject subject, Interest interest) {
        String statusLabel = null;
        if ("doing".equals(interest.status) || "mark".equals(interest.status)) {
            // The format with a single %1$s returns the chosen label unchanged: the wish label for
            // mark, the doing label for doing.
            statusLabel = String.format("%1$s", "mark".equals(interest.status) ? context.getString(Utils.getWishLabelResId(subject)) : context.getString(Utils.getDoingLabelResId(subject)));
        } else if ("done".equals(interest.status)) {
            statusLabel = context.getString(Utils.getRatingLabelResId(subject));
        }

        return statusLabel;
    }

    /**
     * interest must be non-null. A null return means no text: an empty createTime, an unparsable
     * date or an unknown status.
     */
    public static String getDurationText(Context context, MineHeaderInfo mineHeaderInfo, Interest interest) {
        if ("doing".equals(interest.status) || "mark".equals(interest.status)) {
            if (TextUtils.isEmpty(interest.createTime)) {
                return null;
            }

            Date date = TimeUtils.parseDate(interest.createTime, TimeUtils.dateTimeFormat);
            if (date != null) {
                // The day count is the negated TimeUtils.daysBetween result plus one.
                long totalDay = -TimeUtils.daysBetween(date) + 1;
                return String.format("第%1$d天", totalDay);
            }
        } else if ("done".equals(interest.status)) {
            // The start is the first non-null of dateInfo mark, doing, done. A date that is
            // present but unparsable is not passed over for the next one; it falls through to
            // interest.createTime below.
            Date markTime;
            if (mineHeaderInfo != null && mineHeaderInfo.dateInfo != null) {
                if (mineHeaderInfo.dateInfo.mark != null) {
                    markTime = TimeUtils.parseDate(mineHeaderInfo.dateInfo.mark,
                            TimeUtils.dateTimeFormat);
                } else if (mineHeaderInfo.dateInfo.doing != null) {
                    markTime = TimeUtils.parseDate(mineHeaderInfo.dateInfo.doing,
                            TimeUtils.dateTimeFormat);
                } else if (mineHeaderInfo.dateInfo.done != null) {
                    markTime = TimeUtils.parseDate(mineHeaderInfo.dateInfo.done,
                            TimeUtils.dateTimeFormat);
                } else {
                    markTime = null;
                }
            } else {
                markTime = null;
            }

            if (markTime == null) {
                markTime = TimeUtils.parseDate(interest.createTime, TimeUtils.dateTimeFormat);
                if (markTime == null) {
                    return null;
                }
            }

            Calendar startTime = Calendar.getInstance();
            startTime.setTime(markTime);

            Calendar endTime = Calendar.getInstance();
            // The end is dateInfo.done when present, otherwise interest.createTime. For a done
            // subject with no dateInfo, start and end are then the same instant.
            if (mineHeaderInfo != null
                    && mineHeaderInfo.dateInfo != null
                    && mineHeaderInfo.dateInfo.done != null) {
                endTime.setTime(TimeUtils.parseDate(mineHeaderInfo.dateInfo.done, TimeUtils.dateTimeFormat));
            } else {
                endTime.setTime(TimeUtils.parseDate(interest.createTime, TimeUtils.dateTimeFormat));
            }

            long duration = (endTime.getTimeInMillis() - startTime.getTimeInMillis());
            long year = DateUtils.DAY_IN_MILLIS * 360;
            // A year here is 360 days, and longer spans become whole years by integer division:
            // 400 days shows 1 year. Exactly 360 days takes the day branch and shows 361 days.
            if (duration > year) {
                duration = duration / year;
                return context.getString(R.string.mine_ugc_duration, duration + "年");
            } else {
                // 计算时长应该算上开始的第一天
                duration = (duration / DateUtils.DAY_IN_MILLIS + 1);
                return context.getString(R.string.mine_ugc_duration, duration + "天");
            }
        }

        return null;
    }

    /**
     * Full date with year and time, used only for times outside the current year.
     */
    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    /**
     * A null or empty input gives an empty string, and an unparsable one is returned unchanged.
     */
    public static String formatTimeAgo(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }

        try {
            // The shared format is set to the local zone first, because the offset correction
            // below assumes the text was parsed as local wall time.
            TimeUtils.dateTimeFormat.setTimeZone(TimeZone.getDefault());
            Date parseDate = TimeUtils.dateTimeFormat.parse(time);
            TimeZone defaultTimeZone = TimeZone.getDefault();
            // The string is read as GMT+8 wall time: it is parsed in the local zone, then shifted
            // by the offset difference at that time. At UTC, "12:00" parses as 12:00 UTC and moves
            // back 8 hours to 04:00 UTC. The local offset includes daylight saving.
            long rawOffset = defaultTimeZone.getOffset(parseDate.getTime()) - TimeZone.getTimeZone("GMT+8").getRawOffset();
            String displayTime;
            long targetTime = parseDate.getTime() + rawOffset;
            long delta = System.currentTimeMillis() - targetTime;
            // Future times give a negative delta and fall in this first branch too.
            if (delta < 10 * DateUtils.SECOND_IN_MILLIS) {
                displayTime = "刚刚";
            } else if (delta < DateUtils.MINUTE_IN_MILLIS) {
                int duration = (int) (delta / (DateUtils.SECOND_IN_MILLIS));
                displayTime = duration + "秒前";
            } else if (delta < 60 * DateUtils.MINUTE_IN_MILLIS) {
                int duration = (int) (delta / (DateUtils.MINUTE_IN_MILLIS));
                displayTime = duration + "分钟前";
            } else if (TimeUtils.isTodayMillis(targetTime)) {
                int duration = (int) (delta / (DateUtils.HOUR_IN_MILLIS));
                displayTime = duration + "小时前";
            } else {
                // Local midnight starting today. The 24 hours before it count as yesterday.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long theDayStart = calendar.getTimeInMillis();

                boolean yesterday = targetTime >= theDayStart - DateUtils.HOUR_IN_MILLIS * 24L && targetTime < theDayStart;

                if (yesterday) {
                    displayTime = "昨天" + TimeUtils.timeOnlyFormat.format(new Date(targetTime));
                } else if (!TimeUtils.isSameYear(targetTime)) {
                    displayTime = DATE_TIME_FORMAT.format(new Date(targetTime));
                }  else {
                    displayTime = TimeUtils.shortDateTimeFormat.format(new Date(targetTime));
                }
            }
            return displayTime;
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
    }
}
