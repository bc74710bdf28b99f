/*
 * Maps mark types 0 to 3 and interest status strings to each other and to localized labels, hints
 * and guide texts chosen by the subject's type. Mark type 0 pairs with status "mark", 1 with
 * "doing", 2 with "done" and 3 with "attend". That is the same pairing used by matchesStatus and
 * getStatusName.
 */
package com.talderex.frodo.subject.util;

import android.text.TextUtils;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.utils.Res;

/**
 * 提供和标记相关的工具方法
 */
public class MarkHelper {
    /**
     * Types 2 and 3 share the rating label, 0 uses the wish label and 1 the doing label; any other
     * value yields an empty string, e.g. 5 returns "".
     */
    public static String getMarkActionText(int markType, LegacySubject subject) {
        // 比如想看电影、听过歌曲，做过活动
        if (markType == 2
                || markType == 3) {
            return Res.getStringById(Utils.getRatingLabelResId(subject));
        }
        if (markType == 0) {
            return Res.getStringById(Utils.getWishLabelResId(subject));
        }
        if (markType == 1) {
            return Res.getStringById(Utils.getDoingLabelResId(subject));
        }
        return "";
    }

    /**
     * Only type "tv" gets the TV title; a null subject or any other type, "book" included, falls
     * back to the movie title.
     */
    public static String getGuideTitle(LegacySubject subject) {
        if (subject == null) {
            return Res.getStringById(R.string.subject_movie_guide_title);
        } else {
            if (TextUtils.equals(subject.type, "tv")) {
                return Res.getStringById(R.string.subject_tv_guide_title);
            } else {
                return Res.getStringById(R.string.subject_movie_guide_title);
            }
        }
    }

    /**
     * Picks the content with the same rule as getGuideTitle: "tv" gets TV text, everything else
     * including null gets movie text.
     */
    public static String getGuideContent(LegacySubject subject) {
        if (subject == null) {
            return Res.getStringById(R.string.subject_movie_guide_content);
        } else {
            if (TextUtils.equals(subject.type, "tv")) {
                return Res.getStringById(R.string.subject_tv_guide_content);
            } else {
                return Res.getStringById(R.string.subject_movie_guide_content);
            }
        }
    }


    /**
     * Only book, tv, music and game are accepted, so a "movie" subject or a null subject returns
     * false.
     */
    public static boolean isSupportedType(LegacySubject subject) {
        if (subject == null) {
            return false;
        }
        return TextUtils.equals(subject.type, "book")
                || TextUtils.equals(subject.type, "tv")
                || TextUtils.equals(subject.type, "music")
                || TextUtils.equals(subject.type, "game");
    }

    /**
     * Types 2 and 1 both build the rate hint around the rating label, and 0 builds the wish hint
     * around the wish label; type 3, unlike in getMarkActionText, falls through to "".
     */
    public static String getRatingHint(int markType, LegacySubject subject) {
        if (markType == 2) {
            return String.format(Res.getStringById(R.string.rating_input_hint_rate), Res.getStringById(Utils.getRatingLabelResId(subject)));
        }
        if (markType == 0) {
            return String.format(Res.getStringById(R.string.rating_input_hint_wish), Res.getStringById(Utils.getWishLabelResId(subject)));
        }
        if (markType == 1) {

            return String.format(Res.getStringById(R.string.rating_input_hint_rate), Res.getStringById(Utils.getRatingLabelResId(subject)));
        }
        return "";
    }

    /**
     * True only when the status string and filter index form one of the four pairs, e.g. status
     * "done" with filter 2; a null interest or a mismatched pair returns false.
     */
    public static boolean matchesStatus(Interest interest, int filterStatus) {
        if (interest == null) {
            return false;
        }
        if (TextUtils.equals(interest.status, "mark") && filterStatus == 0) {
            return true;
        }
        if (TextUtils.equals(interest.status, "doing")
                && filterStatus == 1) {
            return true;
        }
        if (TextUtils.equals(interest.status, "done")
                && filterStatus == 2) {
            return true;
        }
        if (TextUtils.equals(interest.status, "attend")
                && filterStatus == 3) {
            return true;
        }

        return false;
    }

    /**
     * True for the wish form: mark type 0 (see getMarkActionText). The interest plays no part, so
     * a rated interest opened from the wish tab still shows the wish form.
     */
    public static boolean isWish(Interest interest, int markType) {
        return markType == 0;
    }

    /**
     * True for statuses "doing" and "done"; "mark", "attend" or a null interest give false.
     */
    public static boolean isDoingOrDone(Interest interest) {
        return interest != null && (TextUtils.equals(interest.status, "doing") ||
                TextUtils.equals(interest.status, "done"));
    }

    /**
     * Inverse of matchesStatus for indexes 0 to 3; any other position, such as -1 or 4, falls back
     * to "mark".
     */
    public static String getStatusName(int position) {
        switch (position) {
            case 0:
                return "mark";
            case 1:
                return "doing";
            case 2:
                return "done";
            case 3:
                return "attend";
            default:
                return "mark";
        }
    }
}
