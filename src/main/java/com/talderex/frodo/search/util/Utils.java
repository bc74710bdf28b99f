/*
 * Static helpers for the search screens. The two highlightKeyword overloads build colour spans in
 * different ways: one strips the API's em marks and colours what they wrapped, the other colours
 * regex matches in unchanged text. setTextWithIcon composes a two-colour label with an optional
 * image after it. The track methods wrap the query and one extra field in a JSON object and send
 * it through Tracker.
 */
package com.talderex.frodo.search.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.talderex.frodo.search.R;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers of the search screens: opening result URIs, keyword highlighting and search tracking.
 */
public class Utils {

    /**
     * The search API marks matched words in titles as &lt;em&gt;word&lt;/em&gt;.
     */
    private static final Pattern EM_PATTERN = Pattern.compile("<em>(.*?)</em>");

    public static void openUri(String uri) {
        // Delegates to the base project's helper of the same name.
        com.talderex.frodo.baseproject.util.Utils.openUri(uri);
    }

    /**
     * Removes the API's &lt;em&gt; marks and colours the marked words.
     */
    public static CharSequence highlightKeyword(Context context, String text) {
        // Null or empty text comes back unchanged, so null stays null.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        Matcher matcher = EM_PATTERN.matcher(text);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // last is the index in text just after the previous match; the text between matches is
        // copied without a span.
        int last = 0;
        int color = context.getResources().getColor(R.color.douban_green);
        while (matcher.find()) {
            builder.append(text, last, matcher.start());
            // The span start is taken from the builder, not from text, because the removed tags
            // shift offsets. Example: for "a<em>b</em>c", "a" is copied, "b" is coloured at 1..2,
            // then "c" is appended, giving "abc".
            int start = builder.length();
            // The lazy group stops at the first closing tag, so two marked words give two separate
            // spans.
            builder.append(matcher.group(1));
            builder.setSpan(new ForegroundColorSpan(color), start, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            last = matcher.end();
        }
        // Copies the tail after the last match, or the whole text when nothing matched.
        builder.append(text, last, text.length());
        return builder;
    }

    /**
     * Shows text in textView with every match of pattern in the given colour.
     */
    public static void highlightKeyword(TextView textView, String text, String keyword, Pattern pattern, int color) {
        // With no text or no keyword the text is set without spans and the pattern is not run; the
        // keyword only decides whether highlighting happens.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            textView.setText(text);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = pattern.matcher(text);
        // Nothing is removed here, so the match offsets are used directly as span offsets.
        while (matcher.find()) {
            spannable.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }

    /**
     * Shows "title extra" in two colours, followed by icon when there is one.
     */
    public static void setTextWithIcon(Context context, TextView textView, Drawable icon, String title,
                                       String extra, int titleColor, int extraColor) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A null title becomes empty, so the title span covers zero characters.
        String safeTitle = title == null ? "" : title;
        builder.append(safeTitle);
        builder.setSpan(new ForegroundColorSpan(titleColor), 0, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(extra)) {
            // The separating space lies outside both colour spans.
            builder.append(" ");
            int start = builder.length();
            builder.append(extra);
            builder.setSpan(new ForegroundColorSpan(extraColor), start, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (icon != null) {
            // An ImageSpan draws its drawable within its bounds, so they are set to the intrinsic
            // size first.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            // Two spaces are appended and the span covers only the last one, leaving one plain
            // space between the text and the icon.
            builder.append("  ");
            builder.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BASELINE), builder.length() - 1,
                    builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
    }

    /**
     * The key a history entry is matched by while typing: the keyword in lower case without
     * spaces (Chinese characters stay as they are).
     */
    public static String toPinyinSearchKey(String keyword) {
        if (keyword == null) {
            return "";
        }
        // Example: " Ab C" becomes "abc". Locale.ROOT keeps the lower-casing independent of the
        // device language.
        return keyword.toLowerCase(java.util.Locale.ROOT).replaceAll("\\s+", "");
    }

    public static void trackSearchResultExposed(String query, String type) {
        track("search_result_exposed", query, "type", type);
    }

    public static void trackSearchTab(String query, String tab) {
        track("click_search_tab", query, "tab", tab);
    }

    /**
     * Sends {"query": query, key: value} as a string under event, using the application context. A
     * JSONException is printed and not rethrown.
     */
    private static void track(String event, String query, String key, String value) {
        try {
            JSONObject json = new JSONObject();
            json.put("query", query);
            json.put(key, value);
            Tracker.trackEvent(AppContext.getApplication(), event, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
