/*
 * Filters advertisement lists by each ad's time window, keeping the ads whose window contains the
 * current moment. filterValidAd calls filterAd, which runs isValidAd on each ad. isValidAd
 * delegates to checkTimeSpan, which trims each bound with getFormatTime and parses it as GMT+8
 * wall-clock time.
 */
package com.talderex.ad.utils;

import com.talderex.ad.model.DoubanAd;
import com.talderex.ad.model.TimeSpan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AdRuleUtils {
    private static final String TAG = "AdRuleUtils";

    /**
     * Captures a date, a single whitespace and a time in the second-precision layout the parser
     * expects; anything after it is dropped.
     */
    private static final Pattern FORMAT_PATTERN =
            Pattern.compile("(\\d{4}\\-\\d{2}\\-\\d{2}\\s\\d{2}:\\d{2}:\\d{2}).*");

    /**
     * Returns null rather than an empty list when the input is null or no ad qualifies.
     */
    public static List<DoubanAd> filterValidAd(List<DoubanAd> adList) {
        return filterAd(adList, true);
    }

    /**
     * The flag chooses between keeping valid and keeping invalid ads. Input order is kept, and the
     * list is created only on the first match, which is why the result can be null.
     */
    private static List<DoubanAd> filterAd(List<DoubanAd> ads, boolean isFilterValidAd) {
        List<DoubanAd> list = null;
        if (ads != null) {
            for (DoubanAd doubanAd : ads) {
                if (isFilterValidAd) {
                    if (isValidAd(doubanAd)) {
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        list.add(doubanAd);
                    }
                } else {
                    if (!isValidAd(doubanAd)) {
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        list.add(doubanAd);
                    }
                }
            }
        }
        return list;
    }

    /**
     * A rejected ad is logged through Utils.dumpDoubanAd before false is returned.
     */
    private static boolean isValidAd(DoubanAd ad) {
        if (!checkTimeSpan(ad.timeSpan)) {
            Utils.dumpDoubanAd(TAG, "ad TimeSpan is not matched", ad);
            return false;
        }
        return true;
    }

    /**
     * A null span or a null bound means no limit on that side. before and after are strict, so the
     * exact start or end instant still counts as valid. A bound that fails to parse ends the check
     * with true, even if the other bound was never tested. The formatter is built per call, so no
     * instance is shared between threads.
     */
    private static boolean checkTimeSpan(TimeSpan timeSpan) {
        if (timeSpan == null) {
            return true;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            Date currentDate = new Date(System.currentTimeMillis());
            if (timeSpan.startTime != null && (currentDate.before(dateFormat.parse(getFormatTime(timeSpan.startTime))))) {
                return false;
            }
            if (timeSpan.endTime != null && (currentDate.after(dateFormat.parse(getFormatTime(timeSpan.endTime))))) {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * find() is unanchored, so the first date-time anywhere in the text is used. A string with no
     * such match is returned unchanged, leaving the parser to accept or reject it.
     */
    private static String getFormatTime(String strDate) {
        Matcher matcher = FORMAT_PATTERN.matcher(strDate);
        if (matcher.find()) {
            return matcher.group(1);
        } else {
            return strDate;
        }
    }
}
