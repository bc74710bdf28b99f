package com.talderex.movie.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text of the group-buying screens.
 */
public class DateUtils {

    /**
     * Shows a server date ("2014-05-01 10:00:00" or "2014-05-01") as "2014年05月01日"; text in
     * another form comes back as it is.
     */
    public static String formatDate(String date) {
        if (date == null) {
            return "";
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                Date d = new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
                return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(d);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return date;
    }
}
