/*
 * Maps web links to in-app screens, mostly by turning each link into a custom-scheme uri and
 * starting the matching activity. Each static UrlItem pairs a regex from getPattern with an
 * execute that matches the same regex against the whole url, reads ids from its capture groups
 * and, for most items, builds the target uri through SubjectUriBuilder.buildUri. getUrlItems hands
 * a fixed list of these shared items to the base class. findUrlItem first checks the path for a
 * video or image file suffix and returns a one-off item for those, and otherwise defers to the
 * base lookup.
 */
package com.talderex.frodo.subject.util.url;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.activity.VideoActivity;
import com.talderex.frodo.baseproject.image.ImageActivity;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.subject.activity.AuthorActivity;
import com.talderex.frodo.subject.activity.AuthorWorksActivity;
import com.talderex.frodo.subject.activity.BookAnnotationActivity;
import com.talderex.frodo.subject.activity.ElessarChannelActivity;
import com.talderex.frodo.subject.activity.ForumTopicActivity;
import com.talderex.frodo.subject.activity.MovieListActivity;
import com.talderex.frodo.subject.activity.MovieTrailerActivity;
import com.talderex.frodo.subject.activity.MovieVideoActivity;
import com.talderex.frodo.subject.activity.ReviewActivity;
import com.talderex.frodo.subject.activity.SubjectInterestsActivity;
import com.talderex.frodo.subject.activity.SubjectReviewsActivity;
import com.talderex.frodo.subject.activity.TagSubjectsActivity;
import com.talderex.frodo.subject.structure.activity.BaseSubjectActivity;
import com.talderex.frodo.subject.util.SubjectUriHelper;
import com.talderex.frodo.uri.UriBuilder;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.uri.UriHandler;
import com.talderex.frodo.uri.UrlHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubjectUrlHandler extends UrlHandler {
    static final String TAG = "SubjectUrlHandler";
    private static SubjectUriBuilder uriBuilder = new SubjectUriBuilder();

    /**
     * Stateless table from a numeric link-type code to a custom-scheme uri template; codes 4 and
     * 6, and any code not listed, fall to the default branch and yield null.
     */
    static final class SubjectUriBuilder extends UriBuilder {
        // Builds a douban:// uri for the given link type code.
        public static String buildUri(int type, String... params) {
            // Each branch reads only the params it formats: codes 1, 9 and 18 need two params, so
            // passing fewer throws ArrayIndexOutOfBoundsException, while extra params are ignored
            // by String.format. For example, code 1 with ("book", "123") gives a path of book/123,
            // and code 9 with the same params gives book/123/reviews.
            switch (type) {
                case 1: {
                    return String.format("douban://talderex.com/%1$s/%2$s",
                            params[0],
                            params[1]);
                }
                case 2: {
                    return String.format("douban://talderex.com/event/%1$s", params[0]);
                }
                case 3: {
                    return String.format("douban://talderex.com/note/%1$s", params[0]);
                }
                case 5: {
                    return String.format("douban://talderex.com/doulist/%1$s", params[0]);
                }
                case 7: {
                    return String.format("douban://talderex.com/doulist/item/%1$s", params[0]);
                }
                case 8: {
                    return String.format("douban://talderex.com/review/%1$s", params[0]);
                }
                case 9: {
                    return String.format("douban://talderex.com/%1$s/%2$s/reviews", params[0], params[1]);
                }
                case 10: {
                    return String.format("douban://talderex.com/photo_album/%1$s", params[0]);
                }
                case 11: {
                    return String.format("douban://talderex.com/photo/%1$s", params[0]);
                }
                case 12: {
                    return String.format("douban://talderex.com/movie/question/%1$s", params[0]);
                }
                case 13: {
                    return String.format("douban://talderex.com/drama/%1$s", params[0]);
                }
                case 14: {
                    return String.format("douban://talderex.com/forum_topic/%1$s", params[0]);
                }
                case 15: {
                    return String.format("douban://talderex.com/author/%1$s", params[0]);
                }

                case 16: {
                    return String.format("douban://talderex.com/subject/%1$s", params[0]);
                }
                case 17: {
                    return String.format("douban://talderex.com/channel/%1$s", params[0]);
                }
                case 18: {
                    return String.format("douban://talderex.com/%1$s/%2$s/interests", params[0], params[1]);
                }
                default:
                    return null;
            }
        }
    }

    /**
     * Handles subject pages on the movie, book and music hosts. Under full matching, a reviews or
     * interests path cannot match here, because only an optional slash and query string may follow
     * the numeric id.
     */
    static UriHandler.UrlItem subjectUrl = new UriHandler.UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("(http|https)://(movie|book|music).douban.com/subject/(\\d+)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uriStr, Intent intent, Intent chainIntent) {
            // The regex string appears twice, once in getPattern and once here, so any change to
            // one must be mirrored in the other or execute will silently do nothing.
            Matcher matcher = Pattern.compile("(http|https)://(movie|book|music).douban.com/subject/(\\d+)[/]?(\\?.*)?").matcher(uriStr);
            if (matcher.matches()) {
                String subjectType = matcher.group(2);
                String subjectId = matcher.group(3);
                // The host group becomes the type segment, so a book host with subject 123 opens
                // the uri built by code 1 with path book/123.
                BaseSubjectActivity.launchSubjectActivity(activity, uriBuilder.buildUri(1, subjectType, subjectId), intent, chainIntent);
            }
        }
    };

    /**
     * Mobile-host variant; the type segment sits in the path before /subject/ and also allows game
     * and mobileapp.
     */
    static UriHandler.UrlItem mobileSubjectUrl = new UriHandler.UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("(http|https)://m.douban.com/(movie|book|music|game|mobileapp)/subject/(\\d+)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uriStr, Intent intent, Intent chainIntent) {
            Matcher matcher = Pattern.compile("(http|https)://m.douban.com/(movie|book|music|game|mobileapp)/subject/(\\d+)[/]?(\\?.*)?").matcher(uriStr);
            if (matcher.matches()) {
                String subjectType = matcher.group(2);
                String subjectId = matcher.group(3);
                // Renames mobileapp to app so that, for example, /mobileapp/subject/7 gives path
                // app/7, the same form appGameUrl builds for app links.
                if (subjectType.equals("mobileapp")) {
                    subjectType = "app";
                }
                BaseSubjectActivity.launchSubjectActivity(activity, SubjectUriBuilder.buildUri(1, subjectType, subjectId), intent, chainIntent);
            }
        }

    };

    /**
     * Passes the raw url through without parsing it; the collection name may hold letters, digits
     * and underscores.
     */
    public static UriHandler.UrlItem subjectCollectionUrl = new UriHandler.UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("(http|https)://m.douban.com/subject_collection/(\\w+)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uriStr, Intent intent, Intent chainIntent) {
            MovieListActivity.start(activity, uriStr);
        }

    };

    /**
     * Only the numeric event id is read; for event 555 code 2 builds a path of event/555.
     */
    static UriHandler.UrlItem eventUrl = new UriHandler.UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("(http|https)://www.douban.com/event/(\\d+)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uriStr, Intent intent, Intent chainIntent) {
            Matcher matcher = Pattern.compile("(http|https)://www.douban.com/event/(\\d+)[/]?(\\?.*)?").matcher(uriStr);
            if (matcher.matches()) {
                String eventId = matcher.group(2);
                BaseSubjectActivity.launchSubjectActivity(activity, SubjectUriBuilder.buildUri(2, eventId), intent, chainIntent);
            }
        }
    };


    /**
     * Maps a drama location id to a drama uri through code 13, for example drama/42.
     */
    static UriHandler.UrlItem dramaLocationUrl = new UriHandler.UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("(http|https)://www.douban.com/location/drama/(\\d+)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uriStr, Intent intent, Intent chainIntent) {
            Matcher matcher = Pattern.compile("(http|https)://www.douban.com/location/drama/(\\d+)[/]?(\\?.*)?").matcher(uriStr);
            if (matcher.matches()) {
                String id = matcher.group(2);
                BaseSubjectActivity.launchSubjectActivity(activity, SubjectUriBuilder.buildUri(13, id), intent, chainIntent);
            }
        }
    };

    /**
     * Here the path's first segment is the type, so /game/9 builds the same two-part uri as a
     * subject link, with path game/9.
     */
    static UriHandler.UrlItem appGameUrl = new UriHandler.UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("(http|https)://www.douban.com/(app|game)/(\\d+)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uriStr, Intent intent, Intent chainIntent) {
            Matcher matcher = Pattern.compile("(http|https)://www.douban.com/(app|game)/(\\d+)[/]?(\\?.*)?").matcher(uriStr);
            if (matcher.matches()) {
                String subjectType = matcher.group(2);
                String subjectId = matcher.group(3);
                BaseSubjectActivity.launchSubjectActivity(activity, SubjectUriBuilder.buildUri(1, subjectType, subjectId), intent, chainIntent);
            }
        }
    };

    /**
     * The third group is the numeric id after /review/; the host type is matched but not used, and
     * the uri built by code 8 carries only that id. Only chainIntent is forwarded, not intent.
     */
    static UriHandler.UrlItem reviewUrl = new UriHandler.UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("(http|https)://(movie|book|music).douban.com/review/(\\d+)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uriStr, Intent intent, Intent chainIntent) {
            Matcher matcher = Pattern.compile("(http|https)://(movie|book|music).douban.com/review/(\\d+)[/]?(\\?.*)?").matcher(uriStr);
            if (matcher.matches()) {
                String subjectId = matcher.group(3);
                String reviewUri = SubjectUriBuilder.buildUri(8, subjectId);
                ReviewActivity.launchFromActivity(activity, reviewUri, chainIntent);
            }
        }
    };

    /**
     * Same handling as reviewUrl for the mobile host, where the type comes as a path segment
     * instead of a subdomain.
     */
    static UriHandler.UrlItem mobileReviewUrl = new UriHandler.UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("(http|https)://m.douban.com/(movie|book|music)/review/(\\d+)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uriStr, Intent intent, Intent chainIntent) {
            Matcher matcher = Pattern.compile("(http|https)://m.douban.com/(movie|book|music)/review/(\\d+)[/]?(\\?.*)?").matcher(uriStr);
            if (matcher.matches()) {
                String subjectId = matcher.group(3);
                String reviewUri = SubjectUriBuilder.buildUri(8, subjectId);
                ReviewActivity.launchFromActivity(activity, reviewUri, chainIntent);
            }
        }
    };

    static UriHandler.UrlItem subjectReviewsUrl = new UriHandler.UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("(http|https)://(movie|book|music).douban.com/subject/(\\d+)/reviews[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uriStr, Intent intent, Intent chainIntent) {
            Matcher matcher = Pattern.compile("(http|https)://(movie|book|music).douban.com/subject/(\\d+)/reviews[/]?(\\?.*)?").matcher(uriStr);
            if (matcher.matches()) {
                String subjectType = matcher.group(2);
                String subjectId = matcher.group(3);
                String reviewsUri = SubjectUriBuilder.buildUri(9, subjectType, subjectId);
                // Code 9 appends /reviews, which this replace removes, so the activity receives
                // the plain subject uri, for example book/123 rather than book/123/reviews.
                // Because the type and id groups can't contain that text, only the one trailing
                // occurrence is removed.
                reviewsUri = reviewsUri.replace("/reviews", "");
                SubjectReviewsActivity.start(activity, reviewsUri, chainIntent);
            }
        }
    };

    /**
     * Full matching keeps this pattern apart from subjectUrl and subjectReviewsUrl, since the
     * literal interests segment must follow the id.
     */
    static UriHandler.UrlItem interestsUrl = new UriHandler.UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("(http|https)://(movie|book|music).douban.com/subject/(\\d+)/interests[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uriStr, Intent intent, Intent chainIntent) {
            Matcher matcher = Pattern.compile("(http|https)://(movie|book|music).douban.com/subject/(\\d+)/interests[/]?(\\?.*)?").matcher(uriStr);
            if (matcher.matches()) {
                String subjectType = matcher.group(2);
                String subjectId = matcher.group(3);
                String uriString = SubjectUriBuilder.buildUri(18, subjectType, subjectId);
                // Strips the suffix that code 18 adds, leaving the same plain subject uri as code
                // 1 would build.
                uriString = uriString.replace("/interests", "");
                SubjectInterestsActivity.startWithIntent(activity, uriString, 0, chainIntent);
            }
        }
    };

    static UriHandler.UrlItem celebrityUrl = new UriHandler.UrlItem() {
        @Override
        public Pattern getPattern() {
            // Accepts www or movie hosts, and ids made of word characters rather than digits only.
            return Pattern.compile("(http|https)://(www|movie).douban.com/celebrity/(\\w+)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uriStr, Intent intent, Intent chainIntent) {
            Matcher matcher = Pattern.compile("(http|https)://(www|movie).douban.com/celebrity/(\\w+)[/]?(\\?.*)?").matcher(uriStr);
            if (matcher.matches()) {
                String subjectId = matcher.group(3);
                // Formats the celebrity uri inline instead of going through buildUri, and opens it
                // through the helper without the activity or intent.
                String celebrityUri = String.format("douban://talderex.com/celebrity/%1$s", subjectId);
                SubjectUriHelper.openPersonSubjectUri(celebrityUri, chainIntent);
            }
        }
    };

    static UriHandler.UrlItem seriesUrl = new UriHandler.UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("(http|https)://book.douban.com/series/(\\w+)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uriStr, Intent intent, Intent chainIntent) {
            // Series ids are matched as word characters; the resulting uri goes to Utils.openUri,
            // which receives neither the activity nor either intent.
            Matcher matcher = Pattern.compile("(http|https)://book.douban.com/series/(\\w+)[/]?(\\?.*)?").matcher(uriStr);
            if (matcher.matches()) {
                String seriesId = matcher.group(2);
                String seriesUri = String.format("douban://talderex.com/book_series/%1$s", seriesId);
                Utils.openUri(seriesUri);
            }
        }
    };

    static UriHandler.UrlItem annotationUrl = new UriHandler.UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("(http|https)://book.douban.com/annotation/(\\d+)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uriStr, Intent intent, Intent chainIntent) {
            Matcher matcher = Pattern.compile("(http|https)://book.douban.com/annotation/(\\d+)[/]?(\\?.*)?").matcher(uriStr);
            if (matcher.matches()) {
                String annotationId = matcher.group(2);
                String annotationUri = String.format("douban://talderex.com/annotation/%1$s", annotationId);
                // Unlike the review handlers, both intent and chainIntent are passed on here.
                BookAnnotationActivity.startWithChain(activity, annotationUri, intent, chainIntent);
            }
        }
    };

    /**
     * Mobile-host form of annotationUrl, producing the identical annotation uri.
     */
    static UriHandler.UrlItem mobileAnnotationUrl = new UriHandler.UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("(http|https)://m.douban.com/book/annotation/(\\d+)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uriStr, Intent intent, Intent chainIntent) {
            Matcher matcher = Pattern.compile("(http|https)://m.douban.com/book/annotation/(\\d+)[/]?(\\?.*)?").matcher(uriStr);
            if (matcher.matches()) {
                String annotationId = matcher.group(2);
                String annotationUri = String.format("douban://talderex.com/annotation/%1$s", annotationId);
                BookAnnotationActivity.startWithChain(activity, annotationUri, intent, chainIntent);
            }
        }
    };

    /**
     * Full matching requires the path to end at discussion, with only an optional slash and query
     * after it, so topic links fall to discussionTopicUrl instead.
     */
    static UriHandler.UrlItem discussionUrl = new UriHandler.UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("(http|https)://(www|book|movie|music).douban.com/(subject|event)/(\\d+)/discussion[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uriStr, Intent intent, Intent chainIntent) {
            Matcher matcher = Pattern.compile("(http|https)://(www|book|movie|music).douban.com/(subject|event)/(\\d+)/discussion[/]?(\\?.*)?").matcher(uriStr);
            if (matcher.matches()) {
                // For event links the path segment stays "event" whatever the host. For subject
                // links the host group becomes the segment, while the www host keeps "subject".
                String type = matcher.group(3);
                if (TextUtils.equals(type, "event")) {
                    type = "event";
                } else if (!TextUtils.equals(matcher.group(2), "www")) {
                    type = matcher.group(2);
                }
                // The fourth group is the numeric id; the episode defaults to 0 when the link has
                // no ep_num query parameter or it is empty.
                String subjectId = matcher.group(4);
                int episode = 0;
                String episodeNumber = Uri.parse(uriStr).getQueryParameter("ep_num");
                if (!TextUtils.isEmpty(episodeNumber)) {
                    // The value goes through Integer.parseInt, so ep_num must be decimal digits
                    // within int range.
                    episode = Integer.parseInt(episodeNumber);
                }
                // For example, a book host with /subject/42/discussion?ep_num=3 gives path book/42
                // with query episode=3 and fragment forum. A www host gives subject/42 with
                // episode=0 when no ep_num is present.
                String uriString = String.format("douban://talderex.com/%1$s/%2$s", type, subjectId);
                Uri uri = Uri.parse(uriString);
                uri = uri.buildUpon().appendQueryParameter("episode", String.valueOf(episode)).fragment("forum").build();
                uriString = uri.toString();
                // Instead of starting an activity directly, the built uri is dispatched again
                // through the uri handlers so that whichever handler owns that scheme uri opens
                // it.
                UriDispatcher.openByUriHandlers(activity, uriString);
            }
        }
    };

    /**
     * Full matching excludes the works sub-path, which authorWorksUrl handles; code 15 builds
     * author/ID, and no intents are forwarded.
     */
    static UriHandler.UrlItem authorUrl = new UriHandler.UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("(http|https)://book.douban.com/author/(\\d+)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uriStr, Intent intent, Intent chainIntent) {
            Matcher matcher = Pattern.compile("(http|https)://book.douban.com/author/(\\d+)[/]?(\\?.*)?").matcher(uriStr);
            if (matcher.matches()) {
                String id = matcher.group(2);
                AuthorActivity.start(activity, SubjectUriBuilder.buildUri(15, id));
            }
        }
    };

    static UriHandler.UrlItem authorWorksUrl = new UriHandler.UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("(http|https)://book.douban.com/author/(\\d+)/works[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uriStr, Intent intent, Intent chainIntent) {
            Matcher matcher = Pattern.compile("(http|https)://book.douban.com/author/(\\d+)/works[/]?(\\?.*)?").matcher(uriStr);
            if (matcher.matches()) {
                String authorId = matcher.group(2);
                // Receives the bare numeric author id, not a built uri.
                AuthorWorksActivity.start(activity, authorId);
            }
        }
    };

    static UriHandler.UrlItem discussionTopicUrl = new UriHandler.UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("(http|https)://(www|book|movie|music).douban.com/(subject|event)/(\\d+)/discussion/(\\d+)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uriStr, Intent intent, Intent chainIntent) {
            Matcher matcher = Pattern.compile("(http|https)://(www|book|movie|music).douban.com/(subject|event)/(\\d+)/discussion/(\\d+)[/]?(\\?.*)?").matcher(uriStr);

            if (matcher.matches()) {
                // Only the topic id in the fifth group is used; the host, the subject or event
                // type and the parent id are matched but ignored, and code 14 builds
                // forum_topic/ID.
                String topicId = matcher.group(5);
                ForumTopicActivity.launch(activity, SubjectUriBuilder.buildUri(14, topicId));
            }
        }
    };

    public static UriHandler.UrlItem videoUrl = new UriHandler.UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("(http|https)://(movie|www|m).douban.com/(\\d+)/video[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uriStr, Intent intent, Intent chainIntent) {
            // Forwards the raw url together with both intents; no ids are extracted here.
            MovieVideoActivity.launchWithIntents(activity, uriStr, intent, chainIntent);
        }
    };

    static UriHandler.UrlItem trailerUrl = new UriHandler.UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("(http|https)://douban.com/movie/(\\d+)/trailer?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uriStr, Intent intent, Intent chainIntent) {
            // Forwards the raw url with the fixed string comments and both intents.
            MovieTrailerActivity.launchWithIntents(activity, uriStr, "comments"
                    , intent, chainIntent);
        }
    };

    static UriHandler.UrlItem tagUrl = new UriHandler.UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("(http|https)://movie.talderex.com/tag.*");
        }

        @Override
        public void execute(Activity activity, String uriStr, Intent intent, Intent chainIntent) {
            // Reads the tags value by plain string splitting: the text after the first tags= and
            // up to the next ampersand. For example, tag?tags=sci&sort=1 gives sci. The value is
            // not URL-decoded before being appended.
            String tag = "";
            String[] tagSplit = uriStr.split("tags=");

            if (tagSplit.length >= 2) {
                if (tagSplit[1].contains("&")) {
                    tag = tagSplit[1].split("&")[0];
                } else {
                    tag = tagSplit[1];
                }
            }
            // With no tags value, or an empty one such as tags=&x, the bare tag uri without a q
            // parameter is opened.
            if (!TextUtils.isEmpty(tag)) {
                tag = "douban://talderex.com/movie/tag?q=" + tag;
            } else {
                tag = "douban://talderex.com/movie/tag";
            }

            TagSubjectsActivity.launch(activity, tag, chainIntent);
        }
    };

    static UriHandler.UrlItem subjectWebUrl = new UriHandler.UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("(http|https)://(www|m).douban.com/subject/(\\d+)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uriStr, Intent intent, Intent chainIntent) {
            Matcher matcher = Pattern.compile("(http|https)://(www|m).douban.com/subject/(\\d+)[/]?(\\?.*)?").matcher(uriStr);
            if (matcher.matches()) {
                String subjectId = matcher.group(3);
                SubjectUriHelper.openSubjectUri(SubjectUriBuilder.buildUri(16, subjectId), chainIntent);
            }
        }
    };

    static UriHandler.UrlItem channelUrl = new UriHandler.UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("(http|https)://www.douban.com/channel/(\\d+)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uriStr, Intent intent, Intent chainIntent) {
            Matcher matcher = Pattern.compile("(http|https)://www.douban.com/channel/(\\d+)[/]?(\\?.*)?").matcher(uriStr);
            if (matcher.matches()) {
                String channelId = matcher.group(2);
                ElessarChannelActivity.launch(activity, SubjectUriBuilder.buildUri(17, channelId), chainIntent);
            }
        }
    };


    /**
     * Builds a new list on each call from the shared static items; the order here is the order in
     * which the base class receives them.
     */
    @Override
    public List<UriHandler.UrlItem> getUrlItems() {
        List<UriHandler.UrlItem> urlItems = new ArrayList<>();
        urlItems.add(subjectUrl);
        urlItems.add(mobileSubjectUrl);
        urlItems.add(eventUrl);
        urlItems.add(dramaLocationUrl);
        urlItems.add(appGameUrl);
        urlItems.add(subjectCollectionUrl);
        urlItems.add(reviewUrl);
        urlItems.add(seriesUrl);
        urlItems.add(annotationUrl);
        urlItems.add(mobileAnnotationUrl);
        urlItems.add(mobileReviewUrl);
        urlItems.add(tagUrl);
        urlItems.add(interestsUrl);
        urlItems.add(subjectReviewsUrl);
        urlItems.add(celebrityUrl);
        urlItems.add(discussionTopicUrl);
        urlItems.add(discussionUrl);
        urlItems.add(authorUrl);
        urlItems.add(authorWorksUrl);
        urlItems.add(trailerUrl);
        urlItems.add(subjectWebUrl);
        urlItems.add(channelUrl);
        return urlItems;
    }

    @Override
    public UriHandler.UrlItem findUrlItem(Activity activity, String url) {
        // Only the path is examined, so a query string or fragment does not change which branch is
        // taken; the suffix comparisons are case-sensitive.
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (!TextUtils.isEmpty(path)) {
            // For example, a link whose path ends in clip.mp4 opens the video activity with the
            // full url string.
            if (path.endsWith(".mp4")) {
                // A fresh anonymous item is returned on each call, and its null pattern means it
                // is only reached through this method, not by regex matching.
                return new UriHandler.UrlItem() {
                    @Override
                    public void execute(Activity activity, String uriStr, Intent intent, Intent chainIntent) {
                        VideoActivity.launch(activity, uriStr);
                    }

                    @Override
                    public Pattern getPattern() {
                        return null;
                    }
                };
            } else if (path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith("jpeg") || path.endsWith("JPG") || path.endsWith("PNG")) {
                // A path such as /a/b.png, even with ?w=1 after it, takes this branch and opens
                // the image viewer with the full url.
                return new UriHandler.UrlItem() {
                    @Override
                    public void execute(Activity activity, String uriStr, Intent intent, Intent chainIntent) {
                        ImageActivity.startByUrl(activity, uriStr);
                    }

                    @Override
                    public Pattern getPattern() {
                        return null;
                    }
                };
            }
        }

        // Any other url, including one with an empty path, goes to the base class lookup, which
        // presumably matches it against the items returned by getUrlItems.
        return super.findUrlItem(activity, url);
    }
}
