/*
 * Static helpers shared across the app's screens: text cleanup and span building, screen, bar and
 * window sizes, system UI and keyboard control, URI opening with in-app and web fallbacks, device
 * and ROM checks that feed the user-agent strings, and formatting of counts, durations, colors and
 * hashes. The class holds no instance state. Its static state is the lazily created DecimalFormat
 * that formatCount reuses, the public count thresholds, and the user URL pattern. Many short
 * methods only forward to a longer-named one, for example getRom to getRomName and showSoftInput
 * to showSoftInput2. Several methods read the application context through AppContext instead of a
 * passed context, so AppContext must be ready before they run.
 */
package com.talderex.frodo.baseproject.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.FrodoVersionControl;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.activity.WebActivity;
import com.talderex.frodo.baseproject.view.span.PriceSpan;
import com.talderex.frodo.baseproject.view.spantext.AuthorClickableSpan;
import com.talderex.frodo.baseproject.view.spantext.CommonAppendClickableSpan;
import com.talderex.frodo.baseproject.view.spantext.IntervalUriSpan;
import com.talderex.frodo.fangorns.model.CommentAtEntity;
import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BuildUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.mcxiaoke.next.task.TaskBuilder;
import com.mcxiaoke.next.utils.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifImageView;

public class Utils {
    /**
     * Matches a whole user-page URI: one path segment after /user/, then an optional trailing
     * slash and an optional query. Group 1 is that segment. toSetiUrl tests full-string matches
     * against it.
     */
    public static Pattern userUrlPattern = Pattern.compile("douban://talderex.com/user/([^/]+)[/]?(\\?.*)?");

    /**
     * Created on first use by formatCount and then reused. Each call switches its pattern with
     * applyPattern, so every caller shares this one instance and overwrites its pattern.
     */
    private static DecimalFormat decimalFormat;

    /**
     * Thresholds for formatCount. Counts below tenThousand print as plain digits, counts below
     * hundredMillion use the 万 unit, and larger counts use the 亿 unit. The fields are public and
     * not final, so changing them changes count formatting everywhere.
     */
    public static int tenThousand = 10000;
    public static int hundredMillion = 100000000;

    /**
     * Digit table for bytesToHex, indexed by a 4-bit nibble from 0 to 15. sha256Hex passes this
     * lower-case table.
     */
    private static final char[] hexCharsLower = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'
    };
    /**
     * Same layout as hexCharsLower, with upper-case letters for the digits 10 to 15.
     */
    private static final char[] hexCharsUpper = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * Whether Rexxar pages get the "rxrContainerRequest" bridge that signs their requests to the
     * app's own hosts.
     */
    public static boolean isContainerRequestEnabled() {
        // Fixed to true, so callers that consult it always install the bridge.
        return true;
    }

    /**
     * Text of a description for display: blank lines collapsed, ends trimmed; null gives "".
     */
    public static String formatText(String text) {
        // isEmpty covers both null and "", so a null description never reaches collapseBlankLines.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Collapsing runs before trimming. For example, "\nA\n\n\nB\n" becomes "\nA\nB\n" and then
        // "A\nB".
        return collapseBlankLines(text).trim();
    }

    public static boolean hasJellyBean() {
        return isJellyBeanOrLater();
    }

    /** True when the status bar can be drawn over (translucent status bar, KitKat and later). */
    public static boolean isImmersiveStatusBarSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** Text without html tags, with entities decoded; null gives "". */
    public static String stripHtml(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        // Html.fromHtml parses the markup into a Spanned, and toString drops its spans, leaving
        // only the plain decoded text.
        return android.text.Html.fromHtml(html).toString();
    }

    /** The screen size in pixels (width, height). */
    public static Point getScreenSize(Context context) {
        return new Point(UIUtils.getScreenWidth(context), UIUtils.getScreenHeight(context));
    }

    public static int getScreenWidth(Context context) {
        return UIUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return UIUtils.getScreenHeight(context);
    }

    /**
     * Returns pixels, unlike getActionBarSize, which returns the attribute's raw value in its own
     * unit.
     */
    public static int getActionBarHeight(Context context) {
        return getActionBarHeightPixels(context);
    }

    /** Full screen: the status bar is hidden. */
    public static void hideStatusBar(Activity activity) {
        // FLAG_FULLSCREEN on the window hides the status bar until the flag is cleared. No method
        // in this class clears it again.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void enterFullScreen(Activity activity) {
        hideStatusBar(activity);
    }

    /**
     * Compares by id. isCurrentUser(User) compares whole User objects instead.
     */
    public static boolean isCurrentUser(String userId) {
        return isCurrentUserId(userId);
    }

    public static void openUri(Context context, String uri) {
        openUriWithFallback(context, uri);
    }

    public static void showSoftInput(EditText editText) {
        showSoftInput2(editText);
    }

    public static String getRom() {
        return getRomName();
    }

    /**
     * Guards a clicked view against a quick second tap: it stays disabled for 500 ms.
     */
    public static void handleViewClick(final View view) {
        if (view == null) {
            return;
        }
        // Disabling first makes the view ignore further taps. The posted runnable re-enables it on
        // the view's UI thread after 500 ms, so a double tap inside that window produces one
        // click.
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 500);
    }

    /** A status text ready for its spans: ends trimmed; null gives "". */
    public static String prepareText(String text) {
        // Only null is special-cased; an empty string trims to itself.
        if (text == null) {
            return "";
        }
        return text.trim();
    }

    /** The widest a feed card may be: the screen width less the feed item's side paddings. */
    public static float getCardMaxWidth(Context context) {
        // getDimension returns pixels as a float, hence the float result. Example: a 1080 px
        // screen with a 30 px padding dimension gives 1080 - 2 × 30 = 1020.
        return UIUtils.getScreenWidth(context)
                - 2 * context.getResources().getDimension(R.dimen.feed_item_padding_left_or_right);
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isJellyBeanMr1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isJellyBeanMr2OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static View createLoadingView(Context context) {
        // Builds a 16 dp square animated GIF view from the gray progress drawable and tints it
        // white through the color filter. The layout params are LinearLayout ones, so the view is
        // meant for a LinearLayout parent.
        GifImageView loadingView = new GifImageView(context);
        loadingView.setLayoutParams(new LinearLayout.LayoutParams(UIUtils.dp2px(context, 16), UIUtils.dp2px(context, 16)));
        loadingView.setImageResource(R.drawable.progress_view_gray);
        loadingView.setColorFilter(Color.WHITE);

        return loadingView;
    }

    public static String collapseWhitespace(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        // Line breaks become spaces first, so a \r\n pair turns into two spaces and is then caught
        // by \s{2,}. Any run of two or more whitespace characters becomes one space, so "a\r\n  b"
        // gives "a b". Null or empty input is returned unchanged.
        return removeLineBreaks(str).replaceAll("\\s{2,}", " ");
    }

    public static String removeLineBreaks(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        // Each \n and each \r is replaced by a space on its own, so a \r\n pair gives two spaces
        // and the length never changes.
        return str.replaceAll("\n", " ").replaceAll("\r", " ");
    }

    public static String collapseDoubleNewlines(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        // Each replacement runs as a single pass and is not repeated. "\r\n\r\n" becomes "\r\n" by
        // regex, then "\n\n" becomes "\n" literally, so three newlines "\n\n\n" come out as
        // "\n\n".
        return str.replaceAll("\r\n\r\n", "\r\n").replace("\n\n", "\n");
    }

    public static String collapseBlankLines(String paragraph) {
        if (TextUtils.isEmpty(paragraph)) {
            return paragraph;
        }
        // The loop repeats because one replaceAll pass turns three newlines into two. It ends when
        // every run of newlines is a single one. "\r\n\r\n" is left untouched because its newlines
        // are not adjacent.
        while (paragraph.contains("\n\n")) {
            paragraph = paragraph.replaceAll("\n\n", "\n");
        }
        return paragraph;
    }

    public static View createDoneIconView(Context context) {
        ImageView doneIcon = new ImageView(context);
        // A 16 dp square ImageView. The done icon is loaded through ImageLoaderManager instead of
        // being set directly on the view.
        doneIcon.setLayoutParams(new LinearLayout.LayoutParams(UIUtils.dp2px(context, 16), UIUtils.dp2px(context, 16)));
        ImageLoaderManager.loadResource(R.drawable.ic_done_s_white100).into(doneIcon, null);
        return doneIcon;
    }

    public static String getMobileOperatorCode() {
        // Returns "0", "1" or "2" for the three operator codes handled below that start with 460.
        // Any other operator, and an empty or missing one, gives "-1".
        String networkOperator = NetworkUtils.getOperator(AppContext.getContext());
        if (TextUtils.isEmpty(networkOperator)) {
            return "-1";
        } else if (networkOperator.startsWith("460")) {
            // mcc holds everything after the first three characters. "46001" gives "01" and so
            // "1", while a six-digit "460001" gives "001" and so "-1".
            String mcc = networkOperator.substring(3);
            if (TextUtils.equals("00", mcc)) {
                return "0";  // mobile
            } else if (TextUtils.equals("01", mcc)) {
                return "1";  // unicom
            } else if (TextUtils.equals("03", mcc)) {
                return "2";  // telecom
            } else {
                return "-1";
            }
        } else {
            return "-1";
        }
    }

    public static int getStatusBarHeight() {
        int result = 0;

        // Looks up the platform's own status_bar_height dimension by name. getIdentifier returns 0
        // when the name is unknown, and then the result stays 0. It reads the application
        // context's resources, not an activity's.
        int resourceId = AppContext.getContext().getResources().
                getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = AppContext.getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getActionBarSize(Context context) {
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            // complexToFloat gives the attribute's raw value in its own unit, not pixels: an
            // attribute of 56dp returns 56. It returns 0 when the theme lacks the attribute.
            return (int) TypedValue.complexToFloat(tv.data);
        }
        return 0;
    }

    public static int getActionBarHeightPixels(Context context) {
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            // complexToDimensionPixelSize converts with the display metrics, so 56dp at density
            // 3.0 gives 168 px. It returns 0 when the theme lacks the attribute.
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    public static final boolean isCurrentUserId(String id) {
        // Null or empty ids and a signed-out state (getUser returns null) both give false.
        // Otherwise the id is compared as text with the signed-in user's id.
        if (TextUtils.isEmpty(id)) {
            return false;
        }

        User u = FrodoAccountManager.getInstance().getUser();
        if (u != null) {
            return TextUtils.equals(id, u.id);
        }
        return false;
    }

    /**
     * Play counts of a video are shown only to its author.
     */
    public static boolean canShowPlayCount(User author) {
        return isCurrentUser(author);
    }

    /**
     * Relies on User.equals to compare the given user with the signed-in one. A null user, or no
     * signed-in user, gives false.
     */
    public static final boolean isCurrentUser(User user) {
        if (user == null) {
            return false;
        }

        User u = FrodoAccountManager.getInstance().getUser();
        if (u == null) {
            return false;
        }

        if (null != user) {
            return u.equals(user);
        }
        return false;
    }

    public static String toSetiUrl(String url) {
        // Only a whole-string match of userUrlPattern is rewritten. String.replace changes every
        // "/user" in the string, including any in the query, by inserting "/seti" in front of it.
        // URLs that do not match come back as given, and a null url throws from matcher.
        if (userUrlPattern.matcher(url).matches()) {
            url = url.replace("/user", "/seti/user");
        }
        return url;
    }

    @Deprecated
    public static void openUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        try {
            // Sends an ACTION_VIEW intent restricted to this app's package, so only the app's own
            // activities can receive it. NEW_TASK is needed because the intent starts from the
            // application context, not an activity. When no activity matches, startActivity throws
            // and the uri opens in WebActivity instead.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(AppContext.getApplication().getPackageName());
            intent.setData(Uri.parse(uri));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getApplication().startActivity(intent);
        } catch (Exception e) {
            WebActivity.openUrl(AppContext.getContext(), uri);
        }
    }

    public static void openUriWithFallback(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        // The in-app dispatcher needs a BaseActivity, so it is tried first. Any other context, or
        // a uri the dispatcher cannot handle, follows the same intent route as openUri(String),
        // with WebActivity as the last fallback. The passed context is not used for the intent.
        if (context instanceof BaseActivity
                && UriDispatcher.canHandle((BaseActivity) context, uri)) {
            UriDispatcher.open((BaseActivity) context, uri);
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(AppContext.getApplication().getPackageName());
            intent.setData(Uri.parse(uri));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getApplication().startActivity(intent);
        } catch (Exception e) {
            WebActivity.openUrl(AppContext.getContext(), uri);
        }
    }

    public static void openUriWithExtra(String uri, String fallbackUrl) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(AppContext.getApplication().getPackageName());
            intent.setData(Uri.parse(uri));
            // Unlike openUri(String), this passes fallbackUrl to the receiving activity in the
            // "extra_url" extra. On failure, WebActivity gets fallbackUrl when it is non-empty and
            // the uri otherwise.
            intent.putExtra("extra_url", fallbackUrl);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getApplication().startActivity(intent);
        } catch (Exception e) {
            if (!TextUtils.isEmpty(fallbackUrl)) {
                WebActivity.openUrl(AppContext.getContext(), fallbackUrl);
            } else {
                WebActivity.openUrl(AppContext.getContext(), uri);
            }
        }
    }

    public static SpannableStringBuilder applyAtSpans(SpannableString snippet, ArrayList<CommentAtEntity> ats) {
        // With no entries or empty text, a copy is returned that keeps the snippet's existing
        // spans.
        if (null == ats || 0 == ats.size() || TextUtils.isEmpty(snippet)) {
            return new SpannableStringBuilder(snippet);
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(snippet);
        // Every span the snippet carried is cleared, so only the mention links remain. Entries are
        // applied in list order. An entry with a negative bound or with end before start stops the
        // loop and drops all later entries, while an entry past the text's end is only skipped.
        // Example: for text of length 10 with entries (0,3), (12,15), (-1,2), (4,6), only 0 to 3
        // is linked.
        ssb.clearSpans();
        for (CommentAtEntity a : ats) {
            if (a.start >= 0 && a.end >= 0 && a.end >= a.start) {
                if (a.end <= ssb.length()) {
                    ssb.setSpan(new IntervalUriSpan(a.uri), a.start, a.end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                break;
            }
        }
        return ssb;
    }

    public static SpannableStringBuilder applyAtSpansToText(String text, ArrayList<CommentAtEntity> ats) {
        if (null == ats || 0 == ats.size() || TextUtils.isEmpty(text)) {
            return new SpannableStringBuilder(text);
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // Follows the same loop rules as applyAtSpans, starting from a plain String instead of a
        // SpannableString.
        ssb.clearSpans();
        for (CommentAtEntity a : ats) {
            if (a.start >= 0 && a.end >= 0 && a.end >= a.start) {
                if (a.end <= ssb.length()) {
                    ssb.setSpan(new IntervalUriSpan(a.uri), a.start, a.end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                break;
            }
        }
        return ssb;
    }

    public static CharSequence buildAuthorSpannable(User author, String text, String trackSource) {
        if (author == null || TextUtils.isEmpty(text)) {
            return text;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        AuthorClickableSpan clickAuthor =
                new AuthorClickableSpan(author, trackSource);
        int authorNameLength = author.name.length();
        // The clickable span covers the first author.name.length() characters, so the text must
        // begin with the author's name. A text shorter than the name makes setSpan throw. A null
        // author or empty text is returned unchanged.
        builder.setSpan(clickAuthor, 0, authorNameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static CharSequence buildAppendClickableText(String text, int start, int end, String url) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int stratIndex = start;
        int endIndex = end;
        CommonAppendClickableSpan clickAuthor =
                new CommonAppendClickableSpan(text, url);
        // The span is built from the whole text and the url, and it covers only start to end. The
        // bounds must lie inside the text with start no greater than end, or setSpan throws.
        builder.setSpan(clickAuthor, stratIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the window the view is attached to. It gets the
        // InputMethodManager from the application context.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput2(View view) {
        // The keyboard is requested only when the view actually takes focus, so a view that cannot
        // be focused gets no keyboard.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        }
    }

    public static int getTitleResForType(String contentType) {
        int resId;
        // Matches the content type case-insensitively. Unknown types fall back to the movie title,
        // and a null type throws because equalsIgnoreCase is called on it.
        if (contentType.equalsIgnoreCase("book")) {
            resId = R.string.title_book;
        } else if (contentType.equalsIgnoreCase("movie")) {
            resId = R.string.title_movie;
        } else if (contentType.equalsIgnoreCase("tv")) {
            resId = R.string.title_tv;
        } else if (contentType.equalsIgnoreCase("music")) {
            resId = R.string.title_music_album;
        } else if (contentType.equalsIgnoreCase("event")) {
            resId = R.string.title_event;
        } else if (contentType.equalsIgnoreCase("game")) {
            resId = R.string.title_game;
        } else if (contentType.equalsIgnoreCase("photo")) {
            resId = R.string.title_photo;
        } else {
            resId = R.string.title_movie;
        }
        return resId;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void copyToClipboard(Context context, CharSequence content, boolean toast, CharSequence msg) {
        // A null context or null content does nothing.
        if (context == null || content == null) {
            return;
        }

        try {
            // On Honeycomb and later, the text goes in as plain ClipData with the label
            // "exampleapp". Older systems use the text-only clipboard.
            if (BuildUtils.hasHoneycomb()) {
                ClipboardManager clipboard = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("exampleapp", content);
                clipboard.setPrimaryClip(clip);
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
                        context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(content);
            }
            // The toast shows msg when it is given and the default copied message otherwise. Any
            // exception from the clipboard or the toast is swallowed, so a failed copy gives the
            // caller no signal.
            if (toast) {
                if (msg != null) {
                    Toaster.showText(context, msg.toString(), context);
                } else {
                    Toaster.showTextRes(context, R.string.msg_text_copied, context);
                }
            }
        } catch (Exception e) {

        }
    }

    public static void trackApiError(FrodoError error) {
        if (error == null) {
            return;
        }

        // Reports the error string as an "api_error" statistics event. Errors without text are not
        // reported.
        if (!TextUtils.isEmpty(error.errString)) {
            Tracker.trackEventMobileStat(AppContext.getApplication(),
                    "api_error",
                    error.errString);
        }
    }

    public static int getAvatarResForGender(String gender) {
        int resId;
        // Only "F", in any case, selects the female avatar. Null, empty or any other value gives
        // the male one.
        if (TextUtils.isEmpty(gender)) {
            resId = R.drawable.avatar_male_100;
        } else if (gender.equalsIgnoreCase("F")) {
            resId = R.drawable.avatar_female_100;
        } else {
            resId = R.drawable.avatar_male_100;
        }
        return resId;
    }

    public static String getUserAgentBase(Context context) {
        StringBuilder sb = new StringBuilder();
        // Builds "package/versionName(versionCode)", for example "com.example/7.2.0(230)". When
        // FrodoVersionControl reports a different package, it appends a space and the same triple
        // for that package. Both the API and the Rexxar user agents start from this.
        sb.append(context.getApplicationContext().getPackageName());
        sb.append("/").append(AppContext.getPackageInfo().versionName);
        sb.append("(").append(AppContext.getPackageInfo().versionCode).append(")");

        String sdkName = FrodoVersionControl.getInstance().packageName;
        if (!sdkName.equals(context.getApplicationContext().getPackageName())) {
            String sdkVersionName = FrodoVersionControl.getInstance().versionName;
            int sdkVersionCode = FrodoVersionControl.getInstance().versionCode;
            sb.append(" ");
            sb.append(sdkName);
            sb.append("/").append(sdkVersionName);
            sb.append("(").append(sdkVersionCode).append(")");
        }

        return sb.toString();
    }

    /**
     * Builds the user agent string sent to the API servers
     *
     * @param context used to access other Context methods
     * @return user agent string that can be used as an User-Agent header in
     * HTTP request to the API
     */
    public static String buildApiUserAgent(Context context) {
        if (context == null) {
            return null;
        }

        // Parts are appended in this order: "api-client/1", the base from getUserAgentBase,
        // "Android/<sdk>", product, vendor, model, then rom, network and platform. The last three
        // are joined by two spaces instead of one.
        StringBuilder ua = new StringBuilder("api-client/");
        ua.append("1");
        ua.append(" ").append(getUserAgentBase(context));

        ua.append(" Android/").append(Build.VERSION.SDK_INT);

        try {
            ua.append(" product/");
            // Non-ASCII build values are percent-encoded with Uri.encode, since header values
            // should be ASCII. Each try block guards only its own field, and its key is appended
            // before the value. A failure therefore leaves that key without a value while the
            // remaining parts are still added.
            if (com.talderex.frodo.network.Utils.isAscii(Build.PRODUCT)) {
                ua.append(Build.PRODUCT);
            } else {
                ua.append(Uri.encode(Build.PRODUCT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ua.append(" vendor/");
            if (com.talderex.frodo.network.Utils.isAscii(Build.MANUFACTURER)) {
                ua.append(Build.MANUFACTURER);
            } else {
                ua.append(Uri.encode(Build.MANUFACTURER));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ua.append(" model/");
            if (com.talderex.frodo.network.Utils.isAscii(Build.MODEL)) {
                ua.append(Build.MODEL);
            } else {
                ua.append(Uri.encode(Build.MODEL));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ua.append("  rom/").append(getRomName());

        ua.append("  network/").append(com.talderex.frodo.utils.NetworkUtils.getNetworkType(context));

        // Screens below the large size class report "mobile". Large and larger screens report
        // "AndroidPad".
        if (isPhoneLayout(context)) {
            ua.append("  platform/mobile");
        } else {
            ua.append("  platform/AndroidPad");
        }
        return ua.toString();
    }

    private static boolean isPhoneLayout(Context context) {
        // Masks out the size bits of screenLayout. The size constants are ordered small < normal <
        // large < xlarge, so anything below large counts as a phone layout.
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getRomName() {
        // Checks run in order and the first that holds wins. isMiuiRom gives "miui6" on KitKat and
        // later and "miui" before that. Next come isFlyme4Rom and isSmartBarDevice, and "android"
        // is the default. A device that passes several checks reports only the first.
        boolean isMiui = isMiuiRom();
        if (isMiui && isKitKatOrLater()) {
            return "miui6";
        } else if (isMiui) {
            return "miui";
        } else if (isFlyme4Rom()) {
            return "flyme4";
        } else if (isSmartBarDevice()) {
            return "flyme";
        } else {
            return "android";
        }
    }

    private static boolean isMiuiRom() {
        BuildProperties prop = BuildProperties.getInstance();
        // A non-null value for any one of the three property keys counts as a match.
        return (prop.getProperty("ro.miui.ui.version.code", null) != null)
                || (prop.getProperty("ro.miui.ui.version.name", null) != null)
                || (prop.getProperty("ro.miui.internal.storage", null) != null);
    }

    private static boolean isFlyme4Rom() {
        // Requires isMeizuDevice and KitKat or later.
        return isMeizuDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    private static boolean isMeizuDevice() {
        return Build.MANUFACTURER.equalsIgnoreCase("Meizu");
    }

    public static boolean isOppoRom() {
        return BuildProperties.getInstance().getProperty("ro.build.version.opporom", null) != null;
    }

    public static boolean isVivoRom() {
        return BuildProperties.getInstance().getProperty("ro.vivo.os.version", null) != null;
    }

    private static boolean isSmartBarDevice() {
        try {
            // Uses reflection to look for a public hasSmartBar method on Build. getMethod throws
            // when the method is absent, which is caught and gives false. The method is only
            // looked up, never called.
            Method method = Build.class.getMethod("hasSmartBar");
            return (method != null);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds the user agent string sent to Rexxar
     *
     * @param context used to access other Context methods
     * @return user agent string that can be used as an User-Agent header in
     * HTTP request to Rexxar
     */
    public static String buildRexxarUserAgent(Context context, String initUA) {
        if (context == null) {
            return null;
        }

        // Starts from the caller's initUA, then adds the same base and platform parts as the API
        // agent, together with the Rexxar version.
        StringBuilder ua = new StringBuilder(initUA);
        ua.append(" ").append(getUserAgentBase(context));
        ua.append(" Rexxar/").append("1.2.151");
        if (isPhoneLayout(context)) {
            ua.append("  platform/mobile");
        } else {
            ua.append("  platform/AndroidPad");
        }
        ua.append(" 1.2.151");

        return ua.toString();
    }

    public static boolean isMainProcess(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        // Finds this process among the running ones by pid and compares its name with the package
        // name, which is the default main process name. A null list, or no entry for this pid,
        // counts as the main process.
        if (processInfos == null) {
            // optimistically assume main process
            return true;
        }
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid) {
                return TextUtils.equals(info.processName, mainProcessName);
            }
        }

        // optimistically assume main process
        return true;
    }

    public static boolean isToolsProcess(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            // optimistically assume main process
            return false;
        }
        String mainProcessName = context.getPackageName();
        // The tools process is named as the package name plus ":tools". Unlike isMainProcess, the
        // cases where the process cannot be found give false.
        String toolsProcessName = mainProcessName + ":tools";
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid) {
                return TextUtils.equals(toolsProcessName, info.processName);
            }
        }

        // optimistically assume main process
        return false;
    }

    @SuppressLint("NewApi")
    public static void clearCookies(final Context context) {
        // Runs the removal as a background task from TaskBuilder. On Lollipop and later, the
        // asynchronous removeAllCookies is followed by flush so the change reaches storage. Older
        // systems need a CookieSyncManager created and synced around the removal. Every failure is
        // caught and printed, so the caller learns nothing about the outcome.
        TaskBuilder.create(new Callable() {
            @SuppressWarnings("deprecation")
            @Override
            public Object call() {
                try {
                    if (BuildUtils.hasLollipop()) {
                        CookieManager cm = CookieManager.getInstance();
                        cm.removeAllCookies(null);
                        cm.flush();
                    } else {
                        CookieSyncManager syncManager = CookieSyncManager.createInstance(context);
                        syncManager.startSync();
                        CookieManager.getInstance().removeAllCookie();
                        CookieManager.getInstance().removeSessionCookie();
                        syncManager.stopSync();
                        syncManager.sync();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, null, context).start();
    }

    public static void ellipsizeActionBarTitle(Activity activity) {
        // Finds the platform action bar's title view by its system id name. When either the id or
        // the view is missing, nothing changes. Otherwise long titles lose their middle instead of
        // their end.
        int resId = Resources.getSystem()
                .getIdentifier("action_bar_title", "id", "android");

        if (resId > 0) {
            TextView titleView = (TextView) activity.findViewById(resId);
            if (titleView != null) {
                titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            }
        }
    }

    public static boolean isLastLineTruncated(TextView textView, String ellipsize) {
        Layout layout = textView.getLayout();
        if (layout == null) {
            return false;
        }
        // Compares where the last laid-out line starts with the text length minus the ellipsis
        // length. Example: for 100 characters and "..." the limit is 97, so a last line starting
        // at 98 returns true. Before layout, it returns false.
        int ellipsisLength = ellipsize.length();
        int totalLength = textView.getText().length();
        int maxEnd = totalLength - ellipsisLength;
        int lastLineStart = layout.getLineStart(layout.getLineCount() - 1);

        return lastLineStart > maxEnd;
    }

    /**
     * 设置光标颜色
     */
    public static void setCursorColor(EditText et, int color) {
        try {
            // Uses reflection to read TextView's private cursor drawable resource id. It loads
            // that drawable, tints it, and writes the same tinted drawable into both slots of the
            // cursor array. Any failure, such as a renamed field, is caught and the cursor keeps
            // its default color.
            Field fCursorDrawableRes =
                    TextView.class.getDeclaredField("mCursorDrawableRes");
            fCursorDrawableRes.setAccessible(true);
            int mCursorDrawableRes = fCursorDrawableRes.getInt(et);
            // A zero id means the cursor uses no drawable resource, so there is nothing to tint.
            if (mCursorDrawableRes <= 0) {
                return;
            }
            Resources resources = et.getContext().getResources();
            Drawable drawable = resources.getDrawable(mCursorDrawableRes);
            if (drawable == null) {
                return;
            }
            Drawable tintDrawable = tintDrawable(drawable, ColorStateList.valueOf(color));
            Drawable[] drawables = {tintDrawable, tintDrawable};
            // Before Jelly Bean the cursor array lives on TextView itself. From Jelly Bean on it
            // lives on the private Editor object held in mEditor.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                Field fCursorDrawable = TextView.class.getDeclaredField("mCursorDrawable");
                fCursorDrawable.setAccessible(true);
                fCursorDrawable.set(et, drawables);
            } else {
                Field fEditor = TextView.class.getDeclaredField("mEditor");
                fEditor.setAccessible(true);
                Object editor = fEditor.get(et);
                Field fCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
                fCursorDrawable.setAccessible(true);
                fCursorDrawable.set(editor, drawables);
            }
        } catch (Throwable ignored) {
            // ignored
        }
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        // DrawableCompat.wrap returns a drawable that accepts tint lists on every API level. The
        // tint is set on the wrapper, so callers must use the returned drawable, not the original.
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }

    public static int getNavigationBarHeight(Context context) {
        // A device with a permanent menu key or a hardware back key is taken to have no on-screen
        // bar and gets 0. Otherwise it reads the platform's navigation_bar_height dimension,
        // whether or not the bar is currently showing.
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        if (!hasMenuKey && !hasBackKey) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static boolean isSameUrlPath(String origin, String target) {
        if (origin == null || target == null) {
            return TextUtils.equals(origin, target);
        }

        // Ignores one trailing slash on each side, so "/a/b/" equals "/a/b" but "/a/b//" does not.
        // Two nulls are equal, and a null never equals a non-null.
        String url1 = (origin.length() > 0 && origin.charAt(origin.length() - 1) == '/' ?
                origin.substring(0, origin.length() - 1) : origin);
        String url2 = (target.length() > 0 && target.charAt(target.length() - 1) == '/' ?
                target.substring(0, target.length() - 1) : target);

        return TextUtils.equals(url1, url2);
    }
    
    /**
     * @return Returns the string representation of the hash algorithm using hexadecimal formatting.
     */
    public static String sha256Hex(String source) {
        // Hashes the UTF-8 bytes of the source and writes each byte as two lower-case hex digits,
        // so the result always has 64 characters. A null source throws.
        MessageDigest digest = getMessageDigest("SHA-256");
        char[] bytes = bytesToHex(digest.digest(getUtf8Bytes(source)), hexCharsLower);

        return new String(bytes);
    }

    private static MessageDigest getMessageDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException ex) {
            // Every Java platform must provide SHA-256. Wrapping the checked exception in an
            // unchecked one keeps callers free of a throws clause.
            throw new IllegalArgumentException(ex);
        }
    }

    private static char[] bytesToHex(byte[] bytes, char[] hexDigits) {
        int len = bytes.length;
        // The output is twice the input length, with the high nibble first. Example: the byte 0xAF
        // (-81 in Java) gives (0xAF & 0xF0) >>> 4 = 10 and 0xAF & 0x0F = 15, so 'a' then 'f'.
        // Masking before the shift keeps the sign bits out of the index.
        char[] out = new char[len << 1];

        for (int i = 0, j = 0; i < len; i++) {
            out[j++] = hexDigits[(bytes[i] & 0xF0) >>> 4];
            out[j++] = hexDigits[bytes[i] & 0x0F];
        }

        return out;
    }

    private static byte[] getUtf8Bytes(String string) {
        try {
            // UTF-8 is always supported, so the platform-default branch only satisfies the checked
            // exception.
            return string.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            return string.getBytes();
        }
    }

    /**
     * Removes the "/elessar" path prefix and appends the given suffix when the first path
     * segment is "elessar"; otherwise returns the url unchanged.
     */
    public static String stripElessarPrefix(String url, String path) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // Uri.parse runs again for each test. The chain stops at the first test that fails, so a
        // url with no path segments is returned unchanged.
        if (Uri.parse(url) != null && Uri.parse(url).getPathSegments() != null &&
                !Uri.parse(url).getPathSegments().isEmpty() &&
                TextUtils.equals(Uri.parse(url).getPathSegments().get(0), "elessar")) {
            return url.replace("/elessar", "") + path;
        } else {
            return url;
        }
    }

    public static void expandTouchArea(final View bigView, final int left,
                                       final int top, final int right, final int bottom) {
        ((View) bigView.getParent()).post(new Runnable() {
            @Override public void run() {
                Rect bounds = new Rect();
                bigView.setEnabled(true);
                bigView.getHitRect(bounds);

                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, bigView);

                if (View.class.isInstance(bigView.getParent())) {
                    ((View) bigView.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    public static String formatCount(int count) {
        // Examples: 9999 gives "9999". 12345 becomes 1.2345 under "#.0万" and gives "1.2万".
        // 150000000 gives "1.5亿". Floor rounding keeps a count from showing higher than it is, so
        // 19999 gives "1.9万", not "2.0万". Negative counts fall into the first branch and print as
        // digits.
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat();
            decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        }
        String replyCountText = "";
        if (count < tenThousand) {
            replyCountText = String.valueOf(count);
        } else if (count < hundredMillion) {
            decimalFormat.applyPattern("#.0万");
            replyCountText = decimalFormat.format((float)count / (float) tenThousand);
        } else {
            decimalFormat.applyPattern("#.0亿");
            replyCountText = decimalFormat.format((float)count / (float) hundredMillion);
        }
        return replyCountText;
    }

    public static boolean isSameUri(String uri1, String uri2) {
        // Either argument being null gives false, unlike isSameUrlPath, where two nulls are equal.
        if (uri1 == null || uri2 == null) {
            return false;
        }

        try {
            Uri u1 = Uri.parse(uri1);
            Uri u2 = Uri.parse(uri2);

            String scheme1 = u1.getScheme();
            String host1 = u1.getHost();

            String scheme2 = u2.getScheme();
            String host2 = u2.getHost();

            return TextUtils.equals(scheme1, scheme2)
                    && TextUtils.equals(host1, host2)
                    && isSameUrlPath(u1.getPath(), u2.getPath());
        } catch (Exception e) {
            return false;
        }
    }

    /***
     * 判断文本的最一后行是否被ellipsize，并尝试ellipsize，添加截断标志
     * @return true if ellipsized
     */
    public static boolean ellipsizeLastLine(TextView textView, int maxLine,
            boolean showMore, int moreColor, Drawable drawable) {
        // Does nothing before layout, or when the text already fits in maxLine lines.
        if (textView.getLayout() == null || textView.getLineCount() <= maxLine) {
            return false;
        }

        Layout l = textView.getLayout();
        int lastLineIndex = maxLine - 1;
        int start = l.getLineStart(lastLineIndex);
        int end = textView.getLayout().getLineEnd(lastLineIndex);

        String origin = textView.getText().toString();
        String lastLine = origin.substring(start, end);
        String ellipsize;
        if (showMore) {
            ellipsize = "... " + textView.getContext().getString(R.string.preview_more);
        } else {
            ellipsize = "...";
        }

        // check width sum of text, ellipsize, drawable.
        int drawableWidth = 0;
        if (drawable != null) {
            drawableWidth = drawable.getBounds().width();
        }
        // The last kept line, maxLine - 1, must fit together with the ellipsis inside the measured
        // width. That width is reduced by both paddings, a 5 dp margin, the drawable's bounds
        // width and the compound drawable padding.
        int availableWidth = textView.getMeasuredWidth() - textView.getPaddingLeft() -
                textView.getPaddingRight() - UIUtils.dp2px(textView.getContext(), 5) - drawableWidth -
                textView.getCompoundDrawablePadding();

        Rect rect = new Rect();
        textView.getPaint().getTextBounds(lastLine + ellipsize, 0, lastLine.length() +
                ellipsize.length(), rect);
        // Each pass drops one trailing character, trims spaces and measures again. The loop stops
        // when the line plus the ellipsis is narrower than the available width, or when the line
        // is empty.
        while (rect.width() >= availableWidth && lastLine.length() > 0) {
            int charLen = Math.max(lastLine.length() - 1, 0);
            lastLine = lastLine.substring(0, charLen).trim();
            textView.getPaint().getTextBounds(lastLine + ellipsize, 0, lastLine.length() +
                    ellipsize.length(), rect);
        }

        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Lines before maxLine - 1 are kept as laid out. The rebuilt text replaces the view's
        // content, so spans in the original text are dropped and later calls see the shortened
        // text.
        sb.append(origin.substring(0, start)).append(lastLine.trim()).append(ellipsize);

        if (showMore) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(moreColor);
            // With showMore, the color span covers the last two characters of the appended
            // ellipsis text.
            sb.setSpan(colorSpan, sb.length() - 2, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (drawable != null) {
            // A space is appended for the ImageSpan to draw over. The drawable's bounds must be
            // set beforehand, since the span sizes itself from them and the width check above used
            // them too.
            sb.append(" ");
            ImageSpan span  = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            sb.setSpan(span, sb.length() - 1, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(sb);

        return true;
    }

    public static void bindRating(RatingBar ratingView, Rating rating) {
        // only support 5 stars
        ratingView.setNumStars(5);
        // The bar is indicator-only, so the user cannot change it.
        ratingView.setIsIndicator(true);

        if (rating != null) {
            ratingView.setMax(rating.max);
            // Scales the rating to five stars as value × 5 / max. Example: 8 out of 10 gives 40 /
            // 10 = 4 stars. A null rating leaves whatever rating the bar already had.
            float ratingValue = rating.value * (float) ratingView.getNumStars();
            float maxValue = (float) rating.max;
            ratingView.setRating(ratingValue / maxValue);
        }
    }

    /***
     * 添加金额 span
     */
    public static SpannableStringBuilder applyPriceSpans(String text, ArrayList<CommentAtEntity> ats) {
        if (null == ats || 0 == ats.size() || TextUtils.isEmpty(text)) {
            return new SpannableStringBuilder(text);
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // Follows the same loop rules as applyAtSpans, with a PriceSpan in place of the link span.
        // Only the start and end of each entry are read.
        ssb.clearSpans();
        for (CommentAtEntity a : ats) {
            if (a.start >= 0 && a.end >= 0 && a.end >= a.start) {
                if (a.end <= ssb.length()) {
                    ssb.setSpan(new PriceSpan(), a.start, a.end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                break;
            }
        }
        return ssb;
    }


    /***
     * 拼广告点击地址
     */
    public static String buildAdClickUrl(String clickTrackingUrl, String downX, String downY,
                                                String cardWidth, String cardHeight) {
        // The null logging host means buildAdClickUrlWithLogging adds no logging parameters.
        return buildAdClickUrlWithLogging(clickTrackingUrl, downX, downY, cardWidth, cardHeight,
                null, null, null);
    }

    /***
     * 拼广告点击地址
     */
    public static String buildAdClickUrlWithLogging(String clickTrackingUrl, String downX,
                                                    String downY, String cardWidth,
                                                    String cardHeight,
                                                    String loggingUrlHost, String loggingAdId,
                                                    String loggingAdUnit) {

        Uri.parse(clickTrackingUrl);
        Uri.Builder builder = Uri.parse(clickTrackingUrl).buildUpon();


        // The parameters are appended after any query the tracking url already has. The up
        // coordinates repeat the down ones.
        builder.appendQueryParameter("down_x", downX)
               .appendQueryParameter("down_y", downY)
               .appendQueryParameter("up_x", downX)
               .appendQueryParameter("up_y", downY)
               .appendQueryParameter("card_width", cardWidth)
               .appendQueryParameter("card_height", cardHeight);

        // The three logging parameters are added together, and only when loggingUrlHost is
        // non-null. The ad id and unit are not checked themselves.
        if (loggingUrlHost != null) {
            builder.appendQueryParameter("start_logging_url_host", loggingUrlHost)
                    .appendQueryParameter("start_logging_ad_id", loggingAdId)
                    .appendQueryParameter("start_logging_ad_unit", loggingAdUnit);
        }

        return builder.build().toString();
    }

    public static String buildUgcStatsText(Context context, int commentsCount,
                                           int likesCount, int reshareCount) {
        StringBuilder builder = new StringBuilder();
        // Only positive counts appear, each formatted by formatCount and joined with " · ".
        // Example: 3 comments, 0 likes and 12000 reshares give the comments text, " · ", then the
        // reshares text with "1.2万". All zeros give an empty string.
        if (commentsCount > 0) {
            builder.append(context.getString(R.string.ugc_comments,
                    formatCount(commentsCount)));
        }
        if (likesCount > 0) {
            if (builder.length() > 0) {
                builder.append(" · ");
            }
            builder.append(context.getString(R.string.ugc_like,
                    formatCount(likesCount)));
        }

        if (reshareCount > 0) {
            if (builder.length() > 0) {
                builder.append(" · ");
            }
            builder.append(context.getString(R.string.ugc_reshares,
                    formatCount(reshareCount)));
        }

        return builder.toString();
    }

    public static void vibrate2() {
        try {
            // Before Oreo this is a plain 20 ms vibration. From Oreo on it is a 1 ms one-shot at
            // amplitude 1, the lowest non-zero strength. Any exception, such as one from a missing
            // vibrate permission, is printed and ignored.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Vibrator vibrator = (Vibrator) AppContext.getContext().getSystemService(
                        Context.VIBRATOR_SERVICE);
                vibrator.vibrate(20);
            } else {
                VibrationEffect effect = VibrationEffect.createOneShot(1, 1);
                if (effect != null) {
                    Vibrator vibrator = (Vibrator) AppContext.getContext().getSystemService(
                            Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(effect);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getWishStringRes(String ctype) {
        int wish;
        // Matches are exact and case-sensitive. tv and drama share the movie string. Null, empty
        // and unknown types get the generic add-to-wish string.
        if (TextUtils.isEmpty(ctype)) {
            wish = R.string.add_to_wish;
        } else if (TextUtils.equals(ctype, "movie")) {
            wish = R.string.wish_movie;
        } else if (TextUtils.equals(ctype, "tv")) {
            wish = R.string.wish_movie;
        } else if (TextUtils.equals(ctype, "music")) {
            wish = R.string.wish_music;
        } else if (TextUtils.equals(ctype, "book")) {
            wish = R.string.wish_book;
        } else if (TextUtils.equals(ctype, "event")) {
            wish = R.string.wish_event;
        } else if (TextUtils.equals(ctype, "drama")) {
            wish = R.string.wish_movie;
        } else if (TextUtils.equals(ctype, "game")) {
            wish = R.string.wish_game;
        } else if (TextUtils.equals(ctype, "app")) {
            wish = R.string.wish_app;
        } else {
            wish = R.string.add_to_wish;
        }

        return wish;
    }

    public static int getDoingStringRes(String ctype) {
        int doing;
        // Only null is checked first; an empty string falls through to the none string as well.
        // movie has no case here and also gets the none string.
        if (ctype == null) {
            doing = R.string.title_doing_none;
        } else if (TextUtils.equals(ctype, "book")) {
            doing = R.string.title_doing_book;
        } else if (TextUtils.equals(ctype, "tv")) {
            doing = R.string.title_doing_tv;
        } else if (TextUtils.equals(ctype, "music")) {
            doing = R.string.title_doing_music;
        } else if (TextUtils.equals(ctype, "game")) {
            doing = R.string.title_doing_game;
        } else {
            doing = R.string.title_doing_none;
        }

        return doing;
    }

    public static int getWishAddedStringRes(String ctype) {
        int wishAdd;
        // Uses the same type mapping as getWishStringRes, for the already-added message. tv and
        // drama share the movie text, and other types get the generic text.
        if (TextUtils.isEmpty(ctype)) {
            wishAdd = R.string.has_added_to_wish;
        } else if (TextUtils.equals(ctype, "movie")) {
            wishAdd = R.string.wish_added_movie;
        } else if (TextUtils.equals(ctype, "tv")) {
            wishAdd = R.string.wish_added_movie;
        } else if (TextUtils.equals(ctype, "music")) {
            wishAdd = R.string.wish_added_music;
        } else if (TextUtils.equals(ctype, "book")) {
            wishAdd = R.string.wish_added_book;
        } else if (TextUtils.equals(ctype, "event")) {
            wishAdd = R.string.wish_added_event;
        } else if (TextUtils.equals(ctype, "drama")) {
            wishAdd = R.string.wish_added_movie;
        } else if (TextUtils.equals(ctype, "game")) {
            wishAdd = R.string.wish_added_game;
        } else if (TextUtils.equals(ctype, "app")) {
            wishAdd = R.string.wish_added_app;
        } else {
            wishAdd = R.string.has_added_to_wish;
        }

        return wishAdd;
    }

    public static int getRatedTitleRes(String ctype) {
        int titleRes;
        // Movie, tv, empty and unknown types share the movie title. event has no case here and
        // gets it too, while drama has its own.
        if (TextUtils.isEmpty(ctype)) {
            titleRes = R.string.title_rated_movie;
        } else if (TextUtils.equals(ctype, "movie")) {
            titleRes = R.string.title_rated_movie;
        } else if (TextUtils.equals(ctype, "tv")) {
            titleRes = R.string.title_rated_movie;
        } else if (TextUtils.equals(ctype, "music")) {
            titleRes = R.string.title_rated_music;
        } else if (TextUtils.equals(ctype, "book")) {
            titleRes = R.string.title_rated_book;
        } else if (TextUtils.equals(ctype, "drama")) {
            titleRes = R.string.title_rated_drama;
        } else if (TextUtils.equals(ctype, "game")) {
            titleRes = R.string.title_rated_game;
        } else if (TextUtils.equals(ctype, "app")) {
            titleRes = R.string.title_rated_app;
        } else {
            titleRes = R.string.title_rated_movie;
        }

        return titleRes;
    }

    public static float getStatusGridItemWidth(Context context) {
        float padding = Res.getDimension(R.dimen.status_reshare_item_padding)
                + Res.getDimension(R.dimen.activity_horizontal_margin);
        float gap = Res.getDimension(R.dimen.status_view_image_grid_spacing);
        float width = UIUtils.getScreenWidth(context);
        // Computes (screen width - 2 × gap - 2 × padding) × 2/3 + gap. Example: width 1080,
        // padding 40 and gap 6 give (1080 - 12 - 80) × 2/3 + 6 ≈ 664.67.
        return (width - 2 * gap - 2 * padding) * 2.0f / 3.0f + gap;
    }

    public static int[] computeImageSize(int originWidth, int originHeight,
                                                float gridItemWidth, int limitW) {
        int[] size = new int[2];
        int width; // limit max width
        int height; // limit max height

        // The original dimensions only decide orientation. Landscape takes limitW wide at 16:9,
        // with the height computed in integers: 1000 gives 1000 / 16 = 62, then × 9 = 558.
        // Portrait takes two grid widths by three.
        if (originWidth > originHeight) {
            width = limitW;
            height = (limitW / 16) * 9;
        } else if (originHeight > originWidth) {
            width = (int) (gridItemWidth * 2);
            height = (int) (gridItemWidth * 3);
        } else {
            // The cast applies before doubling, so a grid width of 332.6 gives 332 × 2 = 664 for
            // both sides.
            width = (int) gridItemWidth * 2;
            height = width;
        }

        size[0] = width;
        size[1] = height;
        return size;
    }

    public static int parseColorOrDefault(String string, int color) {
        if (TextUtils.isEmpty(string)) {
            return color;
        }
        try {
            // A missing '#' is added, so "ff0000" parses as red. Null, empty or unparseable values
            // give the default color.
            if (!string.startsWith("#")) {
                string = "#" + string;
            }
            return Color.parseColor(string);
        } catch (IllegalArgumentException e) {
            return color;
        }
    }

    public static String formatDuration(long duration) {
        // Takes seconds. Hours appear only when non-zero and are not padded: 3725 gives "1:02:05"
        // and 125 gives "02:05".
        long second = duration % 60;
        long min = (duration / 60) % 60;
        long hr = duration / 3600;
        if (hr > 0) {
            return String.format("%1$d:%2$02d:%3$02d", hr, min, second);
        } else {
            return String.format("%1$02d:%2$02d", min, second);
        }
    }

    public static Point getRealScreenSize(Context context) {
        WindowManager wm =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        // From KitKat on, getRealSize includes system decorations such as the navigation bar.
        // Before that, getSize gives only the area available to the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }
        return point;
    }

    public static void enterImmersiveMode(Activity activity) {
        int newUiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Clears the fullscreen, hide-navigation and immersive flags so the system bars show
        // again, then makes the first content child fit system windows so its content sits inside
        // the bars.
        newUiOptions &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
        newUiOptions &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        newUiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        newUiOptions &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            newUiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE;
            newUiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
        ViewGroup contentView = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
        View view = contentView.getChildAt(0);
        if (null != view) {
            ViewCompat.setFitsSystemWindows(view, true);
            // requestApplyInsets makes the fitsSystemWindows change take effect now instead of at
            // the next inset dispatch. If the content frame has no child, the flag is left as it
            // was.
            ViewCompat.requestApplyInsets(view);
        }
    }

    public static void exitImmersiveMode(Activity activity) {
        ViewGroup contentView = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
        View view = contentView.getChildAt(0);
        if (null != view) {
            // Content stops fitting system windows first, then the bars are hidden with the layout
            // extended under them. On KitKat and later, sticky immersive lets a swipe show the
            // bars briefly without clearing these flags.
            ViewCompat.setFitsSystemWindows(view, false);
            ViewCompat.requestApplyInsets(view);
        }
        int newUiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();

        newUiOptions &= ~View.SYSTEM_UI_FLAG_LOW_PROFILE;
        newUiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        newUiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            newUiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE;
            newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);

        // On a notched screen, Pie and later lay the window out into the short-edge cutout.
        // Earlier versions are handled only when NotchUtils.isMiuiNotch holds.
        if (NotchUtils.hasNotch(activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Android P 以上处理刘海屏
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                activity.getWindow().setAttributes(lp);
            } else if (NotchUtils.isMiuiNotch(activity)) {
                NotchUtils.addExtraWindowFlags(activity);
            }
        }

    }

    /**
     * 避免颜色值不合法停止运行
     */
    public static int parseColorSafe(String colorString) {
        try {
            if(colorString.startsWith("#")) {
                return Color.parseColor(colorString);
            } else {
                return Color.parseColor("#" + colorString);
            }
        } catch (IllegalArgumentException | NullPointerException e) {
            // Like parseColorOrDefault, but the fallback is a fixed resource color, and a null
            // string is caught as the NullPointerException from startsWith.
            return Res.getColor(R.color.topic_hashtag_green);
        }
    }

    public static String buildPhotoFilterUrl(String sourcePhotoUrl, String url, String filterType) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(sourcePhotoUrl)) {
            return "";
        }
        // Keeps only the path of url and drops its scheme, host and query. It then adds
        // filter_type, plus target_photo_id taken from the last path segment of sourcePhotoUrl,
        // and puts the app's own scheme and host in front. Example: path "/photo/edit" with a
        // source ending in "/42" gives that prefix plus
        // "/photo/edit?filter_type=…&target_photo_id=42".
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        String photoId = Uri.parse(sourcePhotoUrl).getLastPathSegment();
        uri = Uri.parse(path).buildUpon()
                .appendQueryParameter("filter_type", filterType)
                .appendQueryParameter("target_photo_id", photoId)
                .build();
        return "douban://talderex.com" + uri.toString();
    }

    public static String buildGalleryUrl(String source, String sourceId) {
        StringBuilder builder = new StringBuilder();
        // Values are appended without encoding, so source and sourceId must already be URL-safe. A
        // null value becomes the text "null".
        builder.append("douban://talderex.com/gallery?photo_id=")
                .append(sourceId).append("&source=").append(source);
        return builder.toString();
    }

    public static float computeGridGap(float width, float padding, float paddingPx, int gridColumn) {
        // Computes (width - gridColumn × paddingPx - 2 × padding) / (gridColumn + 1). Example:
        // width 1080, padding 20, paddingPx 300 and 3 columns give (1080 - 900 - 40) / 4 = 35.
        return (width - gridColumn * paddingPx - 2 * padding) / (gridColumn + 1);
    }

    public static float computeGap(float width, float padding, int gridColumn) {
        // Example: width 1080, padding 20 and 3 columns give 1040 / 4 = 260.
        return (width - 2 * padding) / (gridColumn + 1);
    }

    public static String getFeedSourceName(int origin) {
        String feedSource;
        // Origin 6 maps to "feed_2nd", 1 maps to "feed", and any other value maps to "timeline".
        if (origin == 6) {
            feedSource = "feed_2nd";
        } else if (origin == 1) {
            feedSource = "feed";
        } else {
            feedSource = "timeline";
        }
        return feedSource;
    }
    /**
     * Whether the signed-in user has this id. (Added by base-core for VideoInfo.)
     */
    public static boolean isAuthor(String authorId) {
        String userId = com.talderex.frodo.baseproject.account.FrodoAccountManager.getInstance().getUserId();
        // Compares with getUserId instead of the User object, so an empty authorId is never the
        // author, even when no one is signed in.
        return !TextUtils.isEmpty(authorId) && TextUtils.equals(authorId, userId);
    }

    /**
     * The MD5 hex of the text, the sign of a request's value; an empty text has no sign and throws
     * IllegalArgumentException. (Added by base-core for BaseApi.unregisterDevice.)
     */
    public static String computeSign(String text) {
        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("nothing to sign");
        }
        return com.talderex.frodo.utils.Md5.md5(text);
    }

    /** Whether the device runs MIUI. (Added by base-core for MiuiLikeHelper.) */
    public static boolean isMiui() {
        return isMiuiRom();
    }
}
