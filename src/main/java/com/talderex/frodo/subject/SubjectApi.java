/*
 * Builds request descriptions for the subject, review, forum, author, gallery and ad endpoints,
 * with one static factory per call. Each factory resolves its url through Utils.getApiUrl, sets a
 * method code of 0 or 1 and a response type, and adds header or param values, most optional ones
 * only when non-empty or above zero. Factories that return a Builder leave listeners and build()
 * to the caller. The others copy the given listener and errorListener onto the builder and return
 * the built HttpRequest. Generic response types go through Gson TypeToken, and the helpers
 * toSubjectPath, getVendorSections, buildSearch and fetchSubjectContainer are shared by several
 * factories.
 */
package com.talderex.frodo.subject;

import android.net.Uri;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.ad.FeedAd;
import com.talderex.frodo.baseproject.location.FrodoLocationManager;
import com.talderex.frodo.baseproject.util.ApiUtils;
import com.talderex.frodo.fangorns.model.CommentList;
import com.talderex.frodo.fangorns.model.PhotoList;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.fangorns.model.doulist.DouLists;
import com.talderex.frodo.fangorns.pay.model.movie.TicketOrder;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.HttpRequest.Builder;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.network.Utils;
import com.talderex.frodo.structure.model.React;
import com.talderex.frodo.subject.model.celebrity.Celebrity;
import com.talderex.frodo.subject.model.Advertisement;
import com.talderex.frodo.subject.model.ArkReadBook;
import com.talderex.frodo.subject.model.MarketBook;
import com.talderex.frodo.subject.view.subjectrecommend.ContainerEntity;
import com.talderex.frodo.subject.model.AllTags;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.model.MarkQrCode;
import com.talderex.frodo.subject.model.BookAllVersions;
import com.talderex.frodo.subject.model.BookAnnotation;
import com.talderex.frodo.subject.model.BookAnnotations;
import com.talderex.frodo.subject.model.BookBuyInfos;
import com.talderex.frodo.subject.model.CartQuantity;
import com.talderex.frodo.subject.model.CelebrityList;
import com.talderex.frodo.subject.model.CreditList;
import com.talderex.frodo.subject.model.EpisodeList;
import com.talderex.frodo.subject.model.EventList;
import com.talderex.frodo.subject.model.Forum;
import com.talderex.frodo.subject.model.ForumTopicVisitResult;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.InterestList;
import com.talderex.frodo.subject.model.MovieBanners;
import com.talderex.frodo.subject.model.MovieRecommendCategories;
import com.talderex.frodo.subject.model.MovieTickCoupon;
import com.talderex.frodo.subject.model.MovieTicketOrders;
import com.talderex.frodo.subject.model.QuickMark;
import com.talderex.frodo.subject.model.RatingRanks;
import com.talderex.frodo.subject.model.RecommendApps;
import com.talderex.frodo.subject.model.RelatedSubjectList;
import com.talderex.frodo.subject.model.Review;
import com.talderex.frodo.subject.model.ReviewList;
import com.talderex.frodo.subject.model.SharingBindStatus;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.model.SearchAuthorsList;
import com.talderex.frodo.subject.model.SearchCelebrityList;
import com.talderex.frodo.subject.model.ShowingHotItemList;
import com.talderex.frodo.subject.model.SubjectAwardList;
import com.talderex.frodo.subject.model.SubjectForumTopics;
import com.talderex.frodo.subject.model.SubjectList;
import com.talderex.frodo.subject.model.SubjectPhotoList;
import com.talderex.frodo.subject.model.TagPlayListItem;
import com.talderex.frodo.subject.model.TagsEntity;
import com.talderex.frodo.subject.model.TvUpdateList;
import com.talderex.frodo.subject.model.VerifyUserList;
import com.talderex.frodo.subject.model.author.Author;
import com.talderex.frodo.subject.model.author.AuthorWorks;
import com.talderex.frodo.subject.model.author.BookAuthors;
import com.talderex.frodo.subject.model.celebrity.Ceremony;
import com.talderex.frodo.subject.model.elessar.ElessarBaseSubject;
import com.talderex.frodo.subject.model.elessar.ElessarChannel;
import com.talderex.frodo.subject.model.elessar.ElessarChannelTopics;
import com.talderex.frodo.subject.model.elessar.ElessarChannelUsersGuideWord;
import com.talderex.frodo.subject.model.elessar.ElessarHomeItems;
import com.talderex.frodo.subject.model.elessar.ElessarSubject;
import com.talderex.frodo.subject.model.elessar.PayloadOption;
import com.talderex.frodo.subject.model.elessar.SubjectGalleries;
import com.talderex.frodo.subject.model.elessar.Works;
import com.talderex.frodo.subject.model.game.GamePlatform;
import com.talderex.frodo.subject.model.game.GameVideos;
import com.talderex.frodo.subject.model.mine.MineActions;
import com.talderex.frodo.subject.model.mine.MineHeaderInfo;
import com.talderex.frodo.subject.model.richedit.BookAnnoDraft;
import com.talderex.frodo.subject.model.richedit.ForumTopicDraft;
import com.talderex.frodo.subject.model.richedit.ReviewResponseDraft;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.MovieAd;
import com.talderex.frodo.subject.model.subject.MovieTrailers;
import com.talderex.frodo.subject.model.subject.MovieVideos;
import com.talderex.frodo.subject.model.subject.PostReviewValid;
import com.talderex.frodo.subject.model.subject.RateSubjects;
import com.talderex.frodo.subject.model.subject.Songs;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.subject.model.subject.SubjectVendorSections;
import com.talderex.frodo.subject.model.subjectcollection.ForumTopicUnmarkResult;
import com.talderex.frodo.subject.model.subjectcollection.SubjectCollectionItem;
import com.talderex.frodo.subject.model.subjectcollection.Subjects;
import com.talderex.frodo.subject.model.subjectcollection.TagSubjects;
import com.talderex.frodo.subject.util.MovieLocationManager;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.DeviceUtils;
import com.talderex.rexxar.utils.MD5Utils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields and no instance methods; every member is a static factory or a static helper, so
 * no state is shared between calls beyond what the location managers and DeviceUtils return at
 * call time.
 */
public class SubjectApi {
    /**
     * Asks for the market cart quantity; source is added as a header exactly as given, with no
     * emptiness check, unlike most optional values in this class.
     */
    public static Builder<CartQuantity> getCartQuantity(String source) {
        return new Builder().method(0).url(Utils.getApiUrl(true, "market/cart/quantity")).header("source", source).responseType(CartQuantity.class);
    }

    /**
     * Fetches a subject and attaches the user's city as loc_id. The city source is chosen by a
     * plain substring test on the path: a path containing "movie", "drama" or "event", such as
     * "movie/1292052", uses MovieLocationManager's current location, while "book/1084336" uses
     * FrodoLocationManager's city id.
     */
    public static Builder<LegacySubject> getSubjectWithLocation(String path) {
        String url = Utils.getApiUrl(true, path);
        String cityId;
        Builder builder = new Builder().method(0).url(url).responseType(LegacySubject.class);
        // The test is contains, not a prefix match, so any path with one of these words in any
        // segment takes the movie location.
        if (path.contains("movie") || path.contains("drama") || path.contains("event")) {
            cityId = MovieLocationManager.getInstance().location.id;
        } else {
            cityId = FrodoLocationManager.getInstance().getCityId();
        }
        // An empty or null city id leaves loc_id off entirely rather than sending an empty value.
        if (!TextUtils.isEmpty(cityId)) {
            builder.header("loc_id", cityId);
        }
        return builder;
    }

    /**
     * Fetches a page of rate subjects from the given path and stores the listeners, but leaves
     * build() to the caller. start goes out only when positive, so the first page (start 0)
     * carries no start value; the page size sent is the fixed "20"; q is a param and type a
     * header, each only when non-empty.
     */
    public static Builder<RateSubjects> getRateSubjects(String path, int start, int count, String query, String subjectType, Listener<RateSubjects> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, path);
        // TypeToken's anonymous subclass captures the type for Gson; for a non-generic class such
        // as RateSubjects it gives the same Type as the class literal.
        Type type = new TypeToken<RateSubjects>() {
        }.getType();
        Builder builder = new Builder().url(url).method(0).responseType(type);
        builder.listener = listener;
        builder.errorListener = errorListener;
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        builder.header("count", "20");
        if (!TextUtils.isEmpty(query)) {
            builder.param("q", query);
        }
        if (!TextUtils.isEmpty(subjectType)) {
            builder.header("type", subjectType);
        }
        return builder;
    }

    public static Builder<MovieRecommendCategories> getPlaylistCategories() {
        // String.format with no arguments returns the path unchanged, since it holds no format
        // specifiers.
        String url = Utils.getApiUrl(true, String.format("skynet/playlist_category", new Object[0]));
        Type type = new TypeToken<MovieRecommendCategories>() {
        }.getType();
        return new Builder().method(0).url(url).responseType(type);
    }

    /**
     * Same request shape as getPlaylistCategories, pointed at the readlist category path and
     * parsed into the same MovieRecommendCategories type.
     */
    public static Builder<MovieRecommendCategories> getReadlistCategories() {
        String url = Utils.getApiUrl(true, String.format("skynet/readlist_category", new Object[0]));
        Type type = new TypeToken<MovieRecommendCategories>() {
        }.getType();
        return new Builder().method(0).url(url).responseType(type);
    }

    /**
     * Vote, unvote and delete share the url pattern "ceorl/option/<id>/<action>" and method code
     * 1, and each parses a PayloadOption; optionId "7" gives "ceorl/option/7/vote".
     */
    public static Builder<PayloadOption> voteOption(String optionId) {
        return new Builder().method(1).url(Utils.getApiUrl(true, String.format("ceorl/option/%1$s/vote", new Object[]{optionId}))).responseType(PayloadOption.class);
    }

    /**
     * Differs from voteOption only in the final "unvote" segment.
     */
    public static Builder<PayloadOption> unvoteOption(String optionId) {
        return new Builder().method(1).url(Utils.getApiUrl(true, String.format("ceorl/option/%1$s/unvote", new Object[]{optionId}))).responseType(PayloadOption.class);
    }

    /**
     * Differs from voteOption only in the final "delete" segment.
     */
    public static Builder<PayloadOption> deleteOption(String optionId) {
        return new Builder().method(1).url(Utils.getApiUrl(true, String.format("ceorl/option/%1$s/delete", new Object[]{optionId}))).responseType(PayloadOption.class);
    }

    /**
     * path is a subject path such as "movie/1", so the url ends in "movie/1/rating".
     */
    public static Builder<RatingRanks> getRatingRanks(String path) {
        return new Builder().method(0).url(Utils.getApiUrl(true, String.format("%1$s/rating", new Object[]{path}))).responseType(RatingRanks.class);
    }

    /**
     * Pages a subject's photos from "<path>/photos"; start and count each go out only when above
     * zero, so passing 0 for either leaves that value off.
     */
    public static Builder<PhotoList> getPhotos(String path, int start, int count) {
        Builder builder = new Builder().method(0).url(Utils.getApiUrl(true, String.format("%1$s/photos", new Object[]{path}))).responseType(PhotoList.class);
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        if (count > 0) {
            builder.header("count", String.valueOf(count));
        }
        return builder;
    }

    /**
     * Reads "<path>/popular_photos"; the count sent is the fixed "30" and no start value is added.
     */
    public static Builder<PhotoList> getPopularPhotos(String path, int start, int count) {
        Builder builder = new Builder().method(0).url(Utils.getApiUrl(true, String.format("%1$s/popular_photos", new Object[]{path}))).responseType(PhotoList.class);
        builder.header("count", "30");
        return builder;
    }

    /**
     * Reads an interest at path + "/interest"; interest_id is added only when non-empty, so null
     * gives the bare request that getInterest builds.
     */
    public static Builder<Interest> getInterestById(String path, String interestId) {
        Builder builder = new Builder().method(0).url(Utils.getApiUrl(true, path + "/interest")).responseType(Interest.class);
        if (!TextUtils.isEmpty(interestId)) {
            builder.header("interest_id", interestId);
        }
        return builder;
    }

    /**
     * Same request as getInterestById with no interest_id.
     */
    public static Builder<Interest> getInterest(String path) {
        return getInterestById(path, null);
    }

    /**
     * Posts to path + "/unmark" and parses the Interest in the response.
     */
    public static Builder<Interest> unmarkInterest(String path) {
        return new Builder().method(1).url(Utils.getApiUrl(true, path + "/unmark")).responseType(Interest.class);
    }

    /**
     * Overload that forwards everything to markInterestWithQuickMark with check_quick_mark left
     * off.
     */
    public static Builder<Interest> markInterest(String path, int status, int rating, String comment, List<GamePlatform> platforms, List<String> tags, boolean syncWeibo, boolean syncDouban, boolean syncWechatTimeline) {
        return markInterestWithQuickMark(path, status, rating, comment, platforms, tags, syncWeibo, syncDouban, syncWechatTimeline, false);
    }

    /**
     * Marks a subject, choosing the action from status, and adds each optional value as a param
     * only when set: rating above zero, a non-empty comment, one "platform" per game platform, "1"
     * for each true sync or quick-mark flag, and the joined tags. For example path "book/1" with
     * status 2 and rating 4 posts to "book/1/done" with rating "4".
     */
    public static Builder<Interest> markInterestWithQuickMark(String path, int status, int rating, String comment, List<GamePlatform> platforms, List<String> tags, boolean syncWeibo, boolean syncDouban, boolean syncWechatTimeline, boolean checkQuickMark) {
        // The nested ternary checks 1 first ("/doing"), then 2 ("/done"); every other value,
        // including 0 and negatives, falls to "/mark".
        String action = status != 1 ? (status == 2 ? "/done" : "/mark") : "/doing";
        String url = Utils.getApiUrl(true, path + action);
        Builder builder = new Builder().method(1).url(url).responseType(Interest.class);
        if (rating > 0) {
            builder.param("rating", String.valueOf(rating));
        }
        if (!TextUtils.isEmpty(comment)) {
            builder.param("comment", comment);
        }
        if (platforms != null && platforms.size() > 0) {
            // The same "platform" key is added once per entry, each time with that platform's id
            // as the value, so two platforms add two platform params.
            for (GamePlatform gamePlatform : platforms) {
                builder.param("platform", gamePlatform.id);
            }
        }
        if (syncDouban) {
            builder.param("sync_douban", "1");
        }
        if (syncWeibo) {
            builder.param("sync_weibo", "1");
        }
        if (syncWechatTimeline) {
            builder.param("sync_wechat_timeline", "1");
        }
        if (checkQuickMark) {
            builder.param("check_quick_mark", "1");
        }
        // tags are joined with commas and no spaces: ["a","b","c"] becomes "a,b,c". A non-null
        // empty list still adds tags with an empty string, while null leaves tags off.
        if (tags != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < tags.size(); i++) {
                stringBuilder.append(tags.get(i));
                // The comma is appended after every entry but the last, so the joined string never
                // ends in a separator.
                if (i < tags.size() - 1) {
                    stringBuilder.append(",");
                }
            }
            builder.param("tags", stringBuilder.toString());
        }
        return builder;
    }

    /**
     * Attends an event at path + "/attend" and returns the built request. comment, attend_time and
     * registration_form are each sent only when non-empty, and each true sync flag adds its sync_*
     * param as "1", the same rule markInterestWithQuickMark uses.
     */
    public static HttpRequest<Interest> attendEvent(String path, String comment, String attendTime, String registrationForm, boolean syncWeibo, boolean syncDouban, boolean syncWechatTimeline, Listener<Interest> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, path + "/attend");
        Builder builder = new Builder().url(url).method(1).responseType(Interest.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        if (!TextUtils.isEmpty(comment)) {
            builder.param("comment", comment);
        }
        if (!TextUtils.isEmpty(attendTime)) {
            builder.param("attend_time", attendTime);
        }
        if (!TextUtils.isEmpty(registrationForm)) {
            builder.param("registration_form", registrationForm);
        }
        if (syncDouban) {
            builder.param("sync_douban", "1");
        }
        if (syncWeibo) {
            builder.param("sync_weibo", "1");
        }
        if (syncWechatTimeline) {
            builder.param("sync_wechat_timeline", "1");
        }
        return builder.build();
    }

    /**
     * The QR code (image url and text) printed on a shared rating card.
     */
    public static Builder<MarkQrCode> getMarkQrCode() {
        // This path starts with "/", unlike most paths here; getApiUrl receives it as written.
        String url = Utils.getApiUrl(true, "/sharing/mark_qrcode");
        return new Builder().method(0).url(url).responseType(MarkQrCode.class);
    }

    /**
     * Reads the sharing bind status; bindWeibo parses its response into the same SharingBindStatus
     * type.
     */
    public static Builder<SharingBindStatus> getSharingStatus() {
        String url = Utils.getApiUrl(true, "/sharing/status");
        return new Builder().method(0).url(url).responseType(SharingBindStatus.class);
    }

    /**
     * Binds a sharing account from the given tokens. accessToken and openId are required: a null
     * or empty value throws NullPointerException before any builder reaches the caller.
     * refresh_token is added only when non-empty and expires_in only above zero, so 7200 is sent
     * as "7200" and 0 is left off.
     */
    public static Builder<SharingBindStatus> bindWeibo(String accessToken, String openId, String refreshToken, long expiresIn) {
        String url = Utils.getApiUrl(true, "/sharing/weibo/bind");
        Builder builder = new Builder().method(1).url(url).responseType(SharingBindStatus.class);
        // The checks run after the builder is created, so a throw simply discards that builder.
        if (TextUtils.isEmpty(accessToken)) {
            throw new NullPointerException("accessToken can not be null");
        }
        builder.param("access_token", accessToken);
        if (TextUtils.isEmpty(openId)) {
            throw new NullPointerException("openid can not be null");
        }
        builder.param("openid", openId);
        if (!TextUtils.isEmpty(refreshToken)) {
            builder.param("refresh_token", refreshToken);
        }
        if (expiresIn > 0) {
            builder.param("expires_in", String.valueOf(expiresIn));
        }
        return builder;
    }

    /**
     * Shared by the four vendor factories: type and id fill "<type>/<id>/vendors", so
     * getMovieVendors with id "42" requests "movie/42/vendors". The listeners are attached and the
     * request built here.
     */
    private static HttpRequest<SubjectVendorSections> getVendorSections(String id, String type, Listener<SubjectVendorSections> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, String.format("%1$s/%2$s/vendors", new Object[]{type, id}));
        Builder builder = new Builder().url(url).method(0).responseType(SubjectVendorSections.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        return builder.build();
    }

    /**
     * The four vendor factories differ only in the type segment they pass: "movie", "tv", "book"
     * or "music".
     */
    public static HttpRequest<SubjectVendorSections> getMovieVendors(String id, Listener<SubjectVendorSections> listener, ErrorListener errorListener) {
        return getVendorSections(id, "movie", listener, errorListener);
    }

    public static HttpRequest<SubjectVendorSections> getTvVendors(String id, Listener<SubjectVendorSections> listener, ErrorListener errorListener) {
        return getVendorSections(id, "tv", listener, errorListener);
    }

    public static HttpRequest<SubjectVendorSections> getBookVendors(String id, Listener<SubjectVendorSections> listener, ErrorListener errorListener) {
        return getVendorSections(id, "book", listener, errorListener);
    }

    public static HttpRequest<SubjectVendorSections> getMusicVendors(String id, Listener<SubjectVendorSections> listener, ErrorListener errorListener) {
        return getVendorSections(id, "music", listener, errorListener);
    }

    /**
     * Song previews for a music subject at "/music/<id>/preview", returned already built.
     */
    public static HttpRequest<Songs> getSongPreviews(String musicId, Listener<Songs> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, String.format("/music/%1$s/preview", new Object[]{musicId}));
        Builder builder = new Builder().url(url).method(0).responseType(Songs.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        return builder.build();
    }

    /**
     * Trailers for a movie, with the trailer type in a type header only when non-empty; the url
     * keeps its trailing slash, "/movie/<id>/trailers/".
     */
    public static HttpRequest<MovieTrailers> getMovieTrailers(String movieId, String trailerType, Listener<MovieTrailers> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, String.format("/movie/%1$s/trailers/", new Object[]{movieId}));
        Builder builder = new Builder().url(url).method(0).responseType(MovieTrailers.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        if (!TextUtils.isEmpty(trailerType)) {
            builder.header("type", trailerType);
        }
        return builder.build();
    }

    public static HttpRequest<MovieVideos> getMovieVideos(String movieId, int start, Listener<MovieVideos> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, String.format("/movie/%1$s/videos", new Object[]{movieId}));
        // start is always sent, even when 0 or negative, and type is the fixed "A"; no count value
        // is added.
        Builder builder = new Builder().url(url).method(0).responseType(MovieVideos.class).header("start", String.valueOf(start)).header("type", "A");
        builder.listener = listener;
        builder.errorListener = errorListener;
        return builder.build();
    }

    /**
     * Creates an annotation on a book at "book/<id>/create_annotation"; this factory sets no
     * params itself.
     */
    public static Builder<BookAnnotation> createBookAnnotation(String bookId) {
        return new Builder().method(1).url(Utils.getApiUrl(true, String.format("book/%1$s/create_annotation", new Object[]{bookId}))).responseType(BookAnnotation.class);
    }

    /**
     * Declared with a raw Builder return type, while the response is parsed as BookAnnoDraft.
     */
    public static Builder getAnnotationDraft(String annotationId) {
        return new Builder().method(0).url(Utils.getApiUrl(true, String.format("annotation/%1$s/draft", new Object[]{annotationId}))).responseType(BookAnnoDraft.class);
    }

    /**
     * path is the annotation's own path, with "/remove" appended.
     */
    public static Builder<BookAnnotation> removeBookAnnotation(String path) {
        return new Builder().method(1).url(Utils.getApiUrl(true, String.format("%1$s/remove", new Object[]{path}))).responseType(BookAnnotation.class);
    }

    /**
     * Pages the comments under path. The TypeToken keeps the RefAtComment type argument of
     * CommentList, which a plain class literal would lose to erasure; start and count go out only
     * above zero.
     */
    public static HttpRequest<CommentList<RefAtComment>> getComments(String path, int start, int count, Listener<CommentList<RefAtComment>> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, String.format("%1$s/comments", new Object[]{path}));
        Type type = new TypeToken<CommentList<RefAtComment>>() {
        }.getType();
        Builder builder = new Builder().url(url).responseType(type).method(0);
        builder.listener = listener;
        builder.errorListener = errorListener;
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        if (count > 0) {
            builder.header("count", String.valueOf(count));
        }
        return builder.build();
    }

    /**
     * Posts text as a comment on path. text is added even when empty, and ref_cid carries
     * refCommentId only when it is non-empty.
     */
    public static HttpRequest<RefAtComment> createComment(String path, String text, String refCommentId, Listener<RefAtComment> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, String.format("%1$s/create_comment", new Object[]{path}));
        Builder builder = new Builder().url(url).method(1).responseType(RefAtComment.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        builder.param("text", text);
        if (!TextUtils.isEmpty(refCommentId)) {
            builder.param("ref_cid", refCommentId);
        }
        return builder.build();
    }

    /**
     * Deletes one comment by comment_id under path; the response body is parsed as Void.
     */
    public static HttpRequest<Void> deleteComment(String path, String commentId, Listener<Void> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, String.format("%1$s/delete_comment", new Object[]{path}));
        Builder builder = new Builder().url(url).method(1).responseType(Void.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        builder.param("comment_id", commentId);
        return builder.build();
    }

    /**
     * Pages annotations of path. user_id and order_by are sent only when non-empty, and start and
     * count only above zero, so all-default arguments give a bare request to "<path>/annotations".
     */
    public static Builder<BookAnnotations> getBookAnnotations(String path, String userId, String orderBy, int start, int count) {
        Builder builder = new Builder().method(0).url(Utils.getApiUrl(true, String.format("%1$s/annotations", new Object[]{path}))).responseType(BookAnnotations.class);
        if (!TextUtils.isEmpty(userId)) {
            builder.header("user_id", userId);
        }
        if (!TextUtils.isEmpty(orderBy)) {
            builder.header("order_by", orderBy);
        }
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        if (count > 0) {
            builder.header("count", String.valueOf(count));
        }
        return builder;
    }

    /**
     * Wraps an already complete url; unlike the other factories it does not pass through
     * getApiUrl.
     */
    public static Builder<Void> buildVoidRequest(String url) {
        return new Builder().method(0).url(url).responseType(Void.class);
    }

    public static Builder<Advertisement> getAdvertisement(String uid, String bid, String trailerId) {
        // Goes to a fixed ad host instead of a getApiUrl address. crtr joins "6:/trailer/" with
        // the trailer id, so trailer "99" gives "6:/trailer/99"; uid and bid are added without
        // checks.
        return new Builder().method(0).header("unit", "dale_movie_trailer_after_play").header("bid", bid).header("crtr", "6:/trailer/" + trailerId).header("uid", uid).url("https://ads.example").responseType(Advertisement.class);
    }

    /**
     * Returns a built request for a JSON array of subjects; the TypeToken carries
     * List<LegacySubject> so Gson can fill each element. The count sent is the fixed "10".
     */
    public static HttpRequest<List<LegacySubject>> getRecommendations(String path, int start, int count, Listener<List<LegacySubject>> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, String.format("%1$s/recommendations", new Object[]{path}));
        Type type = new TypeToken<List<LegacySubject>>() {
        }.getType();
        Builder builder = new Builder().url(url).method(0).responseType(type);
        builder.listener = listener;
        builder.errorListener = errorListener;
        builder.header("count", "10");
        return builder.build();
    }

    /**
     * Same shape as getRecommendations but for "<path>/seasons", and it returns the builder, so
     * the caller must call build().
     */
    public static Builder<List<LegacySubject>> getSeasons(String path, int start, int count, Listener<List<LegacySubject>> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, String.format("%1$s/seasons", new Object[]{path}));
        Type type = new TypeToken<List<LegacySubject>>() {
        }.getType();
        Builder builder = new Builder().url(url).method(0).responseType(type);
        builder.listener = listener;
        builder.errorListener = errorListener;
        builder.header("count", "10");
        return builder;
    }

    /**
     * Related lists under path, with the fixed count "10", built at once.
     */
    public static HttpRequest<DouLists> getRelatedDouLists(String path, int start, int count, Listener<DouLists> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, String.format("%1$s/related_doulists", new Object[]{path}));
        Builder builder = new Builder().url(url).method(0).responseType(DouLists.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        builder.header("count", "10");
        return builder.build();
    }

    /**
     * Pages a book's versions from "<path>/versions"; start and count are sent only above zero.
     */
    public static Builder<BookAllVersions> getBookVersions(String path, int start, int count) {
        Builder builder = new Builder().method(0).url(Utils.getApiUrl(true, String.format("%1$s/versions", new Object[]{path}))).responseType(BookAllVersions.class);
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        if (count > 0) {
            builder.header("count", String.valueOf(count));
        }
        return builder;
    }

    public static Builder<InterestList> getInterests(String path, boolean showAll, String status, Listener<InterestList> listener, ErrorListener errorListener) {
        // showAll chooses the endpoint: true reads "<path>/interests" and false reads
        // "<path>/hot_interests".
        String url = showAll ? Utils.getApiUrl(true, path + "/interests") : Utils.getApiUrl(true, path + "/hot_interests");
        Builder builder = new Builder().url(url).method(0).responseType(InterestList.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        // status is always added, with no emptiness check.
        builder.header("status", status);
        return builder;
    }

    /**
     * Matches getInterests with showAll true, plus paging: start and count go out only above zero,
     * and status is always added.
     */
    public static Builder<InterestList> getInterestList(String path, int start, int count, String status, Listener<InterestList> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, path + "/interests");
        Builder builder = new Builder().url(url).method(0).responseType(InterestList.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        if (count > 0) {
            builder.header("count", String.valueOf(count));
        }
        builder.header("status", status);
        return builder;
    }

    /**
     * Pages reviews of path for the given rtype. version is mapped this way: null, empty or "1"
     * send "1"; "0" sends "0"; any other value, such as "2", sends no version at all.
     */
    public static Builder<ReviewList> getReviews(String path, String reviewType, String version, int start, int count, Listener<ReviewList> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, path + "/reviews");
        Builder builder = new Builder().url(url).method(0).responseType(ReviewList.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        builder.header("rtype", reviewType);
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        if (count > 0) {
            builder.header("count", String.valueOf(count));
        }
        // TextUtils.equals tolerates null, but a null version is already caught by isEmpty in the
        // first test.
        if (TextUtils.isEmpty(version) || TextUtils.equals(version, "1")) {
            builder.header("version", "1");
        } else if (TextUtils.equals(version, "0")) {
            builder.header("version", "0");
        }
        return builder;
    }

    public static HttpRequest<SubjectPhotoList> getSubjectPhotos(String path, int start, int count, Listener<SubjectPhotoList> listener, ErrorListener errorListener) {
        // path is the full photo list path; nothing is appended to it.
        String url = Utils.getApiUrl(true, path);
        Builder builder = new Builder().method(0).url(url).responseType(SubjectPhotoList.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        if (count > 0) {
            builder.header("count", String.valueOf(count));
        }
        return builder.build();
    }

    /**
     * Pages the user's own reviews. start is sent when it is zero or more, unlike most paging
     * here, so the first page carries start "0"; count is the fixed "20".
     */
    public static HttpRequest<ReviewList> getMyReviews(String path, int start, int count, String reviewType, Listener<ReviewList> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, path + "/my_reviews");
        Builder builder = new Builder().url(url).method(0).responseType(ReviewList.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        builder.header("rtype", reviewType);
        if (start >= 0) {
            builder.header("start", String.valueOf(start));
        }
        builder.header("count", "20");
        return builder.build();
    }

    /**
     * Votes for one interest under path; interest_id is added without any check.
     */
    public static HttpRequest<Interest> voteInterest(String path, String interestId, Listener<Interest> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, String.format("%1$s/vote_interest", new Object[]{path}));
        Builder builder = new Builder().url(url).method(1).responseType(Interest.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        builder.param("interest_id", interestId);
        return builder.build();
    }

    /**
     * Asks whether a review can be posted for path; this is a raw Builder whose response is parsed
     * as PostReviewValid.
     */
    public static Builder canPostReview(String path) {
        return new Builder().method(0).url(Utils.getApiUrl(true, String.format("%1$s/can_post_review", new Object[]{path}))).responseType(PostReviewValid.class);
    }

    /**
     * Pages forum topics. path goes through toSubjectPath first, so "movie/1" reads
     * "subject/1/forum_topic/topics". start is sent when zero or more, count is the fixed "30",
     * episode only above zero, and sort_by and tag_id only when non-empty.
     */
    public static Builder<SubjectForumTopics> getForumTopics(String path, int start, int count, int episode, boolean unusedFlag, String sortBy, String tagId) {
        Builder builder = new Builder().method(0).url(Utils.getApiUrl(true, toSubjectPath(path) + "/forum_topic/topics")).responseType(SubjectForumTopics.class);
        if (start >= 0) {
            builder.header("start", String.valueOf(start));
        }
        builder.header("count", "30");
        if (episode > 0) {
            builder.header("episode", String.valueOf(episode));
        }
        if (!TextUtils.isEmpty(sortBy)) {
            builder.header("sort_by", sortBy);
        }
        if (!TextUtils.isEmpty(tagId)) {
            builder.header("tag_id", tagId);
        }
        return builder;
    }

    /**
     * Forum summary for a subject, using the same toSubjectPath rewrite as getForumTopics.
     */
    public static Builder<Forum> getForum(String path) {
        return new Builder().method(0).url(Utils.getApiUrl(true, toSubjectPath(path) + "/forum_topic/forum")).responseType(Forum.class);
    }

    // Maps "movie/<id>", "tv/<id>", "music/<id>" and "book/<id>" to "subject/<id>"; other paths are returned unchanged.
    private static String toSubjectPath(String path) {
        // Null and empty paths come back as given, so split never runs on null.
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        // The leading slash is stripped before splitting and stays stripped in every later return,
        // so "/event/5" comes back as "event/5".
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        // String.split drops trailing empty pieces: "movie/5/" gives two parts and maps to
        // "subject/5", while "movie/5/x" gives three and is returned as is.
        String[] parts = path.split("/");
        if (parts.length != 2) {
            return path;
        }
        // Worked case: "/tv/42" becomes "tv/42", splits into "tv" and "42", and returns
        // "subject/42"; "game/42" keeps its path.
        if (TextUtils.equals(parts[0], "movie") || TextUtils.equals(parts[0], "tv") || TextUtils.equals(parts[0], "music") || TextUtils.equals(parts[0], "book")) {
            return "subject/" + parts[1];
        }
        return path;
    }

    /**
     * Posts to path + "/remove" for whatever item path names; the response is parsed as Void.
     */
    public static Builder<Void> removeItem(String path) {
        return new Builder().method(1).url(Utils.getApiUrl(true, path + "/remove")).responseType(Void.class);
    }

    /**
     * Pages awards under path; start and count are sent only above zero.
     */
    public static Builder getAwards(String path, int start, int count) {
        Builder builder = new Builder().method(0).url(Utils.getApiUrl(true, path + "/awards")).responseType(SubjectAwardList.class);
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        if (count > 0) {
            builder.header("count", String.valueOf(count));
        }
        return builder;
    }

    /**
     * Pages game videos under path; start and count are sent only above zero, and, like
     * getSubjectWithLocation, it adds the city id as loc_id when one is known.
     */
    public static HttpRequest<GameVideos> getGameVideos(String path, int start, int count, Listener<GameVideos> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, String.format("%1$s/videos", new Object[]{path}));
        Builder builder = new Builder().url(url).method(0).responseType(GameVideos.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        if (count > 0) {
            builder.header("count", String.valueOf(count));
        }
        if (builder != null) {
            // The city always comes from FrodoLocationManager here, whatever the path holds.
            String cityId = FrodoLocationManager.getInstance().getCityId();
            if (!TextUtils.isEmpty(cityId)) {
                builder.header("loc_id", cityId);
            }
        }
        return builder.build();
    }

    /**
     * Built request for the recommended apps under path.
     */
    public static HttpRequest<RecommendApps> getRecommendApps(String path, Listener<RecommendApps> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, String.format("%1$s/recommends", new Object[]{path}));
        Builder builder = new Builder().url(url).method(0).responseType(RecommendApps.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        return builder.build();
    }

    /**
     * Built request for the celebrity list under path.
     */
    public static HttpRequest<CelebrityList> getCelebrities(String path, Listener<CelebrityList> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, String.format("%1$s/celebrities", new Object[]{path}));
        Builder builder = new Builder().url(url).method(0).responseType(CelebrityList.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        return builder.build();
    }

    /**
     * Credits of path; a raw Builder parsed as CreditList.
     */
    public static Builder getCredits(String path) {
        return new Builder().method(0).url(Utils.getApiUrl(true, String.format("%1$s/credits", new Object[]{path}))).responseType(CreditList.class);
    }

    /**
     * Events near one event; count is sent only above zero, and no start is added.
     */
    public static Builder getNearbyEvents(String eventId, int count) {
        Builder builder = new Builder().method(0).url(Utils.getApiUrl(true, String.format("/event/%s/nearby_events", new Object[]{eventId}))).responseType(EventList.class);
        if (count > 0) {
            builder.header("count", String.valueOf(count));
        }
        return builder;
    }

    /**
     * Related subjects of path, parsed as RelatedSubjectList.
     */
    public static Builder getRelatedSubjects(String path) {
        return new Builder().method(0).url(Utils.getApiUrl(true, path + "/related_subjects")).responseType(RelatedSubjectList.class);
    }

    /**
     * path is the full url path; nothing is appended.
     */
    public static Builder getElessarBaseSubject(String path) {
        return new Builder().method(0).url(Utils.getApiUrl(true, path)).responseType(ElessarBaseSubject.class);
    }

    /**
     * path is the full url path, as in getElessarBaseSubject, parsed as Ceremony.
     */
    public static Builder getCeremony(String path) {
        return new Builder().method(0).url(Utils.getApiUrl(true, path)).responseType(Ceremony.class);
    }

    /**
     * Posts a read invite for an event at "/event/<id>/read_invite", with a Void response.
     */
    public static Builder sendReadInvite(String eventId) {
        return new Builder().method(1).url(Utils.getApiUrl(true, String.format("/event/%1$s/read_invite", new Object[]{eventId}))).responseType(Void.class);
    }

    /**
     * isShow switches the base between "/show/updates" and "/tv/updates". date and sort go as
     * headers when non-empty, start only above zero, and count is fixed at "30".
     */
    public static Builder getTvUpdates(boolean isShow, String date, String tag, String sort, int start, int count) {
        Builder builder = new Builder().method(0).url(Utils.getApiUrl(true, isShow ? "/show/updates" : "/tv/updates")).responseType(TvUpdateList.class);
        if (!TextUtils.isEmpty(date)) {
            builder.header("date", date);
        }
        // Negated form of: tag non-empty and isShow false, so tag is added as a param only for the
        // tv form.
        if (!(TextUtils.isEmpty(tag) || isShow)) {
            builder.param("tag", tag);
        }
        if (!TextUtils.isEmpty(sort)) {
            builder.header("sort", sort);
        }
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        builder.header("count", "30");
        return builder;
    }

    /**
     * The user's own updates, under the same isShow switch with "/mine" appended; start and count
     * are sent only above zero.
     */
    public static Builder getMyTvUpdates(boolean isShow, int start, int count) {
        Builder builder = new Builder().method(0).url(Utils.getApiUrl(true, isShow ? "/show/updates/mine" : "/tv/updates/mine")).responseType(TvUpdateList.class);
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        if (count > 0) {
            builder.header("count", String.valueOf(count));
        }
        return builder;
    }

    public static HttpRequest<Review> getReview(String path, Listener<Review> listener, ErrorListener errorListener) {
        // path is the review's full path; the request is returned built.
        String url = Utils.getApiUrl(true, path);
        Builder builder = new Builder().url(url).method(0).responseType(Review.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        return builder.build();
    }

    /**
     * Removes a review by id at "/review/<id>/remove".
     */
    public static HttpRequest<Void> removeReview(String reviewId, Listener<Void> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, String.format("/review/%1$s/remove", new Object[]{reviewId}));
        Builder builder = new Builder().url(url).method(1).responseType(Void.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        return builder.build();
    }

    /**
     * One ticket order by id at "/movie/order/<id>".
     */
    public static HttpRequest<TicketOrder> getTicketOrder(String orderId, Listener<TicketOrder> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, String.format("/movie/order/%1$s", new Object[]{orderId}));
        Builder builder = new Builder().url(url).method(0).responseType(TicketOrder.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        return builder.build();
    }

    /**
     * Pages a user's tickets; start is sent only above zero and count is fixed at "30".
     */
    public static HttpRequest<MovieTicketOrders> getMovieTickets(String userId, int start, int count, Listener<MovieTicketOrders> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, String.format("user/%1$s/tickets", new Object[]{userId}));
        Builder builder = new Builder().url(url).method(0).responseType(MovieTicketOrders.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        builder.header("count", "30");
        return builder.build();
    }

    /**
     * Ticket guide for a user, built at once.
     */
    public static HttpRequest<MovieTickCoupon> getTicketGuide(String userId, Listener<MovieTickCoupon> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, String.format("user/%1$s/ticket_guide", new Object[]{userId}));
        Builder builder = new Builder().url(url).method(0).responseType(MovieTickCoupon.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        return builder.build();
    }

    public static HttpRequest<TagPlayListItem> getPlaylists(String query, Listener<TagPlayListItem> listener, ErrorListener errorListener) {
        // The format string holds no specifiers, so the extra "" argument is ignored and the path
        // is returned as is; q is added only when non-empty and count is fixed at "2".
        String url = Utils.getApiUrl(true, String.format("skynet/playlists", ""));
        Builder builder = new Builder().url(url).method(0).responseType(TagPlayListItem.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        if (!TextUtils.isEmpty(query)) {
            builder.param("q", query);
        }
        builder.header("count", "2");
        return builder.build();
    }

    /**
     * Pages subjects under "<path>/tag". count is fixed at "20" and start is sent only above zero;
     * playable only when true, sent as "true"; sort and filter as headers and q as a param when
     * non-empty.
     */
    public static HttpRequest<TagSubjects> getTagSubjects(String path, String query, int start, int count, String sort, String filter, boolean playable, int minScore, int maxScore, Listener<TagSubjects> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, String.format("%1$s/tag", new Object[]{path}));
        Builder builder = new Builder().url(url).method(0).responseType(TagSubjects.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        builder.header("count", "20");
        if (playable) {
            builder.header("playable", String.valueOf(playable));
        }
        if (!TextUtils.isEmpty(sort)) {
            builder.header("sort", sort);
        }
        if (!TextUtils.isEmpty(query)) {
            builder.param("q", query);
        }
        if (!TextUtils.isEmpty(filter)) {
            builder.header("filter", filter);
        }
        // score_range always goes out as min and max joined by a comma: 6 and 10 give "6,10", and
        // 0 and 0 still send "0,0".
        builder.header("score_range", String.valueOf(minScore) + "," + String.valueOf(maxScore));
        return builder.build();
    }

    /**
     * Tags across a user's collection; action and type are sent only when non-empty.
     */
    public static HttpRequest<AllTags> getCollectionTags(String userId, String action, String type, Listener<AllTags> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, String.format("user/%1$s/collection/tags", new Object[]{userId}));
        Builder builder = new Builder().url(url).method(0).responseType(AllTags.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        if (!TextUtils.isEmpty(action)) {
            builder.header("action", action);
        }
        if (!TextUtils.isEmpty(type)) {
            builder.header("type", type);
        }
        return builder.build();
    }

    /**
     * Same filters as getCollectionTags, but reads subject_tags and parses TagsEntity.
     */
    public static HttpRequest<TagsEntity> getSubjectTags(String userId, String action, String type, Listener<TagsEntity> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, String.format("user/%1$s/collection/subject_tags", new Object[]{userId}));
        Builder builder = new Builder().url(url).method(0).responseType(TagsEntity.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        if (!TextUtils.isEmpty(action)) {
            builder.header("action", action);
        }
        if (!TextUtils.isEmpty(type)) {
            builder.header("type", type);
        }
        return builder.build();
    }

    public static HttpRequest<SubjectCollectionItem> getSubjectCollectionItem(String collectionId, Listener<SubjectCollectionItem> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, String.format("subject_collection/%1$s", new Object[]{collectionId}));
        Builder builder = new Builder().url(url).method(0);
        builder.listener = listener;
        builder.errorListener = errorListener;
        // responseType is set here, just before build(), rather than in the opening chain.
        return builder.responseType(SubjectCollectionItem.class).build();
    }

    /**
     * Pages a user's interests with optional filters: type and status when non-empty, playable
     * only when true, start above zero, and count fixed at "20".
     */
    public static Builder getUserInterests(String userId, String type, String status, boolean playable, String tag, int start, int count, boolean useTag) {
        Builder builder = new Builder().method(0).url(Utils.getApiUrl(true, String.format("/user/%1$s/interests", new Object[]{userId}))).responseType(InterestList.class);
        if (!TextUtils.isEmpty(type)) {
            builder.header("type", type);
        }
        if (!TextUtils.isEmpty(status)) {
            builder.header("status", status);
        }
        if (playable) {
            builder.header("playable", String.valueOf(playable));
        }
        if (!TextUtils.isEmpty(tag)) {
            // useTag picks the key for the tag: true sends it as "tag", false as "subject_tag", so
            // tag "sci-fi" with useTag false yields subject_tag "sci-fi".
            builder.header(useTag ? "tag" : "subject_tag", tag);
        }
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        builder.header("count", "20");
        return builder;
    }

    public static HttpRequest<SubjectList<LegacySubject>> getWishItems(String userId, int start, int count, String type, boolean unusedFlag, String tag, Listener<SubjectList<LegacySubject>> listener, ErrorListener errorListener) {
        // The url is built by concatenation, "/user/" + userId + "/wish_items", not through
        // String.format.
        String url = Utils.getApiUrl(true, "/user/" + userId + "/wish_items");
        Type responseType = new TypeToken<SubjectList<LegacySubject>>() {
        }.getType();
        Builder builder = new Builder().url(url).method(0).responseType(responseType);
        builder.listener = listener;
        builder.errorListener = errorListener;
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        builder.header("count", "20");
        if (!TextUtils.isEmpty(tag)) {
            builder.param("tag", tag);
        }
        // type is always added with no emptiness check; tag goes as a param only when non-empty,
        // and count is fixed at "20".
        builder.header("type", type);
        return builder.build();
    }

    /**
     * Same shape as getWishItems but for attend_items, with no type filter.
     */
    public static HttpRequest<SubjectList<LegacySubject>> getAttendItems(String userId, int start, int count, String tag, Listener<SubjectList<LegacySubject>> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, "/user/" + userId + "/attend_items");
        Type type = new TypeToken<SubjectList<LegacySubject>>() {
        }.getType();
        Builder builder = new Builder().url(url).method(0).responseType(type);
        builder.listener = listener;
        builder.errorListener = errorListener;
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        builder.header("count", "20");
        if (!TextUtils.isEmpty(tag)) {
            builder.param("tag", tag);
        }
        return builder.build();
    }

    /**
     * Pages subjects from path with count fixed at "20" and start only above zero. sortby, since
     * and until are checked only against null, so an empty string is still sent, while loc_id uses
     * the emptiness check instead.
     */
    public static Builder getSubjects(String path, int start, int count, String sortBy, String since, String until, String locId) {
        Builder builder = new Builder().method(0).url(Utils.getApiUrl(true, path)).responseType(Subjects.class);
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        builder.header("count", "20");
        if (sortBy != null) {
            builder.header("sortby", sortBy);
        }
        if (since != null) {
            builder.header("since", since);
        }
        if (until != null) {
            builder.header("until", until);
        }
        if (!TextUtils.isEmpty(locId)) {
            builder.header("loc_id", locId);
        }
        return builder;
    }

    /**
     * location is added as given, with no check.
     */
    public static Builder getMovieBanners(String location) {
        Builder builder = new Builder().method(0).url(Utils.getApiUrl(true, "/movie/banner")).responseType(MovieBanners.class);
        builder.header("location", location);
        return builder;
    }

    /**
     * Review draft by id at "/review/<id>/draft".
     */
    public static HttpRequest<ReviewResponseDraft> getReviewDraft(String reviewId, Listener<ReviewResponseDraft> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, String.format("/review/%1$s/draft", new Object[]{reviewId}));
        Builder builder = new Builder().url(url).method(0).responseType(ReviewResponseDraft.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        return builder.build();
    }

    /**
     * The buyinfos of a book at "/book/<id>/buyinfos", returned as a builder.
     */
    public static Builder<BookBuyInfos> getBookBuyInfos(String bookId) {
        String url = Utils.getApiUrl(true, String.format("/book/%1$s/buyinfos", new Object[]{bookId}));
        return new Builder().url(url).method(0).responseType(BookBuyInfos.class);
    }

    /**
     * Marks a comment irrelevant; the response is parsed as Void.
     */
    public static Builder markCommentIrrelevant(String commentId) {
        String url = Utils.getApiUrl(true, String.format("comment/%1$s/irrelevant", new Object[]{commentId}));
        return new Builder().method(1).url(url).responseType(Void.class);
    }

    /**
     * Pages verified users under path; count is fixed at "20" and start is sent only above zero.
     */
    public static Builder getVerifyUsers(String path, int start, int count) {
        String url = Utils.getApiUrl(true, String.format("%1$s/verify_users", new Object[]{path}));
        Builder builder = new Builder().method(0).url(url).responseType(VerifyUserList.class);
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        builder.header("count", "20");
        return builder;
    }

    /**
     * Authors of a book at "<path>/authors".
     */
    public static Builder<BookAuthors> getBookAuthors(String path) {
        String url = Utils.getApiUrl(true, String.format("%1$s/authors", new Object[]{path}));
        return new Builder().method(0).url(url).responseType(BookAuthors.class);
    }

    /**
     * path is used whole as the celebrity url.
     */
    public static Builder<Celebrity> getCelebrity(String path) {
        // getApiUrl receives path unchanged, as in getAuthor.
        String url = Utils.getApiUrl(true, path);
        return new Builder().method(0).url(url).responseType(Celebrity.class);
    }

    /**
     * Author by full path, with nothing appended.
     */
    public static Builder<Author> getAuthor(String path) {
        String url = Utils.getApiUrl(true, path);
        return new Builder().method(0).url(url).responseType(Author.class);
    }

    /**
     * Pages an author's works; sort is sent when non-empty, and start and count only above zero.
     */
    public static Builder<AuthorWorks> getAuthorWorks(String authorId, String sort, int start, int count) {
        String url = Utils.getApiUrl(true, String.format("author/%1$s/works", new Object[]{authorId}));
        Builder builder = new Builder().method(0).url(url).responseType(AuthorWorks.class);
        if (!TextUtils.isEmpty(sort)) {
            builder.header("sort", sort);
        }
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        if (count > 0) {
            builder.header("count", String.valueOf(count));
        }
        return builder;
    }

    /**
     * connect and unconnect share the url pattern "author/<id>/<action>" and method code 1, and
     * both parse the Author in the response.
     */
    public static Builder<Author> connectAuthor(String authorId) {
        String url = Utils.getApiUrl(true, String.format("author/%1$s/connect", new Object[]{authorId}));
        return new Builder().method(1).url(url).responseType(Author.class);
    }

    public static Builder<Author> unconnectAuthor(String authorId) {
        String url = Utils.getApiUrl(true, String.format("author/%1$s/unconnect", new Object[]{authorId}));
        return new Builder().method(1).url(url).responseType(Author.class);
    }

    /**
     * Works like deleteComment, but the url is built from type and id: type "note" and id "3" give
     * "/note/3/delete_comment". The response is parsed as a bare Object.
     */
    public static HttpRequest<Object> deleteItemComment(String type, String id, String commentId, Listener<Object> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, String.format("/%1$s/%2$s/delete_comment", new Object[]{type, id}));
        Builder builder = new Builder().url(url).method(1).responseType(Object.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        builder.param("comment_id", commentId);
        return builder.build();
    }

    /**
     * Counterpart of createComment with a "/<type>/<id>/create_comment" url; text is always sent
     * and ref_cid only when non-empty.
     */
    public static HttpRequest<RefAtComment> createItemComment(String type, String id, String text, String refCommentId, Listener<RefAtComment> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, String.format("/%1$s/%2$s/create_comment", new Object[]{type, id}));
        Builder builder = new Builder().url(url).method(1).responseType(RefAtComment.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        builder.param("text", text);
        if (!TextUtils.isEmpty(refCommentId)) {
            builder.param("ref_cid", refCommentId);
        }
        return builder.build();
    }

    /**
     * Quick-marks a series in a subject collection; series_id, series_type and extra are all added
     * without checks.
     */
    public static Builder quickMarkSeries(String collectionId, String seriesId, String seriesType, String extra) {
        return new Builder().url(Utils.getApiUrl(true, String.format("subject_collection/%1$s/quick_mark", new Object[]{collectionId}))).method(1).header("series_id", seriesId).header("series_type", seriesType).header("extra", extra).responseType(Void.class);
    }

    /**
     * Pages comments of "/<type>/<id>/comments", using the same TypeToken and the same start and
     * count rule as getComments.
     */
    public static HttpRequest<CommentList<RefAtComment>> getItemComments(String type, String id, int start, int count, Listener<CommentList<RefAtComment>> listener, ErrorListener errorListener) {
        String url = Utils.getApiUrl(true, String.format("/%1$s/%2$s/comments", new Object[]{type, id}));
        Type responseType = new TypeToken<CommentList<RefAtComment>>() {
        }.getType();
        Builder builder = new Builder().url(url).method(0).responseType(responseType);
        builder.listener = listener;
        builder.errorListener = errorListener;
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        if (count > 0) {
            builder.header("count", String.valueOf(count));
        }
        return builder.build();
    }

    /**
     * Records a forum visit. path goes through toSubjectPath, so "tv/7" posts to
     * "subject/7/mark_forum_topic_visit"; visit_timestamp is always sent, and from only when
     * non-empty.
     */
    public static Builder<ForumTopicVisitResult> markForumTopicVisit(String path, String visitTimestamp, String from) {
        String url = Utils.getApiUrl(true, toSubjectPath(path) + "/mark_forum_topic_visit");
        Builder builder = new Builder().url(url).method(1).responseType(ForumTopicVisitResult.class);
        builder.param("visit_timestamp", visitTimestamp);
        if (!TextUtils.isEmpty(from)) {
            builder.param("from", from);
        }
        return builder;
    }

    /**
     * Draft of a forum topic by id.
     */
    public static Builder<ForumTopicDraft> getForumTopicDraft(String topicId) {
        String url = Utils.getApiUrl(true, String.format("forum_topic/%1$s/draft", new Object[]{topicId}));
        return new Builder().url(url).method(0).responseType(ForumTopicDraft.class);
    }

    /**
     * Builds "tv/<id>" only so toSubjectPath can rewrite it: id "7" gives
     * "subject/7/forum_topic/hot_episodes", while an id holding a "/" adds parts and keeps the tv
     * path.
     */
    public static Builder<EpisodeList> getHotEpisodes(String tvId) {
        String url = Utils.getApiUrl(true, toSubjectPath("tv/" + tvId) + "/forum_topic/hot_episodes");
        return new Builder().url(url).method(0).responseType(EpisodeList.class);
    }

    /**
     * Unlike the other forum calls, path is used as given here, without toSubjectPath.
     */
    public static Builder markForumTopicNotCare(String path) {
        String url = Utils.getApiUrl(true, String.format("%1$s/forum_topic/mark_not_care", new Object[]{path}));
        return new Builder().url(url).method(1).responseType(ForumTopicUnmarkResult.class);
    }

    /**
     * Counts a trailer view: id "5" posts to "video/trailer_5/count" with from set to "trailer".
     */
    public static Builder countTrailerView(String trailerId) {
        String url = Utils.getApiUrl(true, String.format("video/trailer_%1$s/count", new Object[]{trailerId}));
        return new Builder().url(url).method(1).param("from", "trailer").responseType(Void.class);
    }

    /**
     * Ads for path. width and height are sent as decimal strings, webview_ua carries
     * ApiUtils.getApiKey(), and type is fixed at "pull".
     */
    public static Builder<MovieAd> getMovieAds(String path, int width, int height) {
        String url = Utils.getApiUrl(true, String.format("%1$s/ad", new Object[]{path}));
        return new Builder().url(url).method(0).header("width", String.valueOf(width)).header("height", String.valueOf(height)).header("webview_ua", ApiUtils.getApiKey()).header("type", "pull").responseType(MovieAd.class);
    }

    public static Builder<FeedAd> getFeedAd(String path, String unit) {
        // path is passed to String.format as a varargs element directly, with the same result as
        // the Object[] form used elsewhere.
        String url = Utils.getApiUrl(true, String.format("%1$s/ad", path));
        Builder builder = new Builder().url(url).method(0).header("unit", unit).header("type", "review").responseType(FeedAd.class);
        // The url is parsed only to read its query parameters in the three checks below.
        Uri uri = Uri.parse(url);
        // Device identifiers are sent MD5-hashed, unless the url already carries them.
        String id = DeviceUtils.getAppleId(AppContext.getInstance());
        // The negated or means the header is added only when the id is non-empty and the query
        // value for the key is absent or empty; getQueryParameter gives null for an absent key,
        // which isEmpty treats as empty. The next two checks follow the same rule.
        if (!(TextUtils.isEmpty(id) || !TextUtils.isEmpty(uri.getQueryParameter("apple")))) {
            builder.header("apple", MD5Utils.md5(id));
        }
        id = DeviceUtils.getIcecreamId(AppContext.getInstance());
        if (!(TextUtils.isEmpty(id) || !TextUtils.isEmpty(uri.getQueryParameter("icecream")))) {
            builder.header("icecream", MD5Utils.md5(id));
        }
        id = DeviceUtils.getMooncakeId(AppContext.getInstance());
        if (!(TextUtils.isEmpty(id) || !TextUtils.isEmpty(uri.getQueryParameter("mooncake")))) {
            builder.header("mooncake", MD5Utils.md5(id));
        }
        // webview_ua is added after the device headers, with the same value getMovieAds uses.
        builder.header("webview_ua", ApiUtils.getApiKey());
        return builder;
    }

    /**
     * Reports an ad as disliked; id, reason, ad_type and creative_id are added as params without
     * checks.
     */
    public static Builder<Void> dislikeAd(String id, String adType, String creativeId, String reason) {
        String url = Utils.getApiUrl(true, "selection/dislike");
        return new Builder().url(url).method(1).param("id", id).param("reason", reason).param("ad_type", adType).param("creative_id", creativeId).responseType(Void.class);
    }

    /**
     * reactionType is sent as its decimal string, so 1 becomes "1".
     */
    public static Builder<React> reactToReview(String reviewId, int reactionType) {
        String url = Utils.getApiUrl(true, String.format("review/%1$s/react", new Object[]{reviewId}));
        Builder builder = new Builder().url(url).method(1).responseType(React.class);
        builder.param("reaction_type", String.valueOf(reactionType));
        return builder;
    }

    /**
     * Builds the same request as reactToReview: same url, method code and reaction_type param.
     */
    public static Builder<React> reactToReviewAlt(String reviewId, int reactionType) {
        String url = Utils.getApiUrl(true, String.format("review/%1$s/react", new Object[]{reviewId}));
        Builder builder = new Builder().url(url).method(1).responseType(React.class);
        builder.param("reaction_type", String.valueOf(reactionType));
        return builder;
    }

    /**
     * Elessar subject by id.
     */
    public static Builder<ElessarSubject> getElessarSubject(String subjectId) {
        String url = Utils.getApiUrl(true, String.format("elessar/subject/%1$s", new Object[]{subjectId}));
        return new Builder().url(url).method(0).responseType(ElessarSubject.class);
    }

    /**
     * unfollow and follow post to "elessar/subject/<id>/<action>" and parse the response as Void.
     */
    public static Builder<Void> unfollowElessarSubject(String subjectId) {
        String url = Utils.getApiUrl(true, String.format("elessar/subject/%1$s/unfollow", new Object[]{subjectId}));
        return new Builder().method(1).responseType(Void.class).url(url);
    }

    /**
     * Differs from unfollowElessarSubject only in the final "follow" segment.
     */
    public static Builder<Void> followElessarSubject(String subjectId) {
        String url = Utils.getApiUrl(true, String.format("elessar/subject/%1$s/follow", new Object[]{subjectId}));
        return new Builder().method(1).responseType(Void.class).url(url);
    }

    /**
     * Pages works of a work collection; count is fixed at "30", start is sent only above zero, and
     * collection_title and sortby only when non-empty.
     */
    public static Builder<Works> getWorks(String collectionId, String collectionTitle, String sortBy, int start, int count) {
        String url = Utils.getApiUrl(true, String.format("elessar/work_collections/%1$s/works", new Object[]{collectionId}));
        Builder builder = new Builder().url(url).method(0).responseType(Works.class);
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        builder.header("count", "30");
        if (!TextUtils.isEmpty(collectionTitle)) {
            builder.header("collection_title", collectionTitle);
        }
        if (!TextUtils.isEmpty(sortBy)) {
            builder.header("sortby", sortBy);
        }
        return builder;
    }

    /**
     * Gallery feed for a subject; count is fixed at "10", subject_id and nav are sent only when
     * non-empty, and no start is added.
     */
    public static Builder<SubjectGalleries> getSubjectGalleries(String subjectId, String nav, int start, int count) {
        String url = Utils.getApiUrl(true, "gallery/subject_feed");
        Builder builder = new Builder().url(url).method(0).responseType(SubjectGalleries.class);
        builder.header("count", "10");
        if (!TextUtils.isEmpty(subjectId)) {
            builder.header("subject_id", subjectId);
        }
        if (!TextUtils.isEmpty(nav)) {
            builder.header("nav", nav);
        }
        return builder;
    }

    /**
     * Basic fields of an elessar subject, parsed as Subject.
     */
    public static Builder<Subject> getSubjectBasic(String subjectId) {
        String url = Utils.getApiUrl(true, String.format("elessar/subject/%1$s/basic", new Object[]{subjectId}));
        return new Builder().url(url).method(0).responseType(Subject.class);
    }

    /**
     * Channel by id at "elessar/channel/<id>".
     */
    public static Builder<ElessarChannel> getElessarChannel(String channelId) {
        String url = Utils.getApiUrl(true, String.format("elessar/channel/%1$s", new Object[]{channelId}));
        return new Builder().url(url).method(0).responseType(ElessarChannel.class);
    }

    /**
     * Channel topics: count is fixed at "20", start is sent only above zero, and channel_id and
     * nav only when non-empty.
     */
    public static Builder<ElessarChannelTopics> getChannelTopics(String channelId, String nav, int start, int count) {
        String url = Utils.getApiUrl(true, "gallery/channel_topics");
        Builder builder = new Builder().url(url).method(0).responseType(ElessarChannelTopics.class);
        builder.header("count", "20");
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        if (!TextUtils.isEmpty(channelId)) {
            builder.header("channel_id", channelId);
        }
        if (!TextUtils.isEmpty(nav)) {
            builder.header("nav", nav);
        }
        return builder;
    }

    /**
     * Topics applied to a subject; subject_id is added without a check.
     */
    public static Builder<ElessarChannelTopics> getAppliedTopics(String subjectId) {
        String url = Utils.getApiUrl(true, "gallery/applied_topics");
        Builder builder = new Builder().url(url).method(0).responseType(ElessarChannelTopics.class);
        builder.header("subject_id", subjectId);
        return builder;
    }

    /**
     * Channel follow and unfollow; unlike the subject versions, these parse an ElessarChannel
     * instead of Void.
     */
    public static Builder<ElessarChannel> unfollowElessarChannel(String channelId) {
        String url = Utils.getApiUrl(true, String.format("elessar/channel/%1$s/unfollow", new Object[]{channelId}));
        return new Builder().method(1).responseType(ElessarChannel.class).url(url);
    }

    public static Builder<ElessarChannel> followElessarChannel(String channelId) {
        String url = Utils.getApiUrl(true, String.format("elessar/channel/%1$s/follow", new Object[]{channelId}));
        return new Builder().method(1).responseType(ElessarChannel.class).url(url);
    }

    /**
     * Channel feed under "lembas/channel/<id>/feed"; start is sent when zero or more, count is
     * fixed at "20", and nav is sent only when non-empty.
     */
    public static Builder<ElessarHomeItems> getHomeItems(String channelId, String nav, int start, int count) {
        String url = Utils.getApiUrl(true, String.format("lembas/channel/%1$s/feed", new Object[]{channelId}));
        Builder builder = new Builder().method(0).responseType(ElessarHomeItems.class).url(url);
        if (start >= 0) {
            builder.header("start", String.valueOf(start));
        }
        builder.header("count", "20");
        if (!TextUtils.isEmpty(nav)) {
            builder.header("nav", nav);
        }
        return builder;
    }

    /**
     * Fixed path; channel_id and channel_name are added only when non-empty.
     */
    public static Builder<ElessarChannelUsersGuideWord> getChannelUsersGuideWord(String channelId, String channelName) {
        String url = Utils.getApiUrl(true, "/myrne/app/elessar/template/rec_user_guide_word/format");
        Builder builder = new Builder().method(0).responseType(ElessarChannelUsersGuideWord.class).url(url);
        if (!TextUtils.isEmpty(channelId)) {
            builder.header("channel_id", channelId);
        }
        if (!TextUtils.isEmpty(channelName)) {
            builder.header("channel_name", channelName);
        }
        return builder;
    }

    /**
     * Subject gallery feed under "/lembas/subject/<id>/gallery_feed"; start and count are sent
     * only above zero and nav only when non-empty. It differs from getSubjectGalleries in url and
     * paging.
     */
    public static Builder<SubjectGalleries> getSubjectGalleryFeed(String subjectId, String nav, int start, int count) {
        String url = Utils.getApiUrl(true, String.format("/lembas/subject/%1$s/gallery_feed", new Object[]{subjectId}));
        Builder builder = new Builder().url(url).method(0).responseType(SubjectGalleries.class);
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        if (count > 0) {
            builder.header("count", String.valueOf(count));
        }
        if (!TextUtils.isEmpty(nav)) {
            builder.header("nav", nav);
        }
        return builder;
    }

    public static Builder<ShowingHotItemList> getShowingHotItems(String listId) {
        String url = Utils.getApiUrl(true, String.format("/collection_lists/%1$s", new Object[]{listId}));
        // TypeToken of a plain class, giving the same Type as the class literal.
        Type type = new TypeToken<ShowingHotItemList>() {
        }.getType();
        return new Builder().url(url).method(0).responseType(type);
    }

    public static Builder<MineHeaderInfo> getMineHeaderInfo(String path) {
        // %s and %1$s act the same with a single argument, so path simply gets "/action_tab"
        // appended.
        String url = Utils.getApiUrl(true, String.format("%s/action_tab", new Object[]{path}));
        return new Builder().url(url).method(0).responseType(MineHeaderInfo.class);
    }

    /**
     * Pages user actions; start is sent when zero or more and count only above zero.
     */
    public static Builder<MineActions> getMineActions(String path, int start, int count) {
        String url = Utils.getApiUrl(true, String.format("%s/user_actions", new Object[]{path}));
        Builder builder = new Builder().url(url).method(0).responseType(MineActions.class);
        if (start >= 0) {
            builder.header("start", String.valueOf(start));
        }
        if (count > 0) {
            builder.header("count", String.valueOf(count));
        }
        return builder;
    }

    /**
     * Quick-mark intro for a subject; subject_id is added without a check.
     */
    public static Builder<QuickMark> getQuickMarkIntro(String subjectId) {
        String url = Utils.getApiUrl(true, "/noviciate/mark_intro");
        return new Builder().url(url).method(0).header("subject_id", subjectId).responseType(QuickMark.class);
    }

    /**
     * One page of books found by query, from "book/search". start is sent only above zero.
     */
    public static HttpRequest<SubjectList<Book>> searchBooks(String query, int start, int count, Listener<SubjectList<Book>> listener, ErrorListener errorListener) {
        // Class implements Type, so buildSearch accepts both these TypeToken types and the class
        // literals that searchAuthors and searchCelebrities pass.
        Type type = new TypeToken<SubjectList<Book>>() {
        }.getType();
        return buildSearch("book/search", type, query, start, count, listener, errorListener);
    }

    /**
     * One page of movies and TV shows found by query, from "movie/search".
     */
    public static HttpRequest<SubjectList<Movie>> searchMovies(String query, int start, int count, Listener<SubjectList<Movie>> listener, ErrorListener errorListener) {
        // Same pattern as searchBooks with a Movie element type.
        Type type = new TypeToken<SubjectList<Movie>>() {
        }.getType();
        return buildSearch("movie/search", type, query, start, count, listener, errorListener);
    }

    /**
     * One page of authors found by query, from "author/search".
     */
    public static HttpRequest<SearchAuthorsList> searchAuthors(String query, int start, int count, Listener<SearchAuthorsList> listener, ErrorListener errorListener) {
        return buildSearch("author/search", SearchAuthorsList.class, query, start, count, listener, errorListener);
    }

    /**
     * One page of celebrities found by query, from "celebrity/search".
     */
    public static HttpRequest<SearchCelebrityList> searchCelebrities(String query, int start, int count, Listener<SearchCelebrityList> listener, ErrorListener errorListener) {
        return buildSearch("celebrity/search", SearchCelebrityList.class, query, start, count, listener, errorListener);
    }

    /**
     * Shared search builder, raw-typed so one body serves all four result types, while each
     * caller's generic signature restores the typed result. q is always added, even when null or
     * empty, while start and count go out only above zero: start 0 and count 20 send just count
     * "20".
     */
    private static HttpRequest buildSearch(String path, Type type, String query, int start, int count, Listener listener, ErrorListener errorListener) {
        Builder builder = new Builder().url(Utils.getApiUrl(true, path)).method(0).responseType(type);
        builder.listener = listener;
        builder.errorListener = errorListener;
        builder.param("q", query);
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        if (count > 0) {
            builder.header("count", String.valueOf(count));
        }
        return builder.build();
    }

    /**
     * The market's offers of a book: "book/<id>/market_books".
     */
    public static Builder<MarketBook> fetchMarketBook(String bookId) {
        // Parses a single MarketBook object, not a list.
        String url = Utils.getApiUrl(true, String.format("book/%1$s/market_books", new Object[]{bookId}));
        return new Builder().method(0).url(url).responseType(MarketBook.class);
    }

    /**
     * The e-book editions of a book, a JSON list: "book/<id>/ark_read_books".
     */
    public static Builder<ArrayList<ArkReadBook>> fetchArkReadBooks(String bookId) {
        String url = Utils.getApiUrl(true, String.format("book/%1$s/ark_read_books", new Object[]{bookId}));
        // The ArrayList TypeToken keeps the element type, so Gson builds ArkReadBook items rather
        // than generic maps.
        Type type = new TypeToken<ArrayList<ArkReadBook>>() {
        }.getType();
        return new Builder().method(0).url(url).responseType(type);
    }

    /**
     * A page of a recommendation row. path is the path of the row's own url; the answer holds the
     * subjects under "subjects".
     */
    public static HttpRequest<ContainerEntity<LegacySubject>> fetchRecommendSubjects(String path, int start, int count, Listener listener, ErrorListener errorListener) {
        // Builds the same request as fetchTvSeasons; only the method name differs.
        return fetchSubjectContainer(path, start, count, listener, errorListener);
    }

    /**
     * A page of a tv's seasons row, in the same shape as fetchRecommendSubjects.
     */
    public static HttpRequest<ContainerEntity<LegacySubject>> fetchTvSeasons(String path, int start, int count, Listener listener, ErrorListener errorListener) {
        return fetchSubjectContainer(path, start, count, listener, errorListener);
    }

    /**
     * Shared by the two row fetches. path is used whole, and the raw Listener is stored as given,
     * with the response parsed as ContainerEntity<LegacySubject> through a TypeToken.
     */
    private static HttpRequest<ContainerEntity<LegacySubject>> fetchSubjectContainer(String path, int start, int count, Listener listener, ErrorListener errorListener) {
        Type type = new TypeToken<ContainerEntity<LegacySubject>>() {
        }.getType();
        Builder builder = new Builder().method(0).url(Utils.getApiUrl(true, path)).responseType(type);
        builder.listener = listener;
        builder.errorListener = errorListener;
        // start and count are always sent, including 0 and negatives, so start 0 and count 10 send
        // "0" and "10".
        builder.header("start", String.valueOf(start));
        builder.header("count", String.valueOf(count));
        return builder.build();
    }
}
