/*
 * Static helpers for subject screens, with no shared state between them. They check subject types
 * and map type strings to localized titles, item-type labels and page classes. They also measure
 * text and cut long intros to four lines with a coloured "more" suffix. The rest read hex colours
 * with resource fallbacks, turn an Interest into an InterestInfo and judge whether a movie's
 * release date has passed.
 */
package com.talderex.frodo.subject.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talderex.frodo.baseproject.status.InterestInfo;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.subject.structure.activity.AppActivity;
import com.talderex.frodo.subject.structure.activity.BookActivity;
import com.talderex.frodo.subject.structure.activity.DramaActivity;
import com.talderex.frodo.subject.structure.activity.EventActivity;
import com.talderex.frodo.subject.structure.activity.GameActivity;
import com.talderex.frodo.subject.structure.activity.MovieActivity;
import com.talderex.frodo.subject.structure.activity.MusicActivity;
import com.talderex.frodo.subject.structure.activity.TvActivity;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;

import java.util.Date;

public class SubjectUtils {

    /**
     * A null subject gives false, but a null subject.type throws NullPointerException because
     * equals is called on it.
     */
    public static boolean isMusicAppOrGame(Subject subject) {
        if (subject == null) {
            return false;
        } else {
            return subject.type.equals("music") || subject.type.equals("app")
                    || subject.type.equals("game");
        }
    }

    /**
     * The interest itself must be non-null; a null interest.subject is handled by
     * isMusicAppOrGame.
     */
    public static boolean isInterestMusicAppOrGame(Interest interest) {
        return isMusicAppOrGame(interest.subject);
    }

    /**
     * getTextBounds gives the tight bounds of the drawn glyphs, so the width can differ a little
     * from the text's advance width.
     */
    private static int measureTextWidth(String str, TextView textView) {
        Rect bounds = new Rect();
        textView.getPaint().getTextBounds(str, 0, str.length(), bounds);
        return bounds.width();
    }

    /**
     * The usable width comes from the measured width, so the count is only meaningful after the
     * view is measured; spacing 1.2 and includePad false change line heights, not where lines
     * break.
     */
    public static int countLines(String text, TextView target) {
        int textWidth = target.getMeasuredWidth() - target.getPaddingLeft() - target.getPaddingRight();
        StaticLayout layout = new StaticLayout(text, target.getPaint(), textWidth, Layout.Alignment.ALIGN_NORMAL,
                1.2f, 0.0f, false);
        return layout.getLineCount();
    }

    /**
     * lines is the caller's line count (for example from countLines) and is only compared with 4;
     * the fourth line keeps as much text as fits before the suffix, and later lines are dropped.
     */
    public static void ellipsizeIntro(String text, TextView target, int lines, int line) {
        // the intro is cut after its 4th line
        if (lines <= 4) {
            return;
        }

        // The view must already be laid out and showing this same text, since its layout offsets
        // are used to index into text.
        if (target.getLayout() == null || target.getLineCount() <= 4) {
            return;
        }

        // get the 4th line's text
        Context context = target.getContext();
        // Index 3 is the fourth line; everything before start is kept unchanged.
        int end = target.getLayout().getLineEnd(3);
        int start = target.getLayout().getLineStart(3);
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(text.substring(start, end));

        // The suffix is an ellipsis, a space, then the localized "more" string.
        String finalStr = "\u2026" + " " + context.getResources().getString(R.string.subject_intro_more);
        int canUse = target.getMeasuredWidth() - target.getPaddingLeft() - target.getPaddingRight();
        int currentStrWidth = measureTextWidth(strBuilder.toString() + finalStr, target);

        // Removes one character from the end, trims whitespace, and measures again until line plus
        // suffix fits; for example "abcd ef" tries "abcd e", then "abcd".
        while (currentStrWidth >= canUse) {
            String tempStr = strBuilder.toString();
            tempStr = tempStr.substring(0, tempStr.length() - 1).trim();
            strBuilder = new StringBuilder();
            strBuilder.append(tempStr);
            currentStrWidth = measureTextWidth(strBuilder.toString() + finalStr, target);
        }

        SpannableString spannableString = new SpannableString(text.subSequence(0, start) +
                strBuilder.toString() + finalStr);
        // Only the final two characters are coloured gray, so the ellipsis and space keep the
        // view's colour whenever the "more" string has at least two characters.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                        R.color.douban_gray)),
                spannableString.length() - 2,
                spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        target.setText(spannableString);
    }

    /**
     * Only LegacySubject carries colours, stored as hex without '#', e.g. "1A2B3C" becomes
     * "#1A2B3C"; a malformed value throws IllegalArgumentException here, unlike parseColor below.
     */
    public static int getHeaderBgColor(Subject subject) {
        if (subject instanceof LegacySubject) {
            LegacySubject movie = (LegacySubject) subject;
            if (!TextUtils.isEmpty(movie.headerBgColor)) {
                return Color.parseColor("#" + movie.headerBgColor);
            }
        }
        return Res.getColor(R.color.green);
    }

    public static int getBodyBgColor(Subject subject) {
        if (subject instanceof LegacySubject) {
            LegacySubject movie = (LegacySubject) subject;
            if (!TextUtils.isEmpty(movie.bodyBgColor)) {
                return Color.parseColor("#" + movie.bodyBgColor);
            }
        }
        return Res.getColor(R.color.douban_green);
    }

    /**
     * Bad input falls back to gray; a null color becomes "#null", which fails to parse and takes
     * the fallback.
     */
    public static int parseColor(String color) {
        try {
            return Color.parseColor("#" + color);
        } catch (IllegalArgumentException e) {
            return Res.getColor(R.color.douban_gray);
        }
    }

    /**
     * Null or unmatched types give the movie title; music maps to the album title here but to the
     * plain music title in getSubjectShortTitle.
     */
    public static String getSubjectTitle(String subjectType) {
        String title = Res.getStringById(R.string.title_movie);
        if (TextUtils.equals("movie", subjectType)) {
            title = Res.getStringById(R.string.title_movie);
        } else if (TextUtils.equals("book", subjectType)) {
            title = Res.getStringById(R.string.title_book);
        } else if (TextUtils.equals("music", subjectType)) {
            title = Res.getStringById(R.string.title_music_album);
        } else if (TextUtils.equals("app", subjectType)) {
            title = Res.getStringById(R.string.title_app);
        } else if (TextUtils.equals("event", subjectType)) {
            title = Res.getStringById(R.string.title_event);
        } else if (TextUtils.equals("tv", subjectType)) {
            title = Res.getStringById(R.string.title_tv);
        } else if (TextUtils.equals("game", subjectType)) {
            title = Res.getStringById(R.string.title_game);
        } else if (TextUtils.equals("drama", subjectType)) {
            title = Res.getStringById(R.string.title_drama);
        }

        return title;
    }

    /**
     * Always five symbols, with position i filled when i <= ratingStar: 3 gives three filled and
     * two empty, 0 or less gives all empty, 5 or more gives all filled.
     */
    public static String getStarsText(int ratingStar) {
        StringBuilder stars = new StringBuilder();

        for (int i = 1; i <= 5; i++) {
            if (i <= ratingStar) {
                stars.append(Res.getStringById(R.string.share_subject_stared_text));
            } else {
                stars.append(Res.getStringById(R.string.share_subject_star_text));
            }
        }

        return stars.toString();
    }

    public static String getSubjectShortTitle(String subjectType) {
        String title = Res.getStringById(R.string.title_movie);
        if (TextUtils.equals("movie", subjectType)) {
            title = Res.getStringById(R.string.title_movie);
        } else if (TextUtils.equals("book", subjectType)) {
            title = Res.getStringById(R.string.title_book);
        } else if (TextUtils.equals("music", subjectType)) {
            title = Res.getStringById(R.string.title_music);
        } else if (TextUtils.equals("app", subjectType)) {
            title = Res.getStringById(R.string.title_app);
        } else if (TextUtils.equals("event", subjectType)) {
            title = Res.getStringById(R.string.title_event);
        } else if (TextUtils.equals("tv", subjectType)) {
            title = Res.getStringById(R.string.title_tv);
        } else if (TextUtils.equals("game", subjectType)) {
            title = Res.getStringById(R.string.title_game);
        } else if (TextUtils.equals("drama", subjectType)) {
            title = Res.getStringById(R.string.title_drama);
        }

        return title;
    }

    /**
     * Movie, tv and unmatched types share one label; book and music each have their own; app,
     * event, game and drama share another.
     */
    public static String getSubjectItemType(String subjectType) {
        String itemType = Res.getStringById(R.string.title_tv_movie_item_type);
        if (TextUtils.equals("movie", subjectType)) {
            itemType = Res.getStringById(R.string.title_tv_movie_item_type);
        } else if (TextUtils.equals("book", subjectType)) {
            itemType = Res.getStringById(R.string.title_book_item_type);
        } else if (TextUtils.equals("music", subjectType)) {
            itemType = Res.getStringById(R.string.title_music_item_type);
        } else if (TextUtils.equals("app", subjectType)) {
            itemType = Res.getStringById(R.string.title_app_event_game_darma_item_type);
        } else if (TextUtils.equals("event", subjectType)) {
            itemType = Res.getStringById(R.string.title_app_event_game_darma_item_type);
        } else if (TextUtils.equals("tv", subjectType)) {
            itemType = Res.getStringById(R.string.title_tv_movie_item_type);
        } else if (TextUtils.equals("game", subjectType)) {
            itemType = Res.getStringById(R.string.title_app_event_game_darma_item_type);
        } else if (TextUtils.equals("drama", subjectType)) {
            itemType = Res.getStringById(R.string.title_app_event_game_darma_item_type);
        }

        return itemType;
    }

    /**
     * Matches by path prefix, one page class per subject type. Returns null for empty input or an
     * unmatched prefix.
     */
    public static Class<? extends android.app.Activity> getActivityClass(String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return null;
        }

        Class<? extends android.app.Activity> clazz = null;
        Uri uri = Uri.parse(uriString);
        // Opaque URIs such as "mailto:x" have a null path, and startsWith then throws
        // NullPointerException.
        String path = uri.getPath();
        // Prefix matching also accepts longer segments: "/movies/1" gives MovieActivity and
        // "/application" gives AppActivity; order matters only when one prefix extends another.
        if (path.startsWith("/movie")) {
            clazz = MovieActivity.class;
        } else if (path.startsWith("/tv")) {
            clazz = TvActivity.class;
        } else if (path.startsWith("/book")) {
            clazz = BookActivity.class;
        } else if (path.startsWith("/music")) {
            clazz = MusicActivity.class;
        } else if (path.startsWith("/app")) {
            clazz = AppActivity.class;
        } else if (path.startsWith("/event")) {
            clazz = EventActivity.class;
        } else if (path.startsWith("/game")) {
            clazz = GameActivity.class;
        } else if (path.startsWith("/drama")) {
            clazz = DramaActivity.class;
        }

        return clazz;
    }

    public static InterestInfo toInterestInfo(Interest interest, String subjectType) {
        InterestInfo info = new InterestInfo();
        // With no interest, only the type and the "unmark" status are set, and the other fields
        // keep InterestInfo's defaults.
        if (interest == null) {
            info.subjectType = subjectType;
            info.status = "unmark";
            return info;
        }
        info.rating = interest.rating;
        info.subjectType = subjectType;
        info.createTime = interest.createTime;
        info.status = interest.status;
        // The wish count is taken from the interest's voteCount.
        info.wishCount = interest.voteCount;
        return info;
    }

    public static boolean isReleased(Movie movie) {
        // A null movie throws NullPointerException; empty or unparsable dates count as not
        // released.
        if (TextUtils.isEmpty(movie.releaseDate)) {
            return false;
        }
        Date date = TimeUtils.parseDate(movie.releaseDate, TimeUtils.dateFormat);
        if (date != null) {
            // The result rests entirely on TimeUtils.daysBetween returning a positive value for
            // the parsed date.
            return TimeUtils.daysBetween(date) > 0;
        }
        return false;
    }
}
