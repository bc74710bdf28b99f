/*
 * Looks up localized review titles and spoiler notices from a fixed table. Lookups go by subject
 * type, by type plus action, or by url path prefix plus action. Each lookup scans the table in
 * order and returns the first matching entry, so entry order decides ties.
 */
package com.talderex.frodo.subject.util;

import android.net.Uri;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.AppContext;

public class ReviewUtils {

    /**
     * Arguments follow the constructor order: type, title, detail, spoiler, path prefix, action.
     * "game" appears twice, with actions review then guide, so a type-only lookup for "game"
     * always finds the review entry. A spoiler id of -1 marks a type with no spoiler notice.
     */
    private static final ReviewStruct[] reviewStructs = {
            new ReviewStruct("tv", R.string.title_review_tv, R
                    .string.title_review_tv, R.string.movie_tv_spoiler, "/tv", "review"),
            new ReviewStruct("drama", R.string.title_review_drama, R
                    .string.title_review_drama, R.string.book_spoiler, "/drama", "review"),
            new ReviewStruct("movie", R.string.title_review_movie, R
                    .string.title_review_movie, R.string.movie_tv_spoiler, "/movie", "review"),
            new ReviewStruct("book", R.string.title_review_book, R
                    .string.title_review_book, R.string.book_spoiler, "/book", "review"),
            new ReviewStruct("music", R.string.title_review_music, R
                    .string.title_review_music, -1, "/music", "review"),
            new ReviewStruct("game", R.string.title_review_game_review, R
                    .string.title_review_game_review_detail, -1, "/game", "review"),
            new ReviewStruct("game", R.string.title_review_game_guide, R
                    .string.title_review_game_guide_detail, -1, "/game", "guide"),
            new ReviewStruct("app", R.string.title_review_app, R
                    .string.title_review_app_detail, -1, "/app", "review")
    };
    static class ReviewStruct {


        private final String type;

        private final int titleResId;

        private final int spoilerResId;

        private final int detailResId;

        private final String pathPrefix;

        private final String action;

        public ReviewStruct(String type, int titleResId, int detailResId, int spoilerResId, String
                pathPrefix, String action) {
            this.type = type;
            this.titleResId = titleResId;
            this.detailResId = detailResId;
            this.spoilerResId = spoilerResId;
            this.pathPrefix = pathPrefix;
            this.action = action;
        }
    }

    /**
     * An unknown or null reviewType matches nothing, because equals is called on the table's type,
     * and the generic topic review name is returned.
     */
    public static String getReviewName(String reviewType) {
        for (ReviewStruct reviewStruct : reviewStructs) {
            if (reviewStruct.type.equals(reviewType)) {
                return AppContext.getApp().getString(reviewStruct.titleResId);
            }
        }
        return AppContext.getApp().getString(R.string.topic_review_name);
    }


    /**
     * Both type and action must match, otherwise null is returned; this is how the game guide
     * title is reached, e.g. with ("game", "guide").
     */
    public static String getReviewNameForType(String reviewType, String reviewName) {
        for (ReviewStruct reviewStruct : reviewStructs) {
            if (reviewStruct.type.equals(reviewType) && reviewStruct.action.equals(reviewName)) {
                return AppContext.getApp().getString(reviewStruct.titleResId);
            }
        }
        return null;
    }

    /**
     * Matches by path prefix. A url whose path is /game/9 with action "guide" skips the first game
     * entry, whose action is review, and returns the guide title. No match gives null.
     */
    public static String getReviewNameByPath(String url, String action) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        for (ReviewStruct reviewStruct : reviewStructs) {
            if (path.startsWith(reviewStruct.pathPrefix) && reviewStruct.action.equals(action)) {
                return AppContext.getApp().getString(reviewStruct.titleResId);
            }
        }
        return null;
    }

    /**
     * Only entries with a positive spoiler id qualify, and the spoiler string is formatted with
     * the type's title as its argument. So "book" yields book_spoiler filled with the book review
     * title, while "music" returns null.
     */
    public static String getReviewSpoilerName(String reviewType) {

        for (ReviewStruct reviewStruct : reviewStructs) {
            if (reviewStruct.type.equals(reviewType) && reviewStruct.spoilerResId > 0) {
                String typeName = AppContext.getApp().getString(reviewStruct.titleResId);
                return AppContext.getApp().getString(reviewStruct.spoilerResId, typeName);
            }
        }
        return null;
    }
}
