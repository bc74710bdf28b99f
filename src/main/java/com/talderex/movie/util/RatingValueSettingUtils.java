/*
 * Puts a rating into a TextView, showing the not_found_rating string instead of a zero rating.
 */
package com.talderex.movie.util;

import android.widget.TextView;

import com.talderex.movie.R;

/**
 * 工具类：将传入的评分小数转换为统一的评分样式
 */
public class RatingValueSettingUtils {
    /**
     * Only the exact strings "0" and "" count as no rating, so "0.0" is shown as it stands.
     * ratingValue must not be null.
     */
    public static void setRating(TextView tv, String ratingValue) {
        if (ratingValue.equals("0") || ratingValue.equals("")) {
            String text = tv.getContext().getString(R.string.not_found_rating);
            tv.setText(text);
        } else {
            tv.setText(ratingValue);
        }
    }
    public static void setRating(TextView tv, float ratingValue) {
        // A float 0.0 equals 0 here. Other values go through String.valueOf, so 7.5f shows as
        // "7.5".
        if(ratingValue == 0) {
            String text = tv.getContext().getString(R.string.not_found_rating);
            tv.setText(text);
        } else {
            tv.setText(String.valueOf(ratingValue));
        }
    }
}
