/*
 * Static helpers for subject detail screens, sharing no state. They open a subject's cover in an
 * image viewer, build info and subtitle text by switching on the subject's type string, and
 * resolve theme attributes with fallbacks. They also build a divider view and a review count
 * summary, and launch whichever activity SubjectUtils maps a subject URI to. Each method takes its
 * context or activity as an argument. openCoverImage casts its context to Activity in every branch
 * that opens a viewer, so callers must pass an Activity-backed context.
 */
package com.talderex.frodo.subject.structure;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talderex.frodo.baseproject.image.ImageActivity;
import com.talderex.frodo.baseproject.image.SociableImageActivity;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.PhotoBrowserItem;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.image.MovieCoverSocialPolicy;
import com.talderex.frodo.subject.model.game.Game;
import com.talderex.frodo.subject.model.subject.App;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.model.subject.Drama;
import com.talderex.frodo.subject.model.subject.Event;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.model.subject.Music;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.subject.structure.activity.BookActivity;
import com.talderex.frodo.subject.util.SubjectStrUtils;
import com.talderex.frodo.subject.util.SubjectUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class SubjectInfoUtils {

    /**
     * Returns before tracking when getCoverUrl() is empty, so a subject with no cover records no
     * click. The Movie check uses the class and comes first, so a Movie whose type is "tv" still
     * takes the movie branch. Music opens getCoverUrl(), and app and game types open picture.large
     * with its animated flag. Any other type also opens getCoverUrl().
     */
    public static void openCoverImage(LegacySubject subject, Context context) {
        String coverUrl = subject.getCoverUrl();
        String type = subject.type;
        if (TextUtils.isEmpty(coverUrl)) {
            return;
        }
        Tracker.trackEvent(context, "click_cover", null);
        if (subject instanceof Movie) {
            Movie movie = (Movie) subject;
            // With no cover Photo the social viewer has nothing to show, so picture.large is
            // opened instead. If picture is also null, nothing opens, though the click was already
            // tracked.
            if (movie.cover == null) {
                if (movie.picture != null) {
                    ImageActivity.startByUrl((Activity) context, movie.picture.large);
                }
                return;
            }
            // The viewer takes a list, so the single cover is wrapped in one; cover.position is
            // passed along with it.
            ArrayList<Photo> photos = new ArrayList<>();
            photos.add(movie.cover);
            SociableImageActivity.launchPhotos((Activity) context, photos, new MovieCoverSocialPolicy(movie), movie.cover.position);
        } else if (subject instanceof Music) {
            PhotoBrowserItem item = PhotoBrowserItem.build(coverUrl);
            ImageActivity.startWithItem((Activity) context, item);
        } else if (TextUtils.equals(type, "app") || TextUtils.equals(type, "game")) {
            // picture.large is checked on its own because this branch opens it rather than
            // coverUrl.
            if (subject.picture == null || TextUtils.isEmpty(subject.picture.large)) {
                return;
            }
            PhotoBrowserItem item = PhotoBrowserItem.build(subject.picture.large, subject.picture.isAnimated, "");
            ImageActivity.startWithItem((Activity) context, item);
        } else {
            PhotoBrowserItem item = PhotoBrowserItem.build(coverUrl);
            ImageActivity.startWithItem((Activity) context, item);
        }
    }

    /**
     * Switches on the type string and casts to the matching model; "tv" subjects are cast to
     * Movie. The type string must agree with the subject's class, or the cast throws
     * ClassCastException. A type outside the eight listed returns null.
     */
    public static String getSubjectInfo(Subject subject) {
        if (TextUtils.equals("event", subject.type)) {
            String eventCountText = SubjectStrUtils.eventCountText((Event) subject);
            // The invite note is added, after a space, only when an invitation is needed and not
            // yet held.
            if (((Event) subject).needInvite && !((Event) subject).hasInvited) {
                eventCountText += " " + Res.getStringById(R.string.message_need_invite);
            }
            return eventCountText;
        } else if (TextUtils.equals("movie", subject.type)) {
            return SubjectStrUtils.movieInfo((Movie) subject);
        } else if (TextUtils.equals("drama", subject.type)) {
            return SubjectStrUtils.dramaInfo((Drama) subject);
        } else if (TextUtils.equals("book", subject.type)) {
            return SubjectStrUtils.bookSummary((Book) subject);
        } else if (TextUtils.equals("music", subject.type)) {
            return SubjectStrUtils.musicInfo((Music) subject);
        } else if (TextUtils.equals("tv", subject.type)) {
            return SubjectStrUtils.tvInfo((Movie) subject);
        } else if (TextUtils.equals("app", subject.type)) {
            return SubjectStrUtils.appInfo((App) subject);
        } else if (TextUtils.equals("game", subject.type)) {
            return SubjectStrUtils.gameInfo((Game) subject);
        }
        return null;
    }

    /**
     * For movie and tv, builds originalTitle followed by the year in parentheses. Title "Title"
     * and year "1979" give "Title (1979)". An empty title gives "(1979)" with no leading space,
     * and both empty give "" rather than null. Books return their first subtitle, apps their
     * device, and games a newline followed by the joined platform names in parentheses. Other
     * types, or missing data, return null.
     */
    public static String getSubjectSubtitle(Subject subject) {
        if (TextUtils.equals("movie", subject.type) || TextUtils.equals("tv", subject.type)) {
            StringBuilder builder = new StringBuilder();
            Movie movie = (Movie) subject;
            if (!TextUtils.isEmpty(movie.originalTitle)) {
                builder.append(movie.originalTitle);
            }
            if (!TextUtils.isEmpty(movie.year)) {
                if (TextUtils.isEmpty(builder.toString())) {
                    builder.append("(" + movie.year + ")");
                } else {
                    builder.append(" (" + movie.year + ")");
                }
            }
            return builder.toString();
        } else if (TextUtils.equals("book", subject.type)) {
            Book book = (Book) subject;
            if (book.subtitle != null && book.subtitle.size() > 0) {
                return book.subtitle.get(0);
            }
        } else if (TextUtils.equals("app", subject.type)) {
            App app = (App) subject;
            if (!TextUtils.isEmpty(app.device)) {
                return app.device;
            }
        } else if (TextUtils.equals("game", subject.type)) {
            Game game = (Game) subject;
            if (game.platforms != null && game.platforms.size() > 0) {
                // The result starts with a newline, so the platform list sits on a line of its
                // own.
                return "\n(" + Utils.joinPlatformNames(game.platforms) + ")";
            }
        }
        return null;
    }

    /**
     * Resolves with resolveReferences true and returns typedValue.data, which is a color only when
     * the attribute resolves to one. A missing attribute makes resolveAttribute return false
     * without throwing, so 0 comes back. The gray fallback applies only when something throws.
     */
    public static int getThemeColor(Context context, int id) {
        try {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(id, typedValue, true);
            return typedValue.data;
        } catch (Exception e) {
            return context.getResources().getColor(R.color.douban_gray);
        }
    }

    /**
     * Returns the resource id the attribute refers to, or 0 when it is missing, is a plain value,
     * or resolution throws. 0 is never a valid resource id, which is what loadInfoBackground tests
     * for.
     */
    public static int getThemeResourceId(Context context, int id) {
        try {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(id, typedValue, true);
            return typedValue.resourceId;
        } catch (Exception e) {
            return 0;
        }
    }

    public static void loadInfoBackground(String imageUri, ImageView iv) {
        int defaultResId = getThemeResourceId(iv.getContext(), R.attr.info_bg_image);
        // A positive id means the theme supplies a background resource, which serves as both
        // placeholder and error image; otherwise the URI loads with neither.
        if (defaultResId > 0) {
            ImageLoaderManager
                    .load(imageUri)
                    .placeholder(defaultResId)
                    .error(defaultResId)
                    .into(iv, null);
        } else {
            ImageLoaderManager
                    .load(imageUri)
                    .into(iv, null);
        }
    }

    /**
     * The opaque constant shares its red, green and blue channels with
     * getBackgroundColorWithAlpha, so the two must change together.
     */
    public static int getBackgroundColor() {
        return 0xfff0f5fa;
    }

    /**
     * alpha runs from 0 (transparent) to 255 (opaque); the red, green and blue channels match
     * getBackgroundColor.
     */
    public static int getBackgroundColorWithAlpha(int alpha) {
        return Color.argb(alpha, 0xf0, 0xf5, 0xfa);
    }

    public static View createDividerView(Context context) {
        int color = getThemeColor(context, R.attr.info_color_divider);
        // An ImageView is used rather than a plain View because it draws its drawable inside its
        // padding. The FIT_XY ColorDrawable therefore forms a line inset by subject_common_padding
        // on each side, while the view itself spans the parent's width.
        View divider = new ImageView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                UIUtils.dpToPx(context, 0.5f));
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.subject_common_padding);
        divider.setPadding(padding, 0, padding, 0);
        divider.setLayoutParams(lp);
        ((ImageView) divider).setScaleType(ImageView.ScaleType.FIT_XY);
        ((ImageView) divider).setImageDrawable(new ColorDrawable(color));
        return divider;
    }

    /**
     * Joins only the positive counts, each passed through formatCount into its string resource.
     * Comments 3, likes 0 and shares 2 give the comment text, " · ", then the reshare text. All
     * counts at zero give an empty string.
     */
    public static String buildReviewSummary(Context context, int comments, int likes, int shares) {
        StringBuilder builder = new StringBuilder();
        if (comments > 0) {
            builder.append(context.getString(R.string.item_review_comments,
                    com.talderex.frodo.baseproject.util.Utils.formatCount(comments)));
        }

        if (likes > 0) {
            // The separator goes in only after an earlier part, so the result never starts with
            // one.
            if (builder.length() > 0) {
                builder.append(" · ");
            }
            builder.append(context.getString(R.string.item_review_like,
                    com.talderex.frodo.baseproject.util.Utils.formatCount(likes)));
        }

        if (shares > 0) {
            if (builder.length() > 0) {
                builder.append(" · ");
            }
            builder.append(context.getString(R.string.item_review_reshare,
                    com.talderex.frodo.baseproject.util.Utils.formatCount(shares)));
        }
        return builder.toString();
    }

    /**
     * View contexts may be wrappers such as a ContextThemeWrapper, so base contexts are unwrapped
     * until an Activity appears. Returns null when the chain ends in a context that is not a
     * ContextWrapper.
     */
    public static Activity findActivity(View view) {
        // 尝试获取 view 中的 Activity
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Logs and returns when SubjectUtils has no activity for the URI. A supplied intent is
     * retargeted with setClass, so its existing extras are kept. The full URI goes into both
     * "page_uri" and "uri". "boolean" is true only when the show_review query parameter is exactly
     * "1".
     */
    public static void startSubjectActivity(Activity activity, String uri, Intent intent) {
        Class<? extends Activity> belongActivity = SubjectUtils.getActivityClass(uri);
        if (belongActivity == null) {
            LogUtils.errorMessage("cannot get activity class from subject uri = " + uri);
            return;
        }

        boolean showReview = TextUtils.equals(Uri.parse(uri).getQueryParameter(
                "show_review"), "1");
        if (intent == null) {
            intent = new Intent(activity, belongActivity);
        } else {
            intent.setClass(activity, belongActivity);
        }
        intent.putExtra("page_uri", uri);
        intent.putExtra("uri", uri);
        intent.putExtra("boolean", showReview);
        activity.startActivityForResult(intent, 103);
    }

    /**
     * Starts without a result and shortens book URIs; "page_uri" always keeps the URI as given.
     */
    public static void startSubjectActivities(Activity activity, String uri, Intent intent, Intent origin) {
        Class<? extends Activity> belongActivity = SubjectUtils.getActivityClass(uri);
        if (belongActivity == null) {
            LogUtils.errorMessage("cannot get activity class from subject uri = " + uri);
            return;
        }

        if (intent == null) {
            intent = new Intent(activity, belongActivity);
        } else {
            intent.setClass(activity, belongActivity);
        }

        Uri u = Uri.parse(uri);
        List<String> paths = u.getPathSegments();
        // For a BookActivity URI with more than two path segments, "uri" keeps only the scheme,
        // authority and first two segments. The fragment "annotation" is added when any segment is
        // "annotations", so a path /book/123/annotations becomes /book/123#annotation. The query
        // and the "boolean" extra are dropped in this branch.
        if (paths.size() > 2 && belongActivity == BookActivity.class) {
            String fragmentTag = null;
            if (paths.contains("annotations")) {
                fragmentTag = "annotation";
            }
            Uri.Builder builder = new Uri.Builder()
                    .scheme(u.getScheme())
                    .authority(u.getAuthority())
                    .appendPath(paths.get(0))
                    .appendPath(paths.get(1));
            if (fragmentTag != null) {
                builder.fragment(fragmentTag);
            }
            String simpleUri = builder.toString();
            intent.putExtra("uri", simpleUri);
        } else {
            boolean showReview = TextUtils.equals(u.getQueryParameter(
                    "show_review"), "1");
            intent.putExtra("uri", uri);
            intent.putExtra("boolean", showReview);
        }
        intent.putExtra("page_uri", uri);
        // With an origin intent, both intents are started as one stack: origin sits beneath the
        // subject screen, so Back returns to it.
        if (origin == null) {
            activity.startActivity(intent);
        } else {
            Intent[] intents = new Intent[2];
            intents[0] = origin;
            intents[1] = intent;
            activity.startActivities(intents);
        }
    }
}
