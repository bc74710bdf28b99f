/*
 * Static helpers for subject screens. They turn a subject type string such as "movie" or "book"
 * into string or drawable resource ids, and they build spanned title text with a leading icon or
 * two colours. They also set up rating bars and switch tints, clean up strings, send tracking
 * events, read stored viewed-topic ids and hand images to the media scanner. The methods share no
 * state and need no call order: getTypeName relies on getTypeNameResId and bindRating on
 * setRatingStars, while the rest stand alone. Type matching differs between methods: the cover,
 * title and type-name lookups ignore case and treat null or empty as a fallback, while the others
 * match exact case only.
 */
package com.talderex.frodo.subject.util;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.subject.model.SubjectForumTopic;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.view.spantext.ImageSpanCenterVertical;
import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.game.GamePlatform;
import com.talderex.frodo.subject.model.subject.Event;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.frodo.utils.IOUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.Tracker;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so each static method works only on its arguments plus the app resources and
 * the account singleton.
 */
public class Utils {

    /**
     * Builds the title as [icon][space][title] when the subject has a playable source, and as the
     * plain title otherwise.
     */
    public static void setTitleWithPlayableIcon(TextView textView, Subject subject) {
        SpannableStringBuilder span = new SpannableStringBuilder(subject.title);

        if (subject.hasLinewatch) {
            // The plain space goes in first so the icon inserted at index 0 below ends up before
            // it, leaving a one-character gap between icon and title.
            span.insert(0, " ");

            Drawable drawable = textView.getContext().getResources().getDrawable(R.drawable.ic_playable_list_s_mgt80);
            // Both sides use the minimum width, so the icon is drawn as a square however tall the
            // drawable is.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
            ImageSpanCenterVertical imageSpan = new ImageSpanCenterVertical(drawable);
            SpannableString spannableString = new SpannableString(" ");
            spannableString.setSpan(imageSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.insert(0, spannableString);
        }
        textView.setText(span);
    }

    /**
     * Checked states get the resource colour. Unchecked thumbs get -1, which as an ARGB int is
     * opaque white. Unchecked tracks get black at alpha 0x4D (77).
     */
    public static void tintSwitch(@NonNull SwitchCompat relatedSwitch, @ColorRes int switchColor) {
        Resources resources = relatedSwitch.getContext().getResources();
        int color = resources.getColor(switchColor);
        int thumbColor = -1;
        // The track keeps the RGB of the colour at alpha 77 of 255, about 30% opacity. For
        // example, 0xFF42BD56 becomes 0x4D42BD56, the same alpha as the unchecked track colour
        // below.
        int trackColor = Color.argb(77, Color.red(color), Color.green(color),
                Color.blue(color));

        // Tint the thumb and track with respective colors
        Drawable thumbDrawable = relatedSwitch.getThumbDrawable();
        // ColorStateList takes the first state set that matches. The empty set must stay last
        // because it matches everything and serves as the unchecked case.
        ColorStateList thumbList = new ColorStateList(
                new int[][] {
                        new int[] {android.R.attr.state_checked},
                        new int[] {}
                },
                new int[] { color, thumbColor }
        );
        DrawableCompat.setTintList(thumbDrawable, thumbList);


        Drawable trackDrawable = relatedSwitch.getTrackDrawable();
        ColorStateList trackList = new ColorStateList(
                new int[][] {
                        new int[] {android.R.attr.state_checked},
                        new int[] {}
                },
                new int[]{trackColor, Color.parseColor("#4D000000")}
        );
        DrawableCompat.setTintList(trackDrawable, trackList);
    }

    /**
     * A null rating leaves the bar exactly as it was, with neither its setup nor its value
     * changed.
     */
    public static void bindRating(RatingBar ratingBar, Rating rating) {
        if(rating != null) {
            setRatingStars(ratingBar, rating.getStarCount());
        }
    }

    /**
     * Makes the bar a read-only five-star display. The 0.5 step makes the shown value snap to half
     * stars.
     */
    public static void setRatingStars(RatingBar ratingBar, float rating) {
        ratingBar.setNumStars(5);
        ratingBar.setMax(5);
        ratingBar.setIsIndicator(true);
        ratingBar.setStepSize(0.5f);
        ratingBar.setRating(rating);
    }

    /**
     * Matches exact, case-sensitive types, and "drama" and "tv" share one title. Null, other
     * casings and unknown types get the default title.
     */
    public static String getReviewTitle(String subjectType) {
        if (TextUtils.equals(subjectType, "book")) {
            return Res.getString(R.string.title_review_book);
        } else if (TextUtils.equals(subjectType, "music")) {
            return Res.getString(R.string.title_review_music);
        } else if (TextUtils.equals(subjectType, "movie")) {
            return Res.getString(R.string.title_review_movie);
        } else if (TextUtils.equals(subjectType, "app")) {
            return Res.getString(R.string.title_review_app);
        } else if (TextUtils.equals(subjectType, "drama")) {
            return Res.getString(R.string.title_review_tv);
        } else if (TextUtils.equals(subjectType, "game")) {
            return Res.getString(R.string.title_review_game_review);
        } else if (TextUtils.equals(subjectType, "tv")) {
            return Res.getString(R.string.title_review_tv);
        } else {
            return Res.getString(R.string.title_review_default);
        }
    }

    /**
     * Ignores case, so "Movie" and "MOVIE" both give the movie image. Null, empty and unknown
     * types fall back to the generic background cover.
     */
    public static int getDefaultCoverResId(String subjectType) {
        if (TextUtils.isEmpty(subjectType)) {
            return R.drawable.default_background_cover;
        } else if (subjectType.equalsIgnoreCase("movie")) {
            return R.drawable.ic_default_img_subject_movie;
        } else if (subjectType.equalsIgnoreCase("book")) {
            return R.drawable.ic_default_img_subject_book;
        } else if (subjectType.equalsIgnoreCase("music")) {
            return R.drawable.ic_default_img_subject_music;
        } else if (subjectType.equalsIgnoreCase("event")) {
            return R.drawable.ic_default_img_subject_events;
        } else if (subjectType.equalsIgnoreCase("game")) {
            return R.drawable.ic_default_img_subject_games;
        } else if (subjectType.equalsIgnoreCase("tv")) {
            return R.drawable.ic_default_img_subject_tv;
        } else if (subjectType.equalsIgnoreCase("app")) {
            return R.drawable.ic_default_img_subject_app;
        } else if (subjectType.equalsIgnoreCase("drama")) {
            return R.drawable.ic_default_img_subject_drama;
        } else {
            return R.drawable.default_background_cover;
        }
    }

    /**
     * Ignores case. Null, empty and unknown types all resolve to the movie title, so an unknown
     * type reads as a movie.
     */
    public static int getTypeTitleResId(String subjectType) {
        if (TextUtils.isEmpty(subjectType)) {
            return R.string.title_movie;
        } else if (subjectType.equalsIgnoreCase("movie")) {
            return R.string.title_movie;
        } else if (subjectType.equalsIgnoreCase("book")) {
            return R.string.title_book;
        } else if (subjectType.equalsIgnoreCase("music")) {
            return R.string.title_music;
        } else if (subjectType.equalsIgnoreCase("event")) {
            return R.string.title_event;
        } else if (subjectType.equalsIgnoreCase("drama")) {
            return R.string.title_drama;
        } else if (subjectType.equalsIgnoreCase("game")) {
            return R.string.title_game;
        } else if (subjectType.equalsIgnoreCase("tv")) {
            return R.string.title_tv;
        } else if (subjectType.equalsIgnoreCase("app")) {
            return R.string.title_app;
        } else {
            return R.string.title_movie;
        }
    }

    /**
     * The shown name of a subject type, e.g. "Movie" for "movie".
     */
    public static String getTypeName(String type) {
        // Any type that getTypeNameResId does not know resolves to the movie name, so this never
        // fails for an unknown type.
        return Res.getStringById(getTypeNameResId(type));
    }

    /**
     * Event, drama, game and app reuse their title_* strings. Only movie, book, music and tv have
     * subject_type_name_* strings of their own.
     */
    public static int getTypeNameResId(String type) {
        if (TextUtils.isEmpty(type)) {
            return R.string.subject_type_name_movie;
        } else if (type.equalsIgnoreCase("movie")) {
            return R.string.subject_type_name_movie;
        } else if (type.equalsIgnoreCase("book")) {
            return R.string.subject_type_name_book;
        } else if (type.equalsIgnoreCase("music")) {
            return R.string.subject_type_name_music;
        } else if (type.equalsIgnoreCase("event")) {
            return R.string.title_event;
        } else if (type.equalsIgnoreCase("drama")) {
            return R.string.title_drama;
        } else if (type.equalsIgnoreCase("game")) {
            return R.string.title_game;
        } else if (type.equalsIgnoreCase("tv")) {
            return R.string.subject_type_name_tv;
        } else if (type.equalsIgnoreCase("app")) {
            return R.string.title_app;
        } else {
            return R.string.subject_type_name_movie;
        }
    }

    /**
     * The small white type icon shown before the title in a subject page's title bar.
     */
    public static int getTypeIconRes(String subjectType) {
        // Matches exact, case-sensitive types. Null and any unlisted type get the movie icon.
        if (TextUtils.equals(subjectType, "book")) {
            return R.drawable.ic_book_white_small;
        } else if (TextUtils.equals(subjectType, "music")) {
            return R.drawable.ic_music_white_small;
        } else if (TextUtils.equals(subjectType, "tv")) {
            return R.drawable.ic_tv_white_small;
        } else if (TextUtils.equals(subjectType, "game")) {
            return R.drawable.ic_game_white_small;
        } else if (TextUtils.equals(subjectType, "app")) {
            return R.drawable.ic_app_white_small;
        } else if (TextUtils.equals(subjectType, "event")) {
            return R.drawable.ic_event_white_small;
        } else if (TextUtils.equals(subjectType, "drama")) {
            return R.drawable.ic_drama_white_small;
        }
        return R.drawable.ic_movie_white_small;
    }

    /**
     * Ignores case. There is no drama branch, so "drama" gets the generic background cover, like
     * null, empty and unknown types.
     */
    public static int getSubjectCoverResId(String subjectType) {
        if (TextUtils.isEmpty(subjectType)) {
            return R.drawable.default_background_cover;
        } else if (subjectType.equalsIgnoreCase("movie")) {
            return R.drawable.ic_movie_subjectcover_default;
        } else if (subjectType.equalsIgnoreCase("book")) {
            return R.drawable.ic_book_subjectcover_default;
        } else if (subjectType.equalsIgnoreCase("music")) {
            return R.drawable.ic_music_subjectcover_default;
        } else if (subjectType.equalsIgnoreCase("event")) {
            return R.drawable.ic_events_subjectcover_default;
        } else if (subjectType.equalsIgnoreCase("game")) {
            return R.drawable.ic_games_subjectcover_default;
        } else if (subjectType.equalsIgnoreCase("tv")) {
            return R.drawable.ic_tv_subjectcover_default;
        } else if (subjectType.equalsIgnoreCase("app")) {
            return R.drawable.ic_app_subjectcover_default;
        } else {
            return R.drawable.default_background_cover;
        }
    }

    /**
     * Defers building the text until the view is about to draw, when getMeasuredWidth is known. It
     * then lays out the same [icon][left][separator][right] text as setTwoColorTextWithIcon.
     */
    public static void setTwoColorTextOnPreDraw(final TextView textView, final Drawable icon,
            final String leftString, final String rightString,
            final int leftStringColor , final int rightStringColor) {
        // The listener removes itself after one pass, so the text is built once per call. Each
        // extra call adds another listener.
        textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int imageWidth = 0;
                if (icon != null) {
                    imageWidth = icon.getIntrinsicWidth();
                    icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                }
                // Widths are measured with a fresh Paint that carries only the TextView's text
                // size, and then compared with the view's measured width.
                float measureTextWidth = textView.getMeasuredWidth();
                String separator = " ";
                Paint paint1 = new Paint();
                paint1.setTextSize(textView.getTextSize());
                float measureLeft = paint1.measureText(leftString);
                Paint paint2 = new Paint();
                paint2.setTextSize(textView.getTextSize());
                float measureRight = paint2.measureText(rightString);
                // Breaks the line only when the left part fits alone but left plus right does not.
                // With width 300, icon 20, left 200 and right 120: 220 < 300 and 340 > 300, so
                // "\n" is used. If the left part alone is too wide (icon 20 + left 290 = 310), the
                // space stays and the view wraps on its own.
                if (imageWidth + measureLeft < measureTextWidth
                        && imageWidth + measureLeft + measureRight > measureTextWidth) {
                    separator = "\n";
                }
                SpannableStringBuilder span = new SpannableStringBuilder();
                if (icon != null) {
                    // The image covers only the first of the two spaces, and the second one stays
                    // as a gap before the text.
                    SpannableString iconSpan = new SpannableString("  ");
                    iconSpan.setSpan(new ImageSpanCenterVertical(icon), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.append(iconSpan);
                }
                SpannableString spanString = new SpannableString(leftString + separator + rightString);
                spanString.setSpan(new ForegroundColorSpan(leftStringColor), 0, leftString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The right colour starts at leftString.length() + 1 to skip the separator. Both
                // separator choices are one character long, so the offsets hold either way.
                spanString.setSpan(new ForegroundColorSpan(rightStringColor), leftString.length() + 1,
                        leftString.length() + 1 + rightString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.append(spanString);
                textView.setText(span);

                textView.getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning false cancels the current draw. The next frame then shows the newly
                // set text, not the old one.
                return false;
            }
        });
    }

    /**
     * Works like setTwoColorTextOnPreDraw but runs right away, so the view must already be
     * measured. With a width of 0 the first check fails and a space is always used.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setTwoColorTextWithIcon(TextView textView, Drawable icon, String noYear, String ratingCount,
                                               int noYearColor , int ratingCountColor) {
        int imageWidth = 0;
        if (icon != null) {
            imageWidth = icon.getIntrinsicWidth();
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }

        float measureTextWidth = textView.getMeasuredWidth();
        // Despite its name, this holds the separator between noYear and ratingCount: a space, or
        // "\n" when only noYear fits on the line.
        String rightString = " ";
        Paint paint1 = new Paint();
        paint1.setTextSize(textView.getTextSize());
        float measureLeft = paint1.measureText(noYear);
        Paint paint2 = new Paint();
        paint2.setTextSize(textView.getTextSize());
        float measureRight = paint2.measureText(ratingCount);
        if (imageWidth + measureLeft < measureTextWidth
                && imageWidth + measureLeft + measureRight > measureTextWidth) {
            rightString = "\n";
        }
        SpannableStringBuilder span = new SpannableStringBuilder();
        if (icon != null) {
            SpannableString iconSpan = new SpannableString("  ");
            iconSpan.setSpan(new ImageSpanCenterVertical(icon), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.append(iconSpan);
        }
        SpannableString spanString = new SpannableString(noYear +
                rightString + ratingCount);
        spanString.setSpan(new ForegroundColorSpan(noYearColor), 0, noYear.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(ratingCountColor),
                noYear.length() + 1, noYear.length() + 1 + ratingCount.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.append(spanString);
        textView.setText(span);
    }

    /**
     * replace whitespace with single space
     */
    public static String collapseWhitespace(String text) {
        // Null and empty input go back unchanged. Whitespace-only input becomes "" after the trim.
        String result = text;
        if(TextUtils.isEmpty(text)) {
            return result;
        }

        text = text.trim();
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Each run of whitespace, including line breaks and tabs, becomes one space. For example,
        // "a \n\t b" becomes "a b".
        Pattern p = Pattern.compile("(\n|\\s+)");
        Matcher m = p.matcher(text);
        result = m.replaceAll(" ");
        return result;
    }

    /**
     * 把原字符串中的非数字字符全部去掉, 只保留数字
     */
    public static String extractDigits(String input) {
        // Null or empty input gives "", not null. For example, "Tel: 010-1234" gives "0101234".
        String result = "";
        if (!TextUtils.isEmpty(input)) {
            result = input.replaceAll("[^0-9]", "");
        }
        return result;
    }

    public static String getChineseWeekDay(Context context, int weekday) {
        // The input weekday is 1-based, so 1 selects the first entry of the array. Values below 1
        // or past the array length give "".
        weekday -- ;//convert to a zero-based index into the week day array
        String[] daysOfWeek = context.getResources().getStringArray(R.array.chinese_week_day);
        if (weekday >= 0 && weekday < daysOfWeek.length) {
            return daysOfWeek[weekday];
        }
        return "";
    }

    public static void trackWriteReview(Context context, String type, String from) {
        // A JSONException is only printed, and in that case no event is sent.
        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("source", from);
            Tracker.track(context, "click_write_review", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackEditReview(Context context, String type) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            Tracker.track(context, "click_edit_my_review", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Joins the parts with "/" in a fixed order: participant count, begin time, optional end time
     * after "--", address, organizer and price. Any empty optional part is skipped along with its
     * slash. The event must be non-null, and its begin time is always formatted.
     */
    public static String formatEventInfo(Event event) {
        StringBuilder sb = new StringBuilder();

        sb.append(event.participantCount);
        sb.append("人");
        sb.append("/");
        sb.append(TimeUtils.format(event.beginTime, TimeUtils.DISPLAY_FORMAT));
        if (!TextUtils.isEmpty(event.endTime)) {
            sb.append("--");
            sb.append(TimeUtils.format(event.endTime, TimeUtils.DISPLAY_FORMAT));
        }
        if (!TextUtils.isEmpty(event.address)) {
            sb.append("/");
            sb.append(event.address);
        }
        if (event.owner != null && !TextUtils.isEmpty(event.owner.name)) {
            sb.append("/");
            sb.append("主办方：");
            sb.append(event.owner.name);
        }
        if (!TextUtils.isEmpty(event.price)) {
            sb.append("/");
            // Only a price equal to the exact literal tested here skips the fee label. Every other
            // price gets the label before the amount.
            if (!event.price.equals("免费")) {
                sb.append("费用：");
            }
            sb.append(event.price);
        }
        return sb.toString().trim();
    }

    /**
     * Puts "/" between names but not after the last, so [PC, PS5] gives "PC/PS5". A null or empty
     * list gives "".
     */
    public static String joinPlatformNames(List<GamePlatform> gamePlatforms) {
        if (gamePlatforms != null && gamePlatforms.size() > 0) {
            StringBuilder sBuilder = new StringBuilder();
            for (int i = 0; i < gamePlatforms.size(); i++) {
                sBuilder.append(gamePlatforms.get(i).name);
                if (i != gamePlatforms.size() - 1) {
                    sBuilder.append("/");
                }
            }
            return sBuilder.toString();
        }
        return "";
    }

    /**
     * Matches exact, case-sensitive types. A null subject and unknown types get the generic
     * add-to-wish label.
     */
    public static int getWishLabelResId(LegacySubject subject) {
        if (subject == null) {
            return R.string.add_to_wish;
        }
        String subjectType = subject.type;
        if (TextUtils.equals(subjectType, "movie")) {
            return R.string.title_wish_movie;
        } else if (TextUtils.equals(subjectType, "tv")) {
            return R.string.title_wish_tv;
        } else if (TextUtils.equals(subjectType, "music")) {
            return R.string.title_wish_music;
        } else if (TextUtils.equals(subjectType, "book")) {
            return R.string.title_wish_book;
        } else if (TextUtils.equals(subjectType, "event")) {
            return R.string.title_wish_event;
        } else if (TextUtils.equals(subjectType, "drama")) {
            return R.string.title_wish_drama;
        } else if (TextUtils.equals(subjectType, "game")) {
            return R.string.title_wish_game;
        }  else if (TextUtils.equals(subjectType, "app")) {
            return R.string.title_wish_app;
        } else {
            return R.string.add_to_wish;
        }
    }

    /**
     * Follows the same type order and null handling as getWishLabelResId, but returns the
     * already-added labels.
     */
    public static int getWishAddedLabelResId(LegacySubject subject) {
        if (subject == null) {
            return R.string.has_added_to_wish;
        }
        String subjectType = subject.type;
        if (TextUtils.equals(subjectType, "movie")) {
            return R.string.title_wish_added_movie;
        } else if (TextUtils.equals(subjectType, "tv")) {
            return R.string.title_wish_added_tv;
        } else if (TextUtils.equals(subjectType, "music")) {
            return R.string.title_wish_added_music;
        } else if (TextUtils.equals(subjectType, "book")) {
            return R.string.title_wish_added_book;
        } else if (TextUtils.equals(subjectType, "event")) {
            return R.string.title_wish_added_event;
        } else if (TextUtils.equals(subjectType, "drama")) {
            return R.string.title_wish_added_drama;
        } else if (TextUtils.equals(subjectType, "game")) {
            return R.string.title_wish_added_game;
        }  else if (TextUtils.equals(subjectType, "app")) {
            return R.string.title_wish_added_app;
        } else {
            return R.string.has_added_to_wish;
        }
    }

    /**
     * A null subject and unknown types give the generic rating label. For events the label depends
     * on whether the event has an apply table.
     */
    public static int getRatingLabelResId(LegacySubject subject) {
        if (subject == null) {
            return R.string.rating;
        }
        String subjectType = subject.type;
        if (TextUtils.equals(subjectType, "movie")) {
            return R.string.title_rating_movie;
        } else if (TextUtils.equals(subjectType, "tv")) {
            return R.string.title_rating_tv;
        } else if (TextUtils.equals(subjectType, "music")) {
            return R.string.title_rating_music;
        } else if (TextUtils.equals(subjectType, "book")) {
            return R.string.title_rating_book;
        } else if (TextUtils.equals(subjectType, "game")) {
            return R.string.title_rating_game;
        }  else if (TextUtils.equals(subjectType, "app")) {
            return R.string.title_rating_app;
        } else if (TextUtils.equals(subjectType, "event")) {
            // Any subject whose type is "event" must be an Event instance. Otherwise this cast
            // throws ClassCastException.
            if (((Event) subject).hasApplyTable()) {
                return R.string.event_register_to_attend;
            } else {
                return R.string.title_join_event;
            }
        } else if (TextUtils.equals(subjectType, "drama")) {
            return R.string.title_rating_drama;
        } else {
            return R.string.rating;
        }
    }

    /**
     * Works on a bare type string, so it covers "show", which getRatingLabelResId does not. Events
     * always get the join label here, since there is no Event object to ask about an apply table.
     */
    public static int getRatingLabelResIdByType(String subjectType) {
        if (TextUtils.equals(subjectType, "movie")) {
            return R.string.title_rating_movie;
        } else if (TextUtils.equals(subjectType, "tv")) {
            return R.string.title_rating_tv;
        } else if (TextUtils.equals(subjectType, "show")) {
            return R.string.title_rating_show;
        } else if (TextUtils.equals(subjectType, "music")) {
            return R.string.title_rating_music;
        } else if (TextUtils.equals(subjectType, "book")) {
            return R.string.title_rating_book;
        } else if (TextUtils.equals(subjectType, "game")) {
            return R.string.title_rating_game;
        }  else if (TextUtils.equals(subjectType, "app")) {
            return R.string.title_rating_app;
        } else if (TextUtils.equals(subjectType, "event")) {
            return R.string.title_join_event;
        } else if (TextUtils.equals(subjectType, "drama")) {
            return R.string.title_rating_drama;
        } else {
            return R.string.rating;
        }
    }

    /**
     * Mirrors getRatingLabelResId, including the Event cast and null handling, but returns the
     * already-rated labels.
     */
    public static int getRatedLabelResId(LegacySubject subject) {
        if (subject == null) {
            return R.string.rating;
        }
        String subjectType = subject.type;
        if (TextUtils.equals(subjectType, "movie")) {
            return R.string.title_rated_movie;
        } else if (TextUtils.equals(subjectType, "tv")) {
            return R.string.title_rated_tv;
        } else if (TextUtils.equals(subjectType, "music")) {
            return R.string.title_rated_music;
        } else if (TextUtils.equals(subjectType, "book")) {
            return R.string.title_rated_book;
        } else if (TextUtils.equals(subjectType, "game")) {
            return R.string.title_rated_game;
        }  else if (TextUtils.equals(subjectType, "app")) {
            return R.string.title_rated_app;
        } else if (TextUtils.equals(subjectType, "event")) {
            if (((Event) subject).hasApplyTable()) {
                return R.string.event_register_to_attend;
            } else {
                return R.string.title_join_event;
            }
        } else if (TextUtils.equals(subjectType, "drama")) {
            return R.string.title_rated_drama;
        } else {
            return R.string.rating;
        }
    }

    /**
     * 获取标记状态动词量词
     */
    public static String getMeasureWord(LegacySubject subject) {
        // Only music, book and app have their own words. Null, unknown types and all other types
        // share the same default.
        if (subject == null) {
            return "部";
        }
        String subjectType = subject.type;
        if (TextUtils.equals(subjectType, "movie")) {
            return "部";
        } else if (TextUtils.equals(subjectType, "tv")) {
            return "部";
        } else if (TextUtils.equals(subjectType, "music")) {
            return "张";
        } else if (TextUtils.equals(subjectType, "book")) {
            return "本";
        } else if (TextUtils.equals(subjectType, "game")) {
            return "部";
        }  else if (TextUtils.equals(subjectType, "app")) {
            return "个";
        } else if (TextUtils.equals(subjectType, "event")) {
            return "部";
        } else if (TextUtils.equals(subjectType, "drama")) {
            return "部";
        } else {
            return "部";
        }
    }

    /**
     * Only book, tv, music and game have an in-progress label. All others, and null, get the none
     * label.
     */
    public static int getDoingLabelResId(LegacySubject subject) {
        if (subject == null) {
            return R.string.title_doing_none;
        }
        String subjectType = subject.type;
        if (TextUtils.equals(subjectType, "book")) {
            return R.string.title_doing_book;
        } else if (TextUtils.equals(subjectType, "tv")) {
            return R.string.title_doing_tv;
        } else if (TextUtils.equals(subjectType, "music")) {
            return R.string.title_doing_music;
        } else if (TextUtils.equals(subjectType, "game")) {
            return R.string.title_doing_game;
        } else {
            return R.string.title_doing_none;
        }
    }

    /**
     * Reads a JSON array of strings from "viewed_ids_" + filePropery inside a "forum_topic_ids"
     * folder under the app storage dir. Missing files and bad JSON give an empty list, so callers
     * never receive null.
     */
    public static final ArrayList<String> loadViewedTopicIds(Context context, String filePropery) {
        ArrayList<String> viewedTopicIds = new ArrayList<String>();
        File dir = new File(IOUtils.getStorageDir(context), "forum_topic_ids");
        // Creates the folder so that later writes to the same path have a place to go. Reading a
        // file that does not exist is still covered by the FileNotFoundException catch.
        if (! dir.exists()) {
            dir.mkdirs();
        }
        String filePath = dir.getAbsolutePath() + File.separator + "viewed_ids_" + filePropery;
        if (TextUtils.isEmpty(filePath)) {
            return viewedTopicIds;
        }

        File cacheFile = new File(filePath);
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(cacheFile));
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            // The anonymous TypeToken subclass keeps the generic type ArrayList<String> at runtime
            // for Gson.
            viewedTopicIds = (ArrayList<String>) GsonHelper.getGson().fromJson(reader, new TypeToken<ArrayList<String>>() {}.getType());
            // Gson returns null for an empty file, so this keeps the no-null result.
            if (viewedTopicIds == null) {
                viewedTopicIds = new ArrayList<String>();
            }
        } catch (FileNotFoundException e) {
        } catch (UnsupportedEncodingException e) {
        } catch (JsonIOException e) {
        } catch (JsonSyntaxException e) {
        } finally {
            // Closing the wrapped stream also releases the file that the reader reads through.
            // Other runtime errors still pass out of the method after this close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return viewedTopicIds;
    }

    /**
     * Returns the start of the first match, or the paragraph length when nothing matches, so the
     * result can always be used as a substring end. For example, "abc123" with "\\d" gives 3, and
     * "abc" gives 3 as well.
     */
    public static int indexOfPattern(String paragraph, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(paragraph);
        if (matcher.find()) {
            return matcher.start();
        } else {
            return paragraph.length();
        }
    }

    /**
     * str must not be null. Entities such as &amp; are left as they are.
     */
    public static String stripHtml(String str) {
        // Remove all script tags.
        Pattern p = Pattern.compile("<script[^>]*?>[\\s\\S]*?<\\/script>",
                Pattern.CASE_INSENSITIVE);
        // Non-greedy matching removes each script block separately, so text between two blocks is
        // kept.
        Matcher m = p.matcher(str);
        str = m.replaceAll("");
        // Remove all style tags.
        p = Pattern.compile("<style[^>]*?>[\\s\\S]*?<\\/style>",
                Pattern.CASE_INSENSITIVE);
        // Scripts and styles go before the generic tag pass, which would otherwise remove only the
        // tags and leave their code text behind.
        m = p.matcher(str);
        str = m.replaceAll("");
        // Remove remaining tags.
        p = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
        m = p.matcher(str);
        // For example, "<p>Hi<script>x</script></p>" becomes "Hi" after the three passes.
        str = m.replaceAll("");
        return str.trim();
    }

    /**
     * Asks the media scanner to add the file at path, of the given mime type, to the gallery.
     */
    public static void notifyMediaScanner(Context context, String path, String mimeType) {
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{mimeType}, null);
    }

    /**
     * Does nothing for a null or empty path. Otherwise it scans the path and, once the scan
     * completes, shows a toast with the path the scanner reports.
     */
    public static void saveImageToGallery(final Context context, final String imagePath, final String imageName){
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        // The scan runs against the application context, and the caller's context is used only to
        // format the toast message.
        MediaScannerConnection.scanFile(AppContext.get(), new String[]{imagePath}, new String[]{imageName}, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(final String path, Uri uri) {
                // The completion callback need not arrive on the UI thread, so the toast is posted
                // to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toaster.show(AppContext.get(), context.getString(R.string.image_content_save_to_gallery, path), AppContext.get());
                    }
                });
            }
        });
    }

    /**
     * Gives the same [icon][space][text] layout as setTitleWithPlayableIcon. The icon must be
     * non-null, and this sets its bounds to a square of its minimum width.
     */
    public static SpannableStringBuilder prependIconToText(String text, Drawable icon) {
        SpannableStringBuilder span = new SpannableStringBuilder(text);

        span.insert(0, " ");

        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumWidth());
        ImageSpanCenterVertical imageSpan = new ImageSpanCenterVertical(icon);
        SpannableString spannableString = new SpannableString(" ");
        spannableString.setSpan(imageSpan, 0, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.insert(0, spannableString);

        return span;
    }

    /**
     * A phone number for showing and dialing: blanks and dashes removed; null gives "".
     */
    public static String formatPhoneNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        return number.replaceAll("[\\s-]", "");
    }

    /**
     * Resolves the theme's action bar size and reads it as a pixel dimension. It returns -1 when
     * no dimension comes back.
     */
    public static int getActionBarHeight(Activity activity) {
        TypedValue tv = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        TypedArray typedArray = activity.getTheme().obtainStyledAttributes(
                tv.data, new int[]{android.R.attr.actionBarSize});
        int actionBarHeight = typedArray.getDimensionPixelSize(0, -1);
        // The TypedArray goes back to its pool after the single read, so it must not be used past
        // this line.
        typedArray.recycle();

        return actionBarHeight;
    }

    /**
     * Only the topic's own author, while logged in, may delete it.
     */
    public static boolean canDeleteTopic(SubjectForumTopic topic) {
        // Short-circuits on a null topic or author before touching the account manager, and
        // compares ids with TextUtils.equals so a null id does not throw.
        return topic != null && topic.author != null && FrodoAccountManager.getInstance().isLogin()
                && TextUtils.equals(topic.author.id, FrodoAccountManager.getInstance().getUserId());
    }
}
