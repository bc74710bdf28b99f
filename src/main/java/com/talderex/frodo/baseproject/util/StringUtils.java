/*
 * Turns content type keys and titles into display strings. getTypeTitle maps type keys to
 * localized titles, and getTypeUnitText puts a unit string chosen by type in front of that title.
 * ellipsize and getDisplayLength measure text in display units where some characters count 2.
 * formatTitle trims a title and cuts it to 20 units through ellipsize.
 */
package com.talderex.frodo.baseproject.util;

import android.content.Context;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.R;

public class StringUtils {

    /**
     * Unknown keys are returned unchanged, so the raw type is shown; null or empty gives "".
     */
    public static String getTypeTitle(Context context, String type) {
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        switch (type) {
            case "music":
                return context.getString(R.string.title_music_album);
            case "movie":
                return context.getString(R.string.title_movie);
            case "tv":
                return context.getString(R.string.title_tv);
            case "book":
                return context.getString(R.string.title_book);
            case "event":
                return context.getString(R.string.title_event);
            case "celebrity":
            // Both the singular and plural key map to the same title.
            case "celebrities":
                return context.getString(R.string.celebrity_title);
            case "group":
                return context.getString(R.string.title_group);
            case "user":
                return context.getString(R.string.title_user);
            case "game":
                return context.getString(R.string.title_game);
            case "app":
                return context.getString(R.string.title_app);
            case "drama":
                return context.getString(R.string.title_drama);
            case "ilmen_mixed":
                return context.getString(R.string.title_ilmen_mixed);
            case "group_chat":
                return context.getString(R.string.title_group_chat);
            case "collections":
                return context.getString(R.string.title_search_collection);
            case "seti_channel":
                return context.getString(R.string.title_seti_channel);
            default:
                return type;
        }
    }

    /**
     * Keeps characters from the start while the running width stays within lengthLimit; characters
     * with codes 19968 to 171941 cost 2 and all others cost 1. Example with limit 5: "ab" plus two
     * such characters gives widths 1, 2, 4, then 6 > 5, so the result is "ab", the first wide
     * character and "...". The "..." is not counted against the limit, and null gives "".
     */
    public static String ellipsize(String source, int lengthLimit) {
        if (source == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int sum = 0;
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (c <= 171941 && c >= 19968) {
                sum += 2;
            } else {
                sum += 1;
            }
            if (sum > lengthLimit) {
                break;
            }
            sb.append(c);
        }
        // The "..." is appended only when characters were dropped, so text that fits comes back
        // unchanged.
        if (sb.length() < source.length()) {
            sb.append("...");
        }
        return sb.toString();
    }

    /**
     * Computes the length of text
     *
     * @param source the display text string
     * @return ASCII chars and half-width forms have length 1, other kind of chars have length 2
     */
    public static int getDisplayLength(String source) {
        int sum = 0;
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if ((c >= ' ' && c <= 127)
                    || (c >= 0xFF61 && c <= 0xFF9F)) {
                sum += 1;
            } else {
                sum += 2;
            }
        }
        return sum;
    }

    /**
     * Display length (see getDisplayLength) of a text that may be null; null gives 0.
     */
    public static int getTextLength(String source) {
        if (source == null) {
            return 0;
        }
        return getDisplayLength(source);
    }

    /**
     * A subject title for use inside a sentence: trimmed and ellipsized past 20 display units
     * (see ellipsize). Null or empty gives "".
     */
    public static String formatTitle(Context context, String title) {
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        return ellipsize(title.trim(), 20);
    }

    public static String getTypeUnitText(Context context, String type) {
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        String text = getTypeTitle(context, type);
        StringBuilder sb = new StringBuilder();
        // movie, tv and game share one unit. Any type other than those and book, music or event
        // falls back to the event unit. The unit always comes before the title text.
        if (type.equals("movie") || type.equals("tv") || type.equals("game")) {
            sb.append(context.getString(R.string.unit_for_movie));
        } else if (type.equals("book")) {
            sb.append(context.getString(R.string.unit_for_book));
        } else if (type.equals("music")) {
            sb.append(context.getString(R.string.unit_for_music));
        } else if (type.equals("event")) {
            sb.append(context.getString(R.string.unit_for_event));
        } else {
            sb.append(context.getString(R.string.unit_for_event));
        }
        sb.append(text);
        return sb.toString();
    }
}
