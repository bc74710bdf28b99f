/*
 * Routes in-app links to screens: each anonymous UrlItem pairs a regular expression built from the
 * scheme field with an execute method that pulls ids, query parameters or a fragment out of the
 * matched URI, then starts an activity, posts a bus event, drives the audio player or opens a web
 * page. getUrlItems gathers these routes into a fresh list, keeping narrower patterns ahead of
 * broader ones that would also match their URIs. The static PageFlowStats.currentUri is the one
 * piece of outside state read here: the subject, review and channel routes compare its path with
 * the link's path, and on a match they post a bus event carrying the URI instead of opening a
 * second copy of the same page.
 */
package com.talderex.frodo.subject.util.url;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.activity.PhotosActivity;
import com.talderex.frodo.baseproject.activity.WebActivity;
import com.talderex.frodo.baseproject.image.SociableImageActivity;
import com.talderex.frodo.baseproject.location.CityListActivity;
import com.talderex.frodo.baseproject.rexxar.widget.menu.ShareMenu;
import com.talderex.frodo.baseproject.toolbox.PageFlowStats;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.media.AudioPlayerManager;
import com.talderex.frodo.fangorns.media.model.Media;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.WrapperShareData;
import com.talderex.frodo.fangorns.pay.admire.AdmireActivity;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectConstants;
import com.talderex.frodo.subject.activity.AuthorActivity;
import com.talderex.frodo.subject.activity.AuthorWorksActivity;
import com.talderex.frodo.subject.activity.BookAnnotationActivity;
import com.talderex.frodo.subject.activity.BookDoubanVendorActivity;
import com.talderex.frodo.subject.activity.DoubanReadDialogActivity;
import com.talderex.frodo.subject.activity.ElessarChannelActivity;
import com.talderex.frodo.subject.activity.ElessarChannelTopicsActivity;
import com.talderex.frodo.subject.activity.ElessarCoversActivity;
import com.talderex.frodo.subject.activity.ElessarSubjectActivity;
import com.talderex.frodo.subject.activity.ElessarWorksActivity;
import com.talderex.frodo.subject.activity.ForumTopicActivity;
import com.talderex.frodo.subject.activity.MovieListActivity;
import com.talderex.frodo.subject.activity.MovieTrailerActivity;
import com.talderex.frodo.subject.activity.MovieVideoActivity;
import com.talderex.frodo.subject.activity.ReviewActivity;
import com.talderex.frodo.subject.activity.ShareCardActivity;
import com.talderex.frodo.subject.activity.SubjectInterestsActivity;
import com.talderex.frodo.subject.activity.SubjectPhotosActivity;
import com.talderex.frodo.subject.activity.SubjectRankListActivity;
import com.talderex.frodo.subject.activity.SubjectRecentHotActivity;
import com.talderex.frodo.subject.activity.SubjectRecommendListActivity;
import com.talderex.frodo.subject.activity.SubjectReviewsActivity;
import com.talderex.frodo.subject.activity.SubjectRexxarActivity;
import com.talderex.frodo.subject.activity.SubjectVendorActivity;
import com.talderex.frodo.subject.activity.SubjectVerifyReviewsActivity;
import com.talderex.frodo.subject.activity.SubjectWishManageTabActivity;
import com.talderex.frodo.subject.activity.TagSubjectsActivity;
import com.talderex.frodo.subject.activity.TvSoonActivity;
import com.talderex.frodo.subject.activity.TvUpdatesActivity;
import com.talderex.frodo.subject.activity.TvUpdatesMineActivity;
import com.talderex.frodo.subject.image.ChannelPhotoSocialPolicy;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.subject.topic.AddReviewTopicActivity;
import com.talderex.frodo.subject.util.CeremonyUriHelper;
import com.talderex.frodo.subject.util.SubjectMockUtils;
import com.talderex.frodo.subject.util.SubjectUriHelper;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.uri.UriHandler;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.frodo.utils.LogUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Supplies the route table to the UriHandler base class; each getPattern call compiles a new
 * Pattern, so the execute methods that call getPattern().matcher(uri) compile it again rather than
 * reusing a cached one.
 */
public class SubjectUriHandler extends UriHandler {

    /**
     * Scheme prefix concatenated into every pattern that uses it and into the book URI rebuilt in
     * bookOtherVendors; since it is a non-final static, patterns compiled after a change would use
     * the new value.
     */
    private static String scheme = "douban";

    /**
     * Catch-all subject route for eight subject types; the optional slash followed by (.*)?
     * accepts any tail, so a URI such as movie/42/photos also matches here, which is why this item
     * is added to the list last.
     */
    public static UrlItem subjectItem = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile(scheme + "://talderex.com/(movie|tv|book|music|event|game|app|drama)/(\\d+)[/]?(.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            // An empty current URI means no page is recorded, so the subject is always opened
            // fresh through the else branch below.
            String currentUrl = PageFlowStats.currentUri;
            if (!TextUtils.isEmpty(currentUrl)) {
                // movie 与 tv 互换后的 uri，也视为同一条目
                String anotherUri = null;
                // Builds the twin URI with the type swapped; contains("tv") is tested first, and
                // replace swaps every occurrence, e.g. tv/123/ becomes movie/123/.
                if (uri.contains("tv")) {
                    anotherUri = uri.replace("tv", "movie");
                } else if (uri.contains("movie")) {
                    anotherUri = uri.replace("movie", "tv");
                }

                // Only the paths are compared, ignoring query, fragment and one trailing slash, so
                // movie/123/?from=x and movie/123 count as the same page; a match posts event 5175
                // with the link in the "uri" key instead of launching anything.
                if (isSamePath(Uri.parse(currentUrl).getPath(), Uri.parse(uri).getPath())) {
                    Bundle args = new Bundle();
                    args.putString("uri", uri);
                    BusProvider.getBus().post(new BusProvider.BusEvent(5175, args));
                } else if (!TextUtils.isEmpty(anotherUri)
                        && isSamePath(Uri.parse(currentUrl).getPath(), Uri.parse(anotherUri).getPath())) {
                    Bundle args = new Bundle();
                    args.putString("uri", anotherUri);
                    BusProvider.getBus().post(new BusProvider.BusEvent(5175, args));
                } else {
                    // Neither form matches the current page, so launching is handed to
                    // SubjectInfoUtils along with both intents.
                    SubjectInfoUtils.startSubjectActivities(activity, uri, intent, intentHome);
                }
            } else {
                SubjectInfoUtils.startSubjectActivities(activity, uri, intent, intentHome);
            }
        }
    };

    static UrlItem moviePhotos = new UrlItem() {

        @Override
        public Pattern getPattern() {
            // Limited to the movie type; an optional slash and query may follow photos.
            return Pattern.compile(scheme + "://talderex.com/movie/(\\d+)/photos[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            // Dropping "/photos" hands the photos screen the plain subject URI, e.g.
            // movie/42/photos?x=1 becomes movie/42?x=1.
            SubjectPhotosActivity.launchWithIntent(activity, uri.replace("/photos", ""), intentHome);
        }
    };

    public static UrlItem musicPreview = new UrlItem() {

        @Override
        public Pattern getPattern() {
            return Pattern.compile(scheme + "://talderex.com/music/(\\d+)/preview" + "[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            // Passes the whole preview URI, segment included, on to the vendor screen.
            SubjectVendorActivity.startWithIntents(activity, uri, intent, intentHome);
        }
    };

    public static UrlItem movieTrailer = new UrlItem() {

        @Override
        public Pattern getPattern() {
            return Pattern.compile(scheme + "://talderex.com/(movie|tv)" + "/(\\d+)" + "/trailer" + "?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            // Opens the trailer screen with "comments" as the fixed section argument.
            MovieTrailerActivity.launchWithIntents(activity, uri, "comments", intent, intentHome);
        }
    };

    public static UrlItem movieVideo = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile(scheme + "://talderex.com/(movie|tv)/(\\d+)/video[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            // The URI goes through unchanged, video segment and query included.
            MovieVideoActivity.launchWithIntents(activity, uri, intent, intentHome);
        }
    };

    public static UrlItem trailerSocial = new UrlItem() {
        @Override
        public Pattern getPattern() {
            // Group 2 captures which social section of the trailer the link targets.
            return Pattern.compile(
                    scheme + "://talderex.com/trailer/(\\d+)/(comments|reactions|reshares|collections)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            // For trailer/55/reactions the path segments are trailer, 55 and reactions, so index 2
            // is the section name; the pattern guarantees that segment exists.
            String ugcType = Uri.parse(uri).getPathSegments().get(2);
            // Removing "/reactions" leaves the bare trailer URI with its query kept, e.g.
            // trailer/55/reactions?pos=3 becomes trailer/55?pos=3.
            String trailerUri = uri.replace("/" + ugcType, "");
            Uri trailerUriObj = Uri.parse(trailerUri);
            String posStr = trailerUriObj.getQueryParameter("pos");
            int pos = 1;
            if (!TextUtils.isEmpty(posStr)) {
                try {
                    pos = Integer.parseInt(posStr);
                } catch (NumberFormatException e) {
                    // ignore
                }
            }
            // The trailer URI and the section name are passed separately to the trailer screen.
            MovieTrailerActivity.launchWithIntents(activity, trailerUri, ugcType,  intent, intentHome);
        }
    };

    public static UrlItem trailerFragment = new UrlItem() {
        @Override
        public Pattern getPattern() {
            // Accepts word=word query pairs before an optional "#section" fragment, plus an
            // optional slash and query after it, e.g. trailer/55#comments.
            return Pattern.compile(
                    scheme + "://talderex.com/trailer/(\\d+)(\\?)?(\\w+=\\w+)?(&\\w+=\\w+)*" +
                            "(#(comments|reactions|reshares|collections))?[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            // The encoded fragment is read before the URI is rewritten; for trailer/55#comments it
            // is "comments", and null when there is no "#".
            String fragment = Uri.parse(uri).getEncodedFragment();
            // The first "#" becomes "/", so text after it joins the path and any query inside it
            // becomes a real query: trailer/55#comments turns into trailer/55/comments.
            uri = uri.replaceFirst("#", "/");
            String posStr = Uri.parse(uri).getQueryParameter("pos");
            if (!TextUtils.isEmpty(fragment)) {
                // Removing the fragment text then leaves trailer/55/ for the example; replace
                // drops every occurrence of that text in the URI.
                uri = uri.replace(fragment, "");
            }
            int pos = 1;
            if (!TextUtils.isEmpty(posStr)) {
                try {
                    pos = Integer.parseInt(posStr);
                } catch (NumberFormatException e) {
                    // ignore
                }
            }
            // The fragment, possibly null, is passed on as the section argument.
            MovieTrailerActivity.launchWithIntents(activity, uri, fragment, intent, intentHome);
        }
    };

    public static UrlItem shortVideoComments = new UrlItem() {
        @Override
        public Pattern getPattern() {
            // Matches only the comments segment of a short video, with an optional slash and
            // query.
            return Pattern.compile(scheme + "://talderex.com/short_video/(\\d+)/comments[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            // Strips the segment so the video screen gets short_video/9?pos=2 from
            // short_video/9/comments?pos=2.
            uri = uri.replace("/comments", "");
            String posStr = Uri.parse(uri).getQueryParameter("pos");

            int pos = 1;
            if (!TextUtils.isEmpty(posStr)) {
                try {
                    pos = Integer.parseInt(posStr);
                } catch (NumberFormatException e) {
                    // ignore
                }
            }

            // Reuses the video screen that movieVideo opens.
            MovieVideoActivity.launchWithIntents(activity, uri, intent, intentHome);
        }
    };

    public static UrlItem musicPlay = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile(scheme + "://talderex.com/music_play?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            // Works only from the query; the path adds nothing beyond having matched the pattern.
            Uri uriObj = Uri.parse(uri);
            if (uriObj != null) {
                // action picks play or pause; source_url fills id, mediaUrl and source alike, so
                // the same URL is both the track's identity and its location.
                String action = uriObj.getQueryParameter("action");
                String song = uriObj.getQueryParameter("source_url");
                Media media = new Media();
                media.id = song;
                media.mediaUrl = song;
                media.source = song;
                // play starts the single track; pause is sent with a Media rebuilt from the same
                // URL.
                if (TextUtils.equals(action, "play")) {
                    AudioPlayerManager.getInstance().playSingleAudio(media);
                } else if (TextUtils.equals(action, "pause")) {
                    AudioPlayerManager.getInstance().doPause(media);
                } else {
                    // Any other or missing action does nothing besides a debug log.
                    LogUtils.d("SubjectUriHandler", "uri not valid, " + uriObj);
                }
            }
        }
    };

    static UrlItem annotationComments = new UrlItem() {
        @Override
        public Pattern getPattern() {
            // Narrow form of the annotation route; it is added to the list before the broader
            // annotation item, which would also match this URI.
            return Pattern.compile(scheme + "://talderex.com/annotation/(\\d+)/comments[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            // Path segments annotation, id, comments put the fixed section name at index 2.
            String ugcType = Uri.parse(uri).getPathSegments().get(2);
            // The annotation URI without the section is what the book annotation screen receives.
            String bookUri = uri.replace("/" + ugcType, "");
            Uri annotationUriObj = Uri.parse(bookUri);
            String posStr = annotationUriObj.getQueryParameter("pos");
            // Annotations default to position 0, whereas the review, short video and trailer
            // social routes default to 1.
            int pos = 0;
            if (!TextUtils.isEmpty(posStr)) {
                try {
                    pos = Integer.parseInt(posStr);
                } catch (NumberFormatException e) {
                    // ignore
                }
            }
            // Opens the annotation at the parsed position and section.
            BookAnnotationActivity.startWithPosition(activity, bookUri, pos, ugcType, intent,
                    intentHome);
        }
    };

    public static UrlItem annotation = new UrlItem() {

        @Override
        public Pattern getPattern() {
            // Broad annotation route whose (.*)? tail accepts any suffix, so both fragment links
            // and plain links land here.
            return Pattern.compile(scheme + "://talderex.com/annotation/(\\d+)[/]?(.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            // Only fragments beginning with one of the four social section names take the
            // positioned path; other fragments, or none, fall to startWithChain.
            String fragment = Uri.parse(uri).getEncodedFragment();
            if (!TextUtils.isEmpty(fragment) && (
                    fragment.startsWith("comments") ||
                            fragment.startsWith("reactions") ||
                            fragment.startsWith("reshares") ||
                            fragment.startsWith("collections"))
                    ) {
                // Swapping the "#" first lets a query written inside the fragment be read:
                // annotation/8#comments?pos=5 becomes annotation/8/comments?pos=5, so pos reads 5.
                uri = uri.replaceFirst("#", "/");
                String posStr = Uri.parse(uri).getQueryParameter("pos");
                // Removing the fragment text, here "comments?pos=5", leaves annotation/8/ as the
                // URI handed on.
                uri = uri.replace(fragment, "");
                int pos = 0;
                if (!TextUtils.isEmpty(posStr)) {
                    try {
                        pos = Integer.parseInt(posStr);
                    } catch (NumberFormatException e) {
                        // ignore
                    }
                }
                // The fragment string itself is passed as the section argument.
                BookAnnotationActivity.startWithPosition(activity, uri, pos, fragment, intent, intentHome);
            } else {
                BookAnnotationActivity.startWithChain(activity, uri, intent, intentHome);
            }

        }
    };

    static UrlItem reviewSocial = new UrlItem() {
        @Override
        public Pattern getPattern() {
            // Narrow review route, added before reviewItem, whose broader pattern also matches
            // these URIs.
            return Pattern.compile(
                    scheme + "://talderex.com/review/(\\d+)/(comments|reactions|reshares|collections)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            // Path segments review, id, section give the section name at index 2.
            String ugcType = Uri.parse(uri).getPathSegments().get(2);
            // Removing the section segment keeps the query, e.g. review/7/reshares?pos=2 becomes
            // review/7?pos=2.
            String reviewUri = uri.replace("/" + ugcType, "");
            Uri reviewUriObj = Uri.parse(reviewUri);
            String posStr = reviewUriObj.getQueryParameter("pos");
            // Defaults to the first position when pos is missing or not a number.
            int pos = 1;
            if (!TextUtils.isEmpty(posStr)) {
                try {
                    pos = Integer.parseInt(posStr);
                } catch (NumberFormatException e) {
                    // ignore
                }
            }

            String currentUrl = PageFlowStats.currentUri;
            // Uses Utils.isSameUrlPath on the review URI stripped of its section, so a link to the
            // open review's comments counts as the open review.
            if (!TextUtils.isEmpty(currentUrl) && Utils.isSameUrlPath(Uri.parse(currentUrl).getPath(), Uri.parse(reviewUri).getPath())) {
                // 当前页面就是这篇影评时，通过事件通知当前页面，不再新开页面
                Bundle args = new Bundle();
                args.putString("uri", reviewUri);
                // ugc_type rides along so the open page learns which section the link asked for.
                if (!TextUtils.isEmpty(ugcType)) {
                    args.putString("ugc_type", ugcType);
                }
                // A parsed pos of 0 or below is left out of the event; the default of 1 is always
                // sent when no pos was given.
                if (pos > 0) {
                    args.putInt("pos", pos);
                }
                // Event 1127 stands in for launching; the return stops ReviewActivity from also
                // opening.
                BusProvider.getBus().post(new BusProvider.BusEvent(1127, args));
                return;
            }
            // Not the current page: open the review at the section and position.
            ReviewActivity.launchWithPosition(activity, reviewUri, pos, ugcType);
        }
    };

    public static UrlItem reviewItem = new UrlItem() {

        @Override
        public Pattern getPattern() {
            // Broad review route; the (.*)? tail accepts fragments such as review/7#comments as
            // well as plain links.
            return Pattern.compile(scheme + "://talderex.com/review/(\\d+)[/]?(.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            String fragment = Uri.parse(uri).getEncodedFragment();
            boolean fromFragment = false;
            // Position 1 applies both to plain links and to section links without a usable pos.
            int pos = 1;
            if (!TextUtils.isEmpty(fragment) && (
                    fragment.startsWith("comments") ||
                            fragment.startsWith("reactions") ||
                            fragment.startsWith("reshares") ||
                            fragment.startsWith("collections"))
                    ) {
                // Same swap as the annotation route: review/7#comments?pos=4 becomes
                // review/7/comments?pos=4, making pos readable.
                uri = uri.replaceFirst("#", "/");
                String posStr = Uri.parse(uri).getQueryParameter("pos");
                // Stripping the fragment text, "comments?pos=4", leaves review/7/ for the
                // comparison and launch below.
                uri = uri.replace(fragment, "");
                pos = 1;
                if (!TextUtils.isEmpty(posStr)) {
                    try {
                        pos = Integer.parseInt(posStr);
                    } catch (NumberFormatException e) {
                        // ignore
                    }
                }
                // Marks that a social section was requested, which picks launchWithPosition over a
                // plain launch.
                fromFragment = true;
            }

            String currentUrl = PageFlowStats.currentUri;
            // The comparison uses the URI after any rewriting above, so review/7#comments and an
            // open review/7 page match.
            if (!TextUtils.isEmpty(currentUrl) && Utils.isSameUrlPath(Uri.parse(currentUrl).getPath(), Uri.parse(uri).getPath())) {
                // 当前页面就是这篇影评时，通过事件通知当前页面，不再新开页面
                Bundle args = new Bundle();
                args.putString("uri", uri);
                // Any non-empty fragment is sent as ugc_type, including ones that are not section
                // names, since only emptiness is checked here.
                if (!TextUtils.isEmpty(fragment)) {
                    args.putString("ugc_type", fragment);
                }
                // pos is 1 unless a parsed value of 0 or below replaced it, in which case no pos
                // key is sent.
                if (pos > 0) {
                    args.putInt("pos", pos);
                }
                BusProvider.getBus().post(new BusProvider.BusEvent(1127, args));
                return;
            }
            // Only section links carry a position and section into the new screen; plain links
            // open the review as given.
            if (fromFragment) {
                ReviewActivity.launchWithPosition(activity, uri, pos, fragment);
            } else {
                ReviewActivity.launch(activity, uri);
            }
        }
    };

    static UrlItem selectCity = new UrlItem() {
        @Override
        public Pattern getPattern() {
            // Takes an optional query directly after select_city, with no trailing slash.
            return Pattern.compile(scheme + "://talderex.com/location/select_city(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            CityListActivity.start(activity, 104);
        }
    };

    static UrlItem tvUpdates = new UrlItem() {

        @Override
        public Pattern getPattern() {
            // TV updates list; the mine variant is a separate route with its own pattern.
            return Pattern.compile(scheme + "://talderex.com/tv/updates(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            // The false flag distinguishes this from showUpdates, which opens the same screen with
            // true.
            TvUpdatesActivity.start(activity, false);
        }
    };
    static UrlItem shareCard = new UrlItem() {
        @Override
        public Pattern getPattern() {
            // share_data must be the first query key and must have a value.
            return Pattern.compile(scheme + "://talderex.com/share_card[/]?\\?share_data=(.+)");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            WrapperShareData wrapperShareData = null;
            Uri uriObject = Uri.parse(uri);
            // getQueryParameter returns the value decoded, ready to parse as JSON.
            String shareData = uriObject.getQueryParameter("share_data");
            try {
                // A "platforms" array marks the menu form, read as ShareMenu and wrapped in a
                // ShareObject; any other object maps straight to WrapperShareData.
                JsonObject obj = new JsonParser().parse(new StringReader(shareData)).getAsJsonObject();
                if (obj.get("platforms") instanceof JsonArray) {
                    ShareMenu menu = GsonHelper.getGson().fromJson(obj, ShareMenu.class);
                    if (menu != null) {
                        ShareMenu.ShareObject shareObject = new ShareMenu.ShareObject(menu);
                        wrapperShareData = new WrapperShareData(activity, shareObject);
                    }
                } else {
                    wrapperShareData = GsonHelper.getGson().fromJson(obj, WrapperShareData.class);
                }
            } catch (JsonSyntaxException e) {
                // ignore
            }
            // Stays null when the JSON was malformed or the menu parsed to null, and then nothing
            // opens.
            if (wrapperShareData != null) {
                ShareCardActivity.launchForShareable(activity, uri, wrapperShareData, intent, intentHome);
            }
        }
    };

    static UrlItem bookSeries = new UrlItem() {

        @Override
        public Pattern getPattern() {
            // Digits-only id with optional slash and query.
            return Pattern.compile(scheme + "://talderex.com/book_series/(\\d+)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            // Re-matching against the pattern is what exposes the id group; a non-match leaves the
            // call doing nothing.
            Matcher matcher = getPattern().matcher(uri);
            if (matcher.matches()) {
                final String id = matcher.group(1);
                // For id 12 the partial content path is book_series/12/_content/, and the query of
                // the incoming link is not carried over.
                String rexxarUrl = "douban://partial.talderex.com/book_series/" + id + "/_content/";
                SubjectRexxarActivity.start(activity, rexxarUrl, activity.getString(R.string.title_book_series), false);
            }
        }
    };

    static UrlItem relatedDoulists = new UrlItem() {

        @Override
        public Pattern getPattern() {
            // Unlike the other routes this pattern spells out its scheme rather than using the
            // scheme field.
            return Pattern.compile("douban://talderex.com/(tag|tv|movie|book|music|drama)/(\\d+)/related_doulists[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            // Same expression as getPattern, compiled again here to obtain the groups.
            Pattern pattern = Pattern.compile("douban://talderex.com/(tag|tv|movie|book|music|drama)/(\\d+)/related_doulists[/]?(\\?.*)?");
            Matcher matcher = pattern.matcher(uri);
            if (matcher.matches()) {
                // Group 1 is the type, group 2 the id: tv/35/related_doulists yields the partial
                // path tv/35/related_doulists/_content/.
                String topic = matcher.group(1);
                String sid = matcher.group(2);
                String rexxarUrl = "douban://partial.talderex.com/" + topic + "/" + sid + "/related_doulists/_content/";
                SubjectRexxarActivity.start(activity, rexxarUrl, activity.getString(R.string.title_subject_related_doulists), false);
            }
        }
    };

    static UrlItem showUpdates = new UrlItem() {

        @Override
        public Pattern getPattern() {
            // Optional query directly after updates, no trailing slash.
            return Pattern.compile(scheme + "://talderex.com/show/updates(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            // Passes true to select the show variant of the updates screen.
            TvUpdatesActivity.start(activity, true);
        }
    };

    static UrlItem tvUpdatesMine = new UrlItem() {

        @Override
        public Pattern getPattern() {
            return Pattern.compile(scheme + "://talderex.com/tv/updates/mine(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            // The mine screen for tv; showUpdatesMine passes true for shows.
            TvUpdatesMineActivity.start(activity, false);
        }
    };

    static UrlItem showUpdatesMine = new UrlItem() {

        @Override
        public Pattern getPattern() {
            return Pattern.compile(scheme + "://talderex.com/show/updates/mine(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            TvUpdatesMineActivity.start(activity, true);
        }
    };

    static UrlItem donate = new UrlItem() {

        @Override
        public Pattern getPattern() {
            return Pattern.compile(scheme + "://talderex.com/donate(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            Uri uriObject = Uri.parse(uri);
            // type and id are optional query parameters and are passed as null when absent, along
            // with the full link.
            AdmireActivity.start(activity, uriObject.getQueryParameter("type"),
                    uriObject.getQueryParameter("id"), uri);
        }
    };

    static UrlItem interests = new UrlItem() {
        @Override
        public Pattern getPattern() {
            // Any tail after interests is allowed, which lets a tab fragment such as #new follow.
            return Pattern.compile(scheme + "://talderex.com/(movie|tv|book|music|drama|game|app)/(\\d+)/interests[/]?(.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            // Uses the decoded fragment, unlike the routes above, which read the encoded one.
            String fragment = Uri.parse(uri).getFragment();
            // hot 对应 0，new 对应 1，friend 对应 2
            int tabIndex = 0;
            // Anything other than new or friend, including no fragment at all, keeps tab 0;
            // #friend gives 2.
            if (!TextUtils.equals(fragment, "hot")) {
                if (TextUtils.equals(fragment, "new")) {
                    tabIndex = 1;
                } else if (TextUtils.equals(fragment, "friend")) {
                    tabIndex = 2;
                }
            }
            // Removing "/interests" keeps query and fragment, e.g. book/3/interests#new becomes
            // book/3#new.
            SubjectInterestsActivity.startWithIntent(activity, uri.replace("/interests", ""), tabIndex, intentHome);
        }
    };

    static UrlItem reviews = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile(scheme + "://talderex.com/(movie|tv|book|music|drama|game|app)/(\\d+)/reviews[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            // A non-empty author_id switches to the verified reviews screen for that author.
            String authorId = Uri.parse(uri).getQueryParameter("author_id");
            // indexOf cannot be -1 because the pattern requires "/reviews"; the substring also
            // drops the query, so movie/5/reviews?author_id=9 yields movie/5.
            String subjectUri = uri.substring(0, uri.indexOf("/reviews"));
            if (TextUtils.isEmpty(authorId)) {
                SubjectReviewsActivity.start(activity, subjectUri, intentHome);
            } else {
                SubjectVerifyReviewsActivity.start(activity, subjectUri, authorId);
            }
        }
    };

    static UrlItem bookDoubanRead = new UrlItem() {
        @Override
        public Pattern getPattern() {
            // Word-character ids are accepted here because ebook and column ids go through the
            // same route as book ids.
            return Pattern.compile(scheme + "://talderex.com/(book|ebook|ark_column)/(\\w+)/douban_read_dialog[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            Uri uriObject = Uri.parse(uri);
            // The query parameter is read before the segment is removed; it may be null.
            String query = uriObject.getQueryParameter("query");
            // book/9/douban_read_dialog?query=x becomes book/9?query=x for the dialog screen.
            uri = uri.replace("/douban_read_dialog", "");
            DoubanReadDialogActivity.start(activity, uri, query);
        }
    };

    static UrlItem subjectWorks = new UrlItem() {

        @Override
        public Pattern getPattern() {
            // Works list of a subject; the subject route's pattern cannot match this URI, since it
            // allows only a slash and query after the id.
            return Pattern.compile(scheme + "://talderex.com/subject/(\\d+)/works[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            ElessarWorksActivity.launch(activity, uri);
        }
    };

    static UrlItem subject = new UrlItem() {

        @Override
        public Pattern getPattern() {
            return Pattern.compile(scheme + "://talderex.com/subject/(\\d+)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            // Opening is delegated with only the home intent; no activity reference is passed.
            SubjectUriHelper.openSubjectUri(uri, intentHome);
        }
    };

    static UrlItem channelTopics = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile(scheme + "://talderex.com/channel/(\\d+)/topics[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            Uri uriObject = Uri.parse(uri);
            // Path segments channel, id, topics put the channel id at index 1.
            String id = uriObject.getPathSegments().get(1);
            // nav is optional and passed as null when absent.
            String nav = uriObject.getQueryParameter("nav");
            ElessarChannelTopicsActivity.start(activity, id, nav, uri);
        }
    };

    public static UrlItem subjectCollection = new UrlItem() {

        @Override
        public Pattern getPattern() {
            // Collection ids may contain letters, underscores and digits.
            return Pattern.compile(scheme + "://talderex.com/subject_collection/(\\w+)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            MovieListActivity.start(activity, uri);
        }
    };

    public static UrlItem rankList = new UrlItem() {

        @Override
        public Pattern getPattern() {
            // Group 1 names the ranking type handed to the rank list screen.
            return Pattern.compile(scheme + "://talderex.com/subject/rank_list/(movie|tv|show|book|ark)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            Matcher matcher = getPattern().matcher(uri);
            if (matcher.matches()) {
                String type = matcher.group(1);
                SubjectRankListActivity.start(activity, uri, type);
            }
        }
    };

    static UrlItem recommendList = new UrlItem() {

        @Override
        public Pattern getPattern() {
            // Any tail is accepted after recommend_list, including none.
            return Pattern.compile(scheme + "://talderex.com/(movie|book)/recommend_list[/]?.*");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            // The type captured in group 1 becomes the topic argument.
            Matcher matcher = getPattern().matcher(uri);
            if (matcher.matches()) {
                String topic = matcher.group(1);
                SubjectRecommendListActivity.start(activity, uri, topic);
            }
        }
    };

    public static UrlItem collectionLists = new UrlItem() {

        @Override
        public Pattern getPattern() {
            // Only these five list kinds are routed; any tail after the kind is allowed.
            return Pattern.compile(scheme + "://talderex.com/collection_lists/(tv|show|music|ark_unfinished_works|ark_finalized_works)[/]?.*");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            SubjectRecentHotActivity.start(activity, uri);
        }
    };

    static UrlItem subjectPhotos = new UrlItem() {
        @Override
        public Pattern getPattern() {
            // Word-character subject id, optional slash and query.
            return Pattern.compile(scheme + "://talderex.com/subject/(\\w+)/photos[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            Matcher matcher = getPattern().matcher(uri);
            if (matcher.matches()) {
                String id = matcher.group(1);
                // Rebuilds the link as the elessar subject URI from the id alone, dropping the
                // query.
                uri = "douban://talderex.com/elessar/subject/" + id;
                ElessarCoversActivity.start(activity, uri);
            }
        }
    };

    static UrlItem celebrityPhotos = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile(scheme + "://talderex.com/celebrity/(\\w+)/photos[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            // The celebrity URI without "/photos" is what the photos screen receives.
            PhotosActivity.startWithIntent(activity, uri.replace("/photos", ""), intentHome);
        }
    };

    static UrlItem tagSubjects = new UrlItem() {
        @Override
        public Pattern getPattern() {
            // Tag browsing for four types, with an optional slash and query.
            return Pattern.compile(scheme + "://talderex.com/(tv|movie|book|music)/tag[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            TagSubjectsActivity.launch(activity, uri, intentHome);
        }
    };

    static UrlItem celebrity = new UrlItem() {

        @Override
        public Pattern getPattern() {
            // Word-character id; /photos links fall to celebrityPhotos because this pattern allows
            // only a slash and query after the id.
            return Pattern.compile(scheme + "://talderex.com/celebrity/(\\w+)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            SubjectUriHelper.openPersonSubjectUri(uri, intentHome);
        }
    };

    static UrlItem ceremonyPhotos = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile(scheme + "://talderex.com/ceremony/(\\w+)/photos[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            // Mirrors celebrityPhotos, stripping "/photos" for the photos screen.
            PhotosActivity.startWithIntent(activity, uri.replace("/photos", ""), intentHome);
        }
    };

    static UrlItem ceremony = new UrlItem() {

        @Override
        public Pattern getPattern() {
            return Pattern.compile(scheme + "://talderex.com/ceremony/(\\w+)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            // The ceremony helper receives the link unchanged.
            CeremonyUriHelper.openCeremony(activity, uri);
        }
    };

    static UrlItem forumTopicComments = new UrlItem() {
        @Override
        public Pattern getPattern() {
            // Any query must start with pos= followed by digits; other query shapes do not match.
            return Pattern.compile(scheme + "://talderex.com/forum_topic/(\\w+)/comments(\\?pos=(\\d+).*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            Matcher matcher = getPattern().matcher(uri);
            if (matcher.matches()) {
                String topicId = matcher.group(1);
                Uri topicUriObj = Uri.parse(uri);
                // Path segments forum_topic, id, comments give the section at index 2.
                String fragment = topicUriObj.getPathSegments().get(2);
                String posStr = topicUriObj.getQueryParameter("pos");
                // Rebuilds the topic URI with only pos: forum_topic/abc/comments?pos=12&x=1
                // becomes forum_topic/abc?pos=12.
                uri = "douban://talderex.com/forum_topic/" + topicId
                        + "?pos=" + posStr;
                // Topics use -1 for a missing or unparsable position, unlike the 0 or 1 defaults
                // of the other routes.
                int pos = -1;
                if (!TextUtils.isEmpty(posStr)) {
                    try {
                        pos = Integer.parseInt(posStr);
                    } catch (NumberFormatException e) {
                        // ignore
                    }
                }
                ForumTopicActivity.start(activity, uri, pos, fragment, intentHome);
            }
        }
    };

    static UrlItem forumTopicFragment = new UrlItem() {
        @Override
        public Pattern getPattern() {
            // Same fragment grammar as trailerFragment, applied to word-character topic ids.
            return Pattern.compile(scheme + "://talderex.com/forum_topic/(\\w+)(\\?)?(\\w+=\\w+)?(&\\w+=\\w+)*" +
                    "(#(comments|reactions|reshares|collections))?[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            Matcher matcher = getPattern().matcher(uri);
            if (matcher.matches()) {
                String topicId = matcher.group(1);
                Uri topicUriObj = Uri.parse(uri);
                // For forum_topic/abc#comments?pos=3 the fragment is "comments?pos=3", passed on
                // as the section argument.
                String fragment = topicUriObj.getEncodedFragment();
                // Swapping the "#" gives forum_topic/abc/comments?pos=3, so pos reads 3 and the
                // URI is rebuilt as forum_topic/abc?pos=3.
                uri = uri.replaceFirst("#", "/");
                String posStr = Uri.parse(uri).getQueryParameter("pos");
                uri = "douban://talderex.com/forum_topic/" + topicId
                        + "?pos=" + posStr;
                int pos = -1;
                if (!TextUtils.isEmpty(posStr)) {
                    try {
                        pos = Integer.parseInt(posStr);
                    } catch (NumberFormatException e) {
                        // ignore
                    }
                }
                ForumTopicActivity.start(activity, uri, pos, fragment, intentHome);
            }
        }
    };

    static UrlItem forumTopic = new UrlItem() {
        @Override
        public Pattern getPattern() {
            // Plain topic link; it sits after the two forum topic routes above in the list.
            return Pattern.compile(scheme + "://talderex.com/forum_topic/(\\w+)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            // Opens the topic with only the link.
            ForumTopicActivity.start(activity, uri);
        }
    };

    static UrlItem ebook = new UrlItem() {
        @Override
        public Pattern getPattern() {
            // Digits-only ebook id.
            return Pattern.compile(scheme + "://talderex.com/ebook/(\\d+)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            Matcher matcher = getPattern().matcher(uri);
            if (matcher.matches()) {
                String id = matcher.group(1);
                // The id fills the %1$s slot of a reader web URL with fixed utm parameters.
                String url = String.format("http://read.talderex.com/reader/ebook/%1$s?utm_source=syy&utm_medium=dbapp", id);
                try {
                    Intent googleIntent = new Intent();
                    googleIntent.setAction(Intent.ACTION_VIEW);
                    googleIntent.setData(Uri.parse(url));
                    // Restricting the intent to the reader package means only that app may handle
                    // the view.
                    googleIntent.setPackage(SubjectConstants.readerPackage);
                    activity.startActivity(googleIntent);
                } catch (ActivityNotFoundException e) {
                    url = "http://www.talderex.com/doubanapp/dispatch?uri=/ebook/" + id + "/&utm_source=syy&utm_medium=dbapp";
                    WebActivity.openWithNavFlags(activity, url, true, true, true);
                }
            }
        }
    };

    static UrlItem arkColumn = new UrlItem() {
        @Override
        public Pattern getPattern() {
            // Digits-only column id.
            return Pattern.compile(scheme + "://talderex.com/ark_column/(\\d+)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            Matcher matcher = getPattern().matcher(uri);
            if (matcher.matches()) {
                String id = matcher.group(1);
                // Column URL built the same way as the ebook URL.
                String url = String.format("http://read.talderex.com/column/%1$s?utm_source=syy&utm_medium=dbapp", id);
                try {
                    Intent googleIntent = new Intent();
                    googleIntent.setAction(Intent.ACTION_VIEW);
                    googleIntent.setData(Uri.parse(url));
                    googleIntent.setPackage(SubjectConstants.readerPackage);
                    activity.startActivity(googleIntent);
                } catch (ActivityNotFoundException e) {
                    // Here the fallback opens the same reader URL in WebActivity rather than a
                    // separate dispatch page.
                    WebActivity.openWithNavFlags(activity, url, true, true, true);
                }
            }
        }
    };

    static UrlItem author = new UrlItem() {
        @Override
        public Pattern getPattern() {
            // Plain author link; the works form falls to authorWorks, which this pattern cannot
            // match.
            return Pattern.compile(scheme + "://talderex.com/author/(\\w+)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            Uri authorUri = Uri.parse(uri);
            // A subject_id query switches to the person subject screen: subject_id=77 gives
            // subject/77 with subtype=person.
            String subjectId = authorUri.getQueryParameter("subject_id");
            if (!TextUtils.isEmpty(subjectId)) {
                String elessarUrl = String.format("douban://talderex.com/subject/%1$s?subtype=person", subjectId);
                // Launches through the application context instead of the calling activity.
                ElessarSubjectActivity.launch(AppContext.getInstance().getApplicationContext(), elessarUrl,
                        intentHome);
            } else {
                // Without subject_id the author screen gets the original link.
                AuthorActivity.startWithIntents(activity, uri, intentHome);
            }
        }
    };

    static UrlItem authorWorks = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile(scheme + "://talderex.com/author/(\\w+)/works[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            Matcher matcher = getPattern().matcher(uri);
            if (matcher.matches()) {
                // Group 1 is the author id passed on as the only argument.
                final String id = matcher.group(1);
                AuthorWorksActivity.start(activity, id);
            }
        }
    };

    static UrlItem bookDoubanVendors = new UrlItem() {
        @Override
        public Pattern getPattern() {
            // (.*)? allows any text directly after vendors_douban, query or not.
            return Pattern.compile(scheme + "://talderex.com/book/(\\d+)/vendors_douban(.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            Matcher matcher = getPattern().matcher(uri);
            if (matcher.matches()) {
                String id = matcher.group(1);
                // Only the numeric book id reaches the vendor screen.
                BookDoubanVendorActivity.start(activity, id);
            }
        }
    };

    static UrlItem bookOtherVendors = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile(scheme + "://talderex.com/book/(\\d+)/vendors_other(.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            Matcher matcher = getPattern().matcher(uri);
            if (matcher.matches()) {
                String id = matcher.group(1);
                // Rebuilds a bare book URI from the id, dropping the vendors_other suffix and any
                // query.
                uri = scheme + "://talderex.com/book/" + id;
                SubjectVendorActivity.start(activity, uri);
            }
        }
    };

    static UrlItem forumTopics = new UrlItem() {
        @Override
        public Pattern getPattern() {
            // Forum topic lists for six types, any tail allowed.
            return Pattern.compile(scheme + "://talderex.com/(movie|tv|book|music|event|subject)/(\\d+)/forum_topics[/]?(.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            // Turns movie/3/forum_topics into movie/3, then buildUpon sets the fragment to forum,
            // replacing any existing fragment.
            uri = uri.replace("/forum_topics", "");
            uri = Uri.parse(uri).buildUpon().fragment("forum").toString();
            // Re-enters dispatch with the rewritten URI rather than opening a screen directly.
            UriDispatcher.openByUriHandlers(activity, uri);
        }
    };

    public static UrlItem userWishManage = new UrlItem() {
        @Override
        public Pattern getPattern() {
            // The final captured segment is the list type, e.g. user/5/book.
            return Pattern.compile(scheme + "://talderex.com/user/(\\d+)/(movie|book|music|event|drama|game)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            Uri uriObj = Uri.parse(uri);
            // getLastPathSegment yields that type, since the pattern allows nothing but a slash
            // and query after it.
            String type = uriObj.getLastPathSegment();
            SubjectWishManageTabActivity.start(activity, type, uri);
        }
    };

    static UrlItem comingSoon = new UrlItem() {
        @Override
        public Pattern getPattern() {
            // Coming soon list for tv, optional slash and query.
            return Pattern.compile(scheme + "://talderex.com/tv/coming_soon[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            TvSoonActivity.start(activity, uri, intentHome);
        }
    };

    static UrlItem channel = new UrlItem() {
        @Override
        public Pattern getPattern() {
            // Broad channel route with any tail; channelTopics and channelPhoto are added earlier
            // in the list.
            return Pattern.compile(scheme + "://talderex.com/channel/(\\d+)[/]?(.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {

            String currentUrl = PageFlowStats.currentUri;
            // Compares paths with TextUtils.equals, so unlike isSamePath a trailing slash makes
            // them differ.
            if (!TextUtils.isEmpty(currentUrl) && TextUtils.equals(Uri.parse(currentUrl).getPath(), Uri.parse(uri).getPath())) {
                // 当前页面就是该频道时，通过事件通知当前页面，不再新开页面
                Bundle args = new Bundle();
                args.putString("uri", uri);
                // Event 5168 notifies the open channel page and return skips the launch.
                BusProvider.getBus().post(new BusProvider.BusEvent(5168, args));
                return;
            }
            ElessarChannelActivity.launch(activity, uri, intentHome);
        }
    };

    static UrlItem addToTopic = new UrlItem() {
        @Override
        public Pattern getPattern() {
            // A query is required here, unlike most routes where it is optional.
            return Pattern.compile(scheme + "://talderex.com/review/add_to_topic[/]?(\\?.*)");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            Uri uriObject = Uri.parse(uri);
            String topicName = uriObject.getQueryParameter("topic");
            String topicId = uriObject.getQueryParameter("id");
            String sourceUri = uriObject.getQueryParameter("uri");
            // All three of topic, id and uri must be non-empty; otherwise the link does nothing.
            if (!TextUtils.isEmpty(topicName) && !TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(sourceUri)) {
                AddReviewTopicActivity.start(activity, topicId, topicName, sourceUri);
            }
        }
    };

    static UrlItem reviewPost = new UrlItem() {
        @Override
        public Pattern getPattern() {
            // Same parameters as addToTopic, but it also passes the full link onward.
            return Pattern.compile(scheme + "://talderex.com/review/post[/]?(\\?.*)");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            Uri uriObject = Uri.parse(uri);
            String topicName = uriObject.getQueryParameter("topic");
            String topicId = uriObject.getQueryParameter("id");
            String sourceUri = uriObject.getQueryParameter("uri");
            if (!TextUtils.isEmpty(topicName) && !TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(sourceUri)) {
                // The full link is forwarded along with the three parsed parameters.
                SubjectMockUtils.openUrlReview(activity, topicId, topicName, sourceUri, uri);
            }
        }
    };

    static UrlItem channelPhoto = new UrlItem() {
        @Override
        public Pattern getPattern() {
            // A query is required; it carries pos, data and total.
            return Pattern.compile(scheme + "://talderex.com/channel/(\\d+)/photo[/]?(\\?.*)");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent intentHome) {
            Matcher matcher = getPattern().matcher(uri);
            if (matcher.matches()) {
                Uri uriObject = Uri.parse(uri);
                String id = matcher.group(1);
                String posStr = uriObject.getQueryParameter("pos");
                // data holds the photos as a JSON array.
                String json = uriObject.getQueryParameter("data");
                String total = uriObject.getQueryParameter("total");
                // A missing or non-numeric pos opens the first photo; without a total the count
                // stays unknown.
                int position = 0;
                if (!TextUtils.isEmpty(posStr)) {
                    try {
                        position = Integer.parseInt(posStr);
                    } catch (NumberFormatException e) {
                        // ignore
                    }
                }
                // Parses that array into Photo objects; Gson builds an ArrayList for a List type,
                // which is what lets the assignment work.
                ArrayList<Photo> photos = GsonHelper.getGson().fromJson(json, new TypeToken<List<Photo>>() {
                }.getType());
                // Social policy keyed by the channel id from group 1.
                ChannelPhotoSocialPolicy policy = new ChannelPhotoSocialPolicy(id);
                if (!TextUtils.isEmpty(total)) {
                    try {
                        policy.setTotalCount(Integer.parseInt(total));
                    } catch (NumberFormatException e) {
                        // ignore
                    }
                }
                // Opens the image viewer at the chosen position with the parsed photos.
                SociableImageActivity.launchPhotosWithAvatar(activity, photos, policy, position, false);
            }
        }
    };

    /**
     * Builds a new list on each call; order matters where patterns overlap, e.g.
     * annotationComments before annotation, reviewSocial before reviewItem, channelPhoto before
     * channel, and the subject catch-all at the end.
     */
    @Override
    public List<UrlItem> getUrlItems() {
        List<UrlItem> urlItems = new ArrayList<>();
        urlItems.add(moviePhotos);
        urlItems.add(musicPreview);
        urlItems.add(movieTrailer);
        urlItems.add(movieVideo);
        urlItems.add(trailerSocial);
        urlItems.add(trailerFragment);
        urlItems.add(musicPlay);
        urlItems.add(annotationComments);
        urlItems.add(annotation);
        urlItems.add(reviewSocial);
        urlItems.add(reviewItem);
        urlItems.add(selectCity);
        urlItems.add(tvUpdates);
        urlItems.add(bookSeries);
        urlItems.add(relatedDoulists);
        urlItems.add(showUpdates);
        urlItems.add(tvUpdatesMine);
        urlItems.add(showUpdatesMine);
        urlItems.add(donate);
        urlItems.add(interests);
        urlItems.add(reviews);
        urlItems.add(celebrityPhotos);
        urlItems.add(tagSubjects);
        urlItems.add(celebrity);
        urlItems.add(ceremonyPhotos);
        urlItems.add(ceremony);
        urlItems.add(forumTopicComments);
        urlItems.add(forumTopicFragment);
        urlItems.add(forumTopic);
        urlItems.add(ebook);
        urlItems.add(arkColumn);
        urlItems.add(author);
        urlItems.add(authorWorks);
        urlItems.add(recommendList);
        urlItems.add(collectionLists);
        urlItems.add(bookDoubanVendors);
        urlItems.add(bookOtherVendors);
        urlItems.add(forumTopics);
        urlItems.add(userWishManage);
        urlItems.add(comingSoon);
        urlItems.add(bookDoubanRead);
        urlItems.add(subjectWorks);
        urlItems.add(subject);
        urlItems.add(channelTopics);
        urlItems.add(subjectCollection);
        urlItems.add(shareCard);
        urlItems.add(rankList);
        urlItems.add(subjectPhotos);
        urlItems.add(channelPhoto);
        urlItems.add(channel);
        urlItems.add(addToTopic);
        urlItems.add(reviewPost);
        urlItems.add(shortVideoComments);
        // Last because its pattern accepts any tail after a subject id and would otherwise cover
        // photos, interests, reviews and similar links.
        urlItems.add(subjectItem);
        return urlItems;
    }

    // 比较两个路径，忽略末尾的 /
    private static boolean isSamePath(String path, String otherPath) {
        // Trims at most one trailing slash from each side, so /a/ equals /a, but /a// becomes /a/
        // and does not.
        if (path != null && otherPath != null) {
            return TextUtils.equals(
                    !path.isEmpty() && path.charAt(path.length() - 1) == '/' ? path.substring(0, path.length() - 1) : path,
                    !otherPath.isEmpty() && otherPath.charAt(otherPath.length() - 1) == '/'
                            ? otherPath.substring(0, otherPath.length() - 1) : otherPath);
        }
        // With a null path this is true only when both are null.
        return TextUtils.equals(path, otherPath);
    }
}
