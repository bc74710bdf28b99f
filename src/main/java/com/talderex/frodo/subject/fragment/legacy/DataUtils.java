package com.talderex.frodo.subject.fragment.legacy;

import android.text.TextUtils;

/**
 * Which parts of a subject page show, by the subject's type and whether the subject is on the
 * black list (a black-listed subject shows no ratings and no user content).
 */
public class DataUtils {

    public static boolean isFalse(boolean value) {
        return !value;
    }

    /** Events and apps have no rating. */
    public static boolean shouldShowRating(String type, boolean inBlackList) {
        return isFalse(inBlackList) && !TextUtils.equals(type, "event") && !TextUtils.equals(type, "app");
    }

    public static boolean canShowRatingRanks(String type, boolean inBlackList) {
        return shouldShowRating(type, inBlackList);
    }

    /** Events have no reviews. */
    public static boolean canShowReviews(String type, boolean inBlackList) {
        return isFalse(inBlackList) && !TextUtils.equals(type, "event");
    }

    public static boolean canShowGalleryTopics(String type, boolean inBlackList) {
        return isFalse(inBlackList);
    }

    public static boolean isGalleryTopicTabEnabled(String type, boolean inBlackList) {
        return canShowGalleryTopics(type, inBlackList);
    }

    /** Forums belong to movies, TV series and elessar subjects. */
    public static boolean canShowForum(String type, boolean inBlackList) {
        return isFalse(inBlackList) && !TextUtils.equals(type, "book") && !TextUtils.equals(type, "music")
                && !TextUtils.equals(type, "event") && !TextUtils.equals(type, "app")
                && !TextUtils.equals(type, "game");
    }

    public static boolean isForumTabEnabled(String type, boolean inBlackList) {
        return canShowForum(type, inBlackList);
    }

    /** Guides belong to games. */
    public static boolean canShowGuides(String type, boolean inBlackList) {
        return isFalse(inBlackList) && TextUtils.equals(type, "game");
    }

    /** Annotations belong to books. */
    public static boolean canShowAnnotations(String type, boolean inBlackList) {
        return isFalse(inBlackList) && TextUtils.equals(type, "book");
    }

    public static boolean canShowUgcTabs(boolean inBlackList) {
        return isFalse(inBlackList);
    }

    public static boolean isUgcTabEnabled(boolean inBlackList) {
        return canShowUgcTabs(inBlackList);
    }

    /** Similar subjects (recommendations) are offered for a subject off the black list. */
    public static boolean canShowSimilar(String type, boolean inBlackList) {
        return isFalse(inBlackList);
    }
}
