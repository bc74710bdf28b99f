/*
 * Maps a review type and action to a title string. getReviewTitle scans the fixed reviewStructs
 * table in order and returns the title of the first entry whose type and action both match,
 * resolved through the application, or null when none does.
 */
package com.talderex.frodo.baseproject.util;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.utils.AppContext;

public class ReviewUtils {

    /**
     * Rows are keyed by the pair of type and action: "game" appears twice, told apart by "review"
     * and "guide"; -1 marks rows without a spoiler resource.
     */
    private static final ReviewStruct[] reviewStructs = new ReviewStruct[]{
        new ReviewStruct("tv",
                          R.string.title_review_tv,
                          R.string.title_review_tv,
                          R.string.movie_tv_spoiler,
                          "/tv",
                          "review"),
        new ReviewStruct("drama",
                R.string.title_review_drama,
                R.string.title_review_drama,
                R.string.book_spoiler,
                "/drama",
                "review"),
        new ReviewStruct( "movie",
                          R.string.title_review_movie,
                          R.string.title_review_movie,
                          R.string.movie_tv_spoiler,
                          "/movie",
                          "review"),
        new ReviewStruct("book",
                          R.string.title_review_book,
                          R.string.title_review_book,
                          R.string.book_spoiler,
                          "/book",
                          "review"),
        new ReviewStruct("music",
                          R.string.title_review_music,
                          R.string.title_review_music,
                          -1,
                          "/music",
                          "review"),
        new ReviewStruct("game",
            R.string.title_review_game_review,
            R.string.title_review_game_review_detail,
            -1,
            "/game",
            "review"),
        new ReviewStruct("game",
            R.string.title_review_game_guide,
            R.string.title_review_game_guide_detail,
            -1,
            "/game",
            "guide"),
        new ReviewStruct("app",
            R.string.title_review_app,
            R.string.title_review_app_detail,
            -1,
            "/app",
            "review"),
    };

    public static String getReviewTitle(String type, String action) {
        for (ReviewStruct struct: ReviewUtils.reviewStructs) {
            // Matching is exact and case-sensitive, with equals called on the table's non-null
            // fields, so a null argument matches nothing rather than throwing; ("game", "guide")
            // yields the title_review_game_guide text.
            if (struct.type.equals(type) && struct.action.equals(action)) {
                // Resolved through the application context on each call.
                return AppContext.getApplication().getString(struct.titleRes);
            }
        }

        // Pairs missing from the table, such as ("music", "guide"), end here.
        return null;
    }

    /**
     * Row of the table whose fields are all final and set once in the constructor.
     */
    static class ReviewStruct {
        private final String type;
        private final int titleRes;
        private final int subtitleRes;
        private final int spoilerRes;
        private final String path;
        private final String action;

        public ReviewStruct(String type, int titleRes, int subtitleRes, int spoilerRes, String path, String action) {
            this.type = type;
            this.titleRes = titleRes;
            this.subtitleRes = subtitleRes;
            this.spoilerRes = spoilerRes;
            this.path = path;
            this.action = action;
        }
    }
}
