/*
 * Builds requests for the app's server API as static factory methods that keep no state of their
 * own. Each method either resolves an endpoint path through Utils.buildApiUrl or uses a fixed
 * absolute address, then sets a method code and the response type to parse into. It adds
 * parameters, headers or file parts only when the inputs call for them. Some methods return a
 * finished HttpRequest already wired to the caller's listeners; others return the
 * HttpRequest.Builder so the caller can add listeners or fields and call build() itself. Requests
 * that depend on location read the current city id from FrodoLocationManager when the request is
 * assembled, and appendLocationId is the shared helper for that.
 */
package com.talderex.frodo.baseproject;

import android.net.Uri;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.account.JRequestCode;
import com.talderex.frodo.baseproject.account.JSession;
import com.talderex.frodo.baseproject.ad.FeedAd;
import com.talderex.frodo.baseproject.feedback.model.FeedbackCategories;
import com.talderex.frodo.baseproject.feedback.model.FeedbackHotQuestions;
import com.talderex.frodo.baseproject.feedback.model.FeedbackQuestion;
import com.talderex.frodo.baseproject.feedback.model.FeedbackQuestionComment;
import com.talderex.frodo.baseproject.feedback.model.FeedbackQuestionComments;
import com.talderex.frodo.baseproject.feedback.model.FeedbackQuestions;
import com.talderex.frodo.baseproject.location.FrodoLocationManager;
import com.talderex.frodo.baseproject.location.model.FullLocationList;
import com.talderex.frodo.baseproject.upload.UploadImage;
import com.talderex.frodo.baseproject.util.ApiUtils;
import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.CommentList;
import com.talderex.frodo.fangorns.model.DonateOrders;
import com.talderex.frodo.fangorns.model.FeatureSwitch;
import com.talderex.frodo.fangorns.model.FollowingList;
import com.talderex.frodo.fangorns.model.Location;
import com.talderex.frodo.fangorns.model.LocationList;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.PhotoList;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.fangorns.model.Tags;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.fangorns.model.doulist.DouList;
import com.talderex.frodo.fangorns.model.doulist.DouListItem;
import com.talderex.frodo.fangorns.model.doulist.DouLists;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.network.Utils;
import com.talderex.frodo.structure.model.CollectionItem;
import com.talderex.frodo.structure.model.React;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.CrashHelper;
import com.talderex.frodo.utils.DeviceUtils;
import com.talderex.rexxar.utils.MD5Utils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mcxiaoke.next.http.ProgressListener;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields, so each factory call builds a fresh builder and the methods can be called in
 * any order without affecting each other.
 */
public class BaseApi {
    /**
     * Submits a captcha result; captcha_info and ticket are each added only when non-empty, so a
     * call with both null or empty yields a request with no parameters at all.
     */
    public static HttpRequest<Void> verifyCaptcha(String captchaInfo, String ticket,
                                                  Listener<Void> listener, ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, "/captcha/verify_captcha");

        HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>()
                .url(url)
                .method(1)
                .responseType(Void.class)
                .listener(listener)
                .errorListener(errorListener);
        if (!TextUtils.isEmpty(captchaInfo)) {
            builder.param("captcha_info", captchaInfo);
        }
        if (!TextUtils.isEmpty(ticket)) {
            builder.param("ticket", ticket);
        }

        return builder.build();
    }

    /**
     * The comment id travels as a comment_id header, not a form parameter, the same way
     * voteComment sends it; the caller only gets success or failure back, since the response type
     * is Void.
     */
    public static HttpRequest<Void> deleteComment(String uri, String cid,
                                                  Listener<Void> l, ErrorListener errorListener) {
        // uri is spliced into the middle of the path, so a uri of topic/12 gives
        // neopage/topic/12/delete_comment before buildApiUrl resolves it.
        String url = String.format("neopage/%1$s/delete_comment", uri);
        url = Utils.buildApiUrl(true, url);
        HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>()
                .url(url).method(1)
                .responseType(Void.class).listener(l).errorListener(errorListener).header("comment_id", cid);
        return builder.build();
    }

    /**
     * Shares the neopage path scheme and the comment_id header with deleteComment, but parses the
     * reply into a RefAtComment so the caller can refresh the voted comment from the response.
     */
    public static HttpRequest<RefAtComment> voteComment(String uri, String id,
                                                        Listener<RefAtComment> l, ErrorListener errorListener) {
        String url = String.format("neopage/%1$s/vote_comment", uri);
        url = Utils.buildApiUrl(true, url);
        HttpRequest.Builder<RefAtComment> builder = new HttpRequest.Builder<RefAtComment>()
                .url(url).method(1).responseType(RefAtComment.class)
                .listener(l).errorListener(errorListener).header("comment_id", id);
        return builder.build();
    }

    /**
     * The text parameter is always added, even when content is null or empty; only ref_cid is
     * optional, and when refCid is empty the comment is posted without a reference to another
     * comment.
     */
    public static HttpRequest<RefAtComment> createComment(String uri, String content, String refCid,
                                                          Listener<RefAtComment> l, ErrorListener errorListener) {
        String url = String.format("neopage/%1$s/create_comment", uri);
        url = Utils.buildApiUrl(true, url);
        HttpRequest.Builder<RefAtComment> builder = new HttpRequest.Builder<RefAtComment>()
                .url(url).method(1)
                .responseType(RefAtComment.class).listener(l)
                .errorListener(errorListener).param("text", content);
        if (!TextUtils.isEmpty(refCid)) {
            builder.param("ref_cid", refCid);
        }
        return builder.build();
    }

    /**
     * Fetches one page of comments under the same neopage path scheme used by the comment write
     * methods above.
     */
    public static HttpRequest<CommentList<RefAtComment>> getComments(String uri, int start, int count,
                                                                     Listener<CommentList<RefAtComment>> l, ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, String.format("neopage/%1$s/comments", uri));
        // An anonymous TypeToken subclass is needed because CommentList<RefAtComment>.class cannot
        // be written in Java; it keeps the full generic type so the parser can build RefAtComment
        // elements rather than untyped maps.
        Type type = new TypeToken<CommentList<RefAtComment>>() {}.getType();
        HttpRequest.Builder<CommentList<RefAtComment>> builder = new HttpRequest.Builder<CommentList<RefAtComment>>()
                .url(url).method(0).responseType(type)
                .listener(l).errorListener(errorListener);
        // Paging values go out as headers and only when positive: start 0 sends no start header
        // and a count of 0 or less sends no count header, so getComments(uri, 0, 0, ...) carries
        // neither.
        if (start > 0) builder.header("start", String.valueOf(start));
        if (count > 0) builder.header("count", String.valueOf(count));
        return builder.build();
    }

    /**
     * Reports the load state of a web page opened from an ad or a redirect: url is sent with the
     * state fields the caller adds.
     */
    public static HttpRequest.Builder<Void> logUrl(String url) {
        // No listener or error listener is set here; the caller attaches any it needs, adds the
        // state fields, and calls build().
        return new HttpRequest.Builder<Void>()
                .url(Utils.buildApiUrl(true, "log_url")).method(1)
                .responseType(Void.class).param("url", url);
    }

    /**
     * Sends a help center feedback entry; every text field is optional and is added only when
     * non-empty, while the crash trace and the image files are gathered here rather than by the
     * caller.
     */
    public static HttpRequest<JsonObject> submitFeedback(ArrayList<File> files, String qTypeID,
                                                         final String tag, String content,
                                                         String contact, String networkInfo,
                                                         Listener<JsonObject> l,
                                                         ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, "/helpcenter/feedback");
        HttpRequest.Builder<JsonObject> builder = new HttpRequest.Builder<JsonObject>()
                .url(url).method(1)
                .responseType(JsonObject.class).listener(l).errorListener(errorListener);
        // Any exception while filling fields is printed and swallowed, and the request is still
        // built with whatever was added before it. Because the crash trace is read before the
        // files, a failure there drops crash_info and all attachments but keeps the text fields.
        try {
            if (!TextUtils.isEmpty(qTypeID)) {
                builder.param("qtype_id", qTypeID);
            }
            if (!TextUtils.isEmpty(tag)) {
                builder.param("tag", tag);
            }
            if (!TextUtils.isEmpty(content)) {
                builder.param("content", content);
            }
            if (!TextUtils.isEmpty(contact)) {
                builder.param("contact", contact);
            }
            if (!TextUtils.isEmpty(networkInfo)) {
                builder.param("network_report", networkInfo);
            }

            // The trace comes from CrashHelper.getCrashTrace on every call and is attached
            // whenever it is non-empty, without the caller passing it in.
            String stackString = CrashHelper.getCrashTrace();
            if (!TextUtils.isEmpty(stackString)) {
                builder.param("crash_info", stackString);
            }

            // Each file becomes its own part under the repeated name attachments, declared
            // image/jpeg with the filename file.png; a null or empty list adds no parts.
            if (files != null) {
                for (File file : files) {
                    builder.file("attachments", file, "image/jpeg", "file.png");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.build();
    }

    /**
     * Unregisters a device by id; device_id is always sent and a sign parameter is added next to
     * it when one can be computed.
     */
    public static HttpRequest<Void> unregisterDevice(String deviceId, Listener<Void> listener,
                                                     ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, "/unregister_device2");

        HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>()
                .method(1)
                .url(url)
                .responseType(Void.class)
                .listener(listener)
                .errorListener(errorListener)
                .param("device_id", deviceId);
        // The value signed is deviceId immediately followed by a fixed suffix, because the
        // %1$s%2$s format simply joins its two arguments. A deviceId of abc signs abc plus the
        // suffix, and a null deviceId signs the text null plus the suffix. If computeSign throws
        // IllegalArgumentException, the request is still built and sent without sign.
        try {
            builder.param("sign", com.talderex.frodo.baseproject.util.Utils.computeSign(String.format("%1$s%2$s", deviceId, "DEVICE_SIGN_SALT_PLACEHOLDER")));
        } catch (IllegalArgumentException ignore) {
        }

        return builder.build();
    }

    /**
     * Both id and category are always added, with no emptiness check, unlike most optional fields
     * in this class.
     */
    public static HttpRequest<Void> discardNotification(String id, String category, Listener<Void> listener,
                                                        ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, "notification/discard");
        HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>()
                .method(1)
                .url(url)
                .responseType(Void.class)
                .listener(listener)
                .errorListener(errorListener)
                .param("id", id)
                .param("category", category);
        return builder.build();
    }

    /**
     * Returns a raw Builder with no listeners, so the caller must attach them and call build();
     * reasonCode is sent as its decimal text, so 3 becomes reason=3.
     */
    public static HttpRequest.Builder reportContent(String uri, int reasonCode) {
        String url = Utils.buildApiUrl(true, "report");
        return new HttpRequest.Builder<Void>()
                .method(1)
                .param("uri", uri).param("reason", String.valueOf(reasonCode))
                .url(url)
                .responseType(Void.class);
    }

    public static HttpRequest.Builder<Void> setCover(String path) {
        // Only the path part of the given link is kept. Scheme, host and query are dropped, so a
        // full link whose path is /album/7 with a query string still yields /album/7/set_cover.
        String url = Utils.buildApiUrl(true, String.format("%1$s/set_cover", Uri.parse(path).getPath()));
        return new HttpRequest.Builder<Void>()
                .method(1)
                .url(url).responseType(Void.class);
    }

    /**
     * Adds the current city id as a loc_id header. The city id is read when this runs, so it must
     * be called before build(); it does nothing for a null builder or when no city id is known.
     */
    public static void appendLocationId(HttpRequest.Builder builder) {
        if (builder == null) {
            return;
        }

        String locId = FrodoLocationManager.getInstance().getCityId();
        if (!TextUtils.isEmpty(locId)) {
            builder.header("loc_id", locId);
        }
    }

    /**
     * ele is the endpoint path passed to buildApiUrl, and the file goes out as a part named image
     * with type image/jpeg and the caller's imageName; progressListener receives transfer progress
     * while the file is sent.
     */
    public static HttpRequest<UploadImage> uploadImage(String ele, String imageName, File file, Listener<UploadImage> listener, ErrorListener errorListener, ProgressListener progressListener) {
        String url = Utils.buildApiUrl(true, ele);
        HttpRequest.Builder<UploadImage> builder = new HttpRequest.Builder<UploadImage>()
                .method(1).url(url)
                .responseType(UploadImage.class).listener(listener)
                .progressListener(progressListener).errorListener(errorListener).
                        file("image", file, "image/jpeg", imageName);
        return builder.build();
    }

    /**
     * Sends the full editable profile and parses the updated User from the reply; the avatar file
     * part is added only when avatar is non-null, and both branches send the same text fields.
     */
    public static HttpRequest<User> updateProfile(String name, String intro, File avatar, String newGender, String newLocationId,
                                                  String birthday, boolean enableUserHotModule, boolean showAudienceCount,
                                                  Listener<User> listener, ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, "/user/update_profile");

        HttpRequest.Builder<User> builder = new HttpRequest.Builder<User>()
                .method(1).url(url)
                .responseType(User.class).listener(listener).errorListener(errorListener);

        if (avatar != null) {
            // name and intro are always added, even when null or empty.
            builder.param("name", name).param("intro", intro);
            // gender and loc_id are checked only for null, so an empty string is still sent and
            // can clear the value; birthday must be non-empty to be sent at all.
            if (newGender != null) {
                builder.param("gender", newGender);
            }

            if (newLocationId != null) {
                builder.param("loc_id", newLocationId);
            }

            if (!TextUtils.isEmpty(birthday)) {
                builder.param("birthday", birthday);
            }

            if (avatar != null) {
                builder.file("avatar", avatar, "image/jpeg", "update.png");
            }

            // Both booleans are always sent as the literal words true or false, whatever the
            // caller's previous settings were.
            builder.param("enable_user_hot_module", enableUserHotModule ? "true" : "false");
            builder.param("show_audience_count", showAudienceCount ? "true" : "false");

        } else {
            builder.param("name", name).param("intro", intro);
            if (newGender != null) {
                builder.param("gender", newGender);
            }

            if (newLocationId != null) {
                builder.param("loc_id", newLocationId);
            }

            if (!TextUtils.isEmpty(birthday)) {
                builder.param("birthday", birthday);
            }

            builder.param("enable_user_hot_module", enableUserHotModule ? "true" : "false");
            builder.param("show_audience_count", showAudienceCount ? "true" : "false");
        }

        return builder.build();
    }

    public static HttpRequest<User> getCurrentUser(Listener<User> listener, ErrorListener errorListener) {
        // The ~me path resolves the signed-in user without the caller needing to know the user's
        // id.
        String url = Utils.buildApiUrl(true, "~me");
        HttpRequest.Builder<User> builder = new HttpRequest.Builder<User>()
                .method(0).url(url)
                .responseType(User.class).listener(listener).errorListener(errorListener);
        return builder.build();
    }

    public static HttpRequest<User> getUserById(String id, Listener<User> listener, ErrorListener errorListener) {
        // Same request as getUserByIdWithExtra with no tag, so nothing is attached through
        // builder.tag.
        return getUserByIdWithExtra(id, null, listener, errorListener);
    }

    /**
     * The id is appended straight after /user/, so an id of 42 requests /user/42; tag is attached
     * to the request through builder.tag only when it is non-empty.
     */
    public static HttpRequest<User> getUserByIdWithExtra(String id, String tag, Listener<User> listener, ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, "/user/" + id);
        HttpRequest.Builder<User> builder = new HttpRequest.Builder<User>()
                .method(0).url(url)
                .responseType(User.class).listener(listener).errorListener(errorListener);
        if (!TextUtils.isEmpty(tag)) {
            builder.tag(tag);
        }
        return builder.build();
    }

    public static HttpRequest<FeatureSwitch> getFeatureSwitch(Listener<FeatureSwitch> listener, ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, "/feature_switch");
        HttpRequest.Builder<FeatureSwitch> builder = new HttpRequest.Builder<FeatureSwitch>()
                .method(0).url(url)
                .responseType(FeatureSwitch.class).listener(listener).errorListener(errorListener);
        return builder.build();
    }

    /**
     * Posts to /tags/follow; the request carries no field built from isFollow, so the request for
     * a given tags value is the same whichever boolean is passed.
     */
    public static HttpRequest<Void> followTags(String tags, boolean isFollow, Listener<Void> l, ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, "/tags/follow");
        HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>()
                .method(1).url(url)
                .responseType(Void.class).listener(l).errorListener(errorListener);

        // The tags parameter is added only when tags is non-empty.
        if (!TextUtils.isEmpty(tags)) {
            builder.param("tags", tags);
        }

        return builder.build();
    }

    public static HttpRequest<Void> shareStatus(String text, String imageUrls, String recTitle, String recUrl, Listener<Void> l, ErrorListener errorListener) {
        // Posts to a fixed absolute address rather than a path resolved by buildApiUrl.
        String status = "https://api.site.example/v2/lifestream/statuses";
        HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>()
                .method(1).url(status)
                .responseType(Void.class).listener(l).errorListener(errorListener);
        // Each of the four share fields is optional and added only when non-empty, so a status can
        // carry just text, just images, or just a recommendation title and link.
        if (!TextUtils.isEmpty(text)) {
            builder.param("text", text);
        }

        if (!TextUtils.isEmpty(imageUrls)) {
            builder.param("image_urls", imageUrls);
        }

        if (!TextUtils.isEmpty(recTitle)) {
            builder.param("rec_title", recTitle);
        }

        if (!TextUtils.isEmpty(recUrl)) {
            builder.param("rec_url", recUrl);
        }

        // Called after the fields are added and before build(), so the current city id goes out as
        // a loc_id header whenever one is known.
        appendLocationId(builder);

        return builder.build();
    }

    public static HttpRequest<Location> getLocationByGeo(float lat, float lng, Listener<Location> listener, ErrorListener errorListener) {
        // Uses a fixed absolute address; the coordinates are sent as headers formatted by
        // String.valueOf, so 39.9f becomes 39.9.
        String status = "https://api.site.example/v2/loc/geo";
        HttpRequest.Builder<Location> builder = new HttpRequest.Builder<Location>()
                .method(0).url(status)
                .responseType(Location.class).listener(listener)
                .errorListener(errorListener).header("lat", String.valueOf(lat)).header("lng", String.valueOf(lng));
        return builder.build();
    }

    /**
     * Returns null instead of a request when locationId is null or empty, so callers must check
     * the result before queueing it.
     */
    public static HttpRequest<Location> updateLocation(String locationId, Listener<Location> listener, ErrorListener errorListener) {
        if (TextUtils.isEmpty(locationId)) {
            // param locationId cannot be empty
            return null;
        }

        String url = Utils.buildApiUrl(true, "/user/update_location");
        HttpRequest.Builder<Location> builder = new HttpRequest.Builder<Location>()
                .method(1).url(url).responseType(Location.class)
                .listener(listener).errorListener(errorListener).param("loc_id", locationId);
        return builder.build();
    }

    /**
     * Builds the user-specific path, so user 42 gives /user/42/following, and hands paging to
     * getFollowingList, which getFollowers also uses.
     */
    public static HttpRequest<FollowingList> getFollowing(String userId, int start, int count, Listener<FollowingList> l,
                                                          ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, String.format("/user/%1$s/following", userId));
        return BaseApi.getFollowingList(url, start, count, l, errorListener);

    }

    /**
     * Shared by getFollowing and getFollowers so both page the same way: start and count go out as
     * headers and only when positive.
     */
    private static HttpRequest<FollowingList> getFollowingList(String url, int start, int count,
                                                               Listener<FollowingList> listener,
                                                               ErrorListener errorListener) {
        HttpRequest.Builder<FollowingList> builder = new HttpRequest.Builder<FollowingList>()
                .method(0).url(url)
                .responseType(FollowingList.class).listener(listener).errorListener(errorListener);
        if (start > 0) builder.header("start", String.valueOf(start));
        if (count > 0) builder.header("count", String.valueOf(count));
        return builder.build();
    }

    public static HttpRequest<FollowingList> getFollowers(String userId, int start, int count, Listener<FollowingList> l,
                                                          ErrorListener errorListener) {
        // Differs from getFollowing only in the path, so user 42 gives /user/42/followers with
        // identical paging.
        String url = Utils.buildApiUrl(true, String.format("/user/%1$s/followers", userId));
        return BaseApi.getFollowingList(url, start, count, l, errorListener);

    }

    public static HttpRequest<Void> updateGender(String gender, Listener<Void> listener, ErrorListener errorListener) {
        // The URL is assembled by hand from a fixed host instead of through buildApiUrl.
        StringBuilder builder = new StringBuilder("https://");
        builder.append("api.site.example");

        String path = "account/update_gender";
        // The path has no leading slash, so one is inserted and the result is the host followed by
        // /account/update_gender; removing this check would glue the host and path together.
        if (!path.startsWith("/")) {
            builder.append("/");
        }
        String url = builder.append(path).toString();
        HttpRequest.Builder<Void> b = new HttpRequest.Builder<Void>()
                .method(1).url(url).responseType(Void.class)
                .listener(listener).errorListener(errorListener).param("gender", gender);
        return b.build();
    }

    public static HttpRequest<Photo> getPhoto(String tag, Listener<Photo> listener, ErrorListener errorListener) {
        // Only the path of tag is used, parsed through Uri.parse, so a full link and a bare path
        // pointing at the same photo produce the same request.
        String url = Utils.buildApiUrl(true, String.format("%1$s", Uri.parse(tag).getPath()));
        HttpRequest.Builder<Photo> builder = new HttpRequest.Builder<Photo>()
                .method(0).url(url)
                .responseType(Photo.class).listener(listener).errorListener(errorListener);
        return builder.build();
    }

    /**
     * url arrives as a path and is replaced by the resolved address; start and count headers are
     * sent only when positive, as in getComments.
     */
    public static HttpRequest<PhotoList> getPhotos(String url, int start, int count, Listener<PhotoList> l,
                                                   ErrorListener errorListener) {
        url = Utils.buildApiUrl(true, url);
        HttpRequest.Builder<PhotoList> builder = new HttpRequest.Builder<PhotoList>()
                .method(0).url(url)
                .responseType(PhotoList.class).listener(l).errorListener(errorListener);
        if (start > 0) builder.header("start", String.valueOf(start));
        if (count > 0) builder.header("count", String.valueOf(count));
        return builder.build();
    }

    /**
     * uri is used as given, not parsed down to its path as in updatePhotoDesc, so a value like
     * status/9 gives status/9/mark_as_irrelevant; target_kind and target_id are each added only
     * when non-empty.
     */
    public static HttpRequest<Void> markAsIrrelevant(String uri, String targetKind, String targetId, Listener<Void> listener) {
        String url = String.format("%1$s/mark_as_irrelevant", uri);
        url = Utils.buildApiUrl(true, url);
        HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>()
                .url(url).method(1).responseType(Void.class).listener(listener);
        if (!TextUtils.isEmpty(targetKind)) {
            builder.param("target_kind", targetKind);
        }

        if (!TextUtils.isEmpty(targetId)) {
            builder.param("target_id", targetId);
        }
        return builder.build();
    }

    public static HttpRequest<Photo> updatePhotoDesc(String uri, String desc, Listener<Photo> listener, ErrorListener errorListener) {
        // The photo link is reduced to its path before /desc is appended, and desc is always sent,
        // so an empty desc is sent as is.
        String url = String.format("%1$s/desc", Uri.parse(uri).getPath());
        url = Utils.buildApiUrl(true, url);
        HttpRequest.Builder<Photo> builder = new HttpRequest.Builder<Photo>()
                .method(1).url(url)
                .responseType(Photo.class).listener(listener).errorListener(errorListener).
                        param("desc", desc);

        return builder.build();

    }

    public static HttpRequest<Void> deletePhoto(String uri, Listener<Void> listener, ErrorListener errorListener) {
        // Same path reduction as updatePhotoDesc, with /delete appended and no parameters.
        String url = String.format("%1$s/delete", Uri.parse(uri).getPath());
        url = Utils.buildApiUrl(true, url);
        HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>()
                .method(1).url(url).responseType(Void.class)
                .listener(listener).errorListener(errorListener);
        return builder.build();
    }

    /**
     * No listeners are attached, so the finished request reports to no one; uri is added only when
     * non-empty.
     */
    public static HttpRequest<Void> auditSharing(String uri) {
        String url = Utils.buildApiUrl(true, "sharing/audit");

        HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>()
                .method(1).url(url).responseType(Void.class);

        if (!TextUtils.isEmpty(uri)) {
            builder.param("uri", uri);
        }
        return builder.build();

    }

    public static HttpRequest<DouListItem> collectDouListItem(String doulistId, String itemId,
                                                              String itemType, boolean createTime,
                                                              Listener<DouListItem> l,
                                                              ErrorListener errorListener) {
        // The path is built from the item's type and id, so type book and id 12 give
        // /book/12/collect; doulist_id names the target list and is always sent.
        String url = Utils.buildApiUrl(true, String.format("/%1$s/%2$s/collect", itemType, itemId));

        HttpRequest.Builder<DouListItem> builder = new HttpRequest.Builder<DouListItem>()
                .method(1).url(url)
                .responseType(DouListItem.class).listener(l).errorListener(errorListener);
        builder.param("doulist_id", doulistId);

        return builder.build();
    }

    public static HttpRequest<DouList> updateDouList(String doulistId, String title, String desc,
                                                     File cover, String tags, boolean isPrivate,
                                                     Listener<DouList> listener,
                                                     ErrorListener errorListener) {
        // title, is_private, desc and tags are all sent on every update, so the caller must pass
        // the current values of fields it does not mean to change.
        String url = Utils.buildApiUrl(true, String.format("/doulist/%1$s/update", doulistId));

        HttpRequest.Builder<DouList> builder = new HttpRequest.Builder<DouList>()
                .url(url).responseType(DouList.class).method(1)
                .listener(listener).errorListener(errorListener);
        builder.param("title", title);
        builder.param("is_private", isPrivate ? "true" : "false");
        builder.param("desc", desc);
        builder.param("tags", tags);

        if (cover != null) {
            // The cover image is sent under the part name avatar with filename update.png, the
            // same naming that updateProfile uses.
            builder.file("avatar", cover, "image/jpeg", "update.png");
        }

        return builder.build();
    }

    /**
     * Sends the same field set as updateDouList; the only difference is the fixed /doulist/create
     * path in place of an id in the path.
     */
    public static HttpRequest<DouList> createDouList(String title, String desc, File cover,
                                                     boolean isPrivate, String tags,
                                                     Listener<DouList> listener,
                                                     ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, "/doulist/create");

        HttpRequest.Builder<DouList> builder = new HttpRequest.Builder<DouList>()
                .method(1).url(url)
                .responseType(DouList.class).listener(listener).errorListener(errorListener);
        builder.param("title", title);
        builder.param("is_private", isPrivate ? "true" : "false");
        builder.param("desc", desc);
        builder.param("tags", tags);

        if (cover != null) {
            builder.file("avatar", cover, "image/jpeg", "update.png");
        }

        return builder.build();
    }

    public static HttpRequest<DouLists> getAvailableDouLists(String id, String type, int start, final int count, String tag,
                                                             Listener<DouLists> l, ErrorListener errorListener) {
        // Lists the DouLists an item can be added to, with the path built from type and id, so
        // type movie and id 3 give /movie/3/available_doulists.
        String url = Utils.buildApiUrl(true, String.format("/%1$s/%2$s/available_doulists", type, id));
        HttpRequest.Builder<DouLists> builder = new HttpRequest.Builder<DouLists>().method(0).url(url)
                .responseType(DouLists.class).listener(l).errorListener(errorListener);
        // start is sent only when positive, but count is always sent, even 0; tag goes out as a
        // parameter while the paging values are headers.
        if (start > 0) builder.header("start", String.valueOf(start));
        builder.header("count", String.valueOf(count));
        if (!TextUtils.isEmpty(tag)) builder.param("tag", tag);
        return builder.build();
    }

    /**
     * Returns a builder without listeners; qtype_id is added as a header only when the given id is
     * non-empty, which narrows the hot questions to that type.
     */
    public static HttpRequest.Builder<FeedbackHotQuestions> getHotQuestions(String qidId) {
        String url = Utils.buildApiUrl(true, "helpcenter/hot_questions");
        HttpRequest.Builder<FeedbackHotQuestions> builder = new HttpRequest.Builder<FeedbackHotQuestions>()
                .method(0).url(url).responseType(FeedbackHotQuestions.class);

        if (!TextUtils.isEmpty(qidId)) {
            builder.header("qtype_id", qidId);
        }
        return builder;
    }

    public static HttpRequest.Builder<FeedbackCategories> getFeedbackCategories(String qidId) {
        String url = Utils.buildApiUrl(true, "helpcenter/qtypes");
        HttpRequest.Builder<FeedbackCategories> builder = new HttpRequest.Builder<FeedbackCategories>()
                .method(0).url(url)
                .header("collapse", "1").responseType(FeedbackCategories.class);
        if (!TextUtils.isEmpty(qidId)) {
            builder.header("qtype_id", qidId);
        }
        return builder;
    }

    public static HttpRequest.Builder<FeedbackQuestions> getFeedbackQuestions(int start, final int count) {
        String url = Utils.buildApiUrl(true, "helpcenter/questions");
        // start is always sent, including 0, and the count header carries the fixed value 10.
        HttpRequest.Builder<FeedbackQuestions> builder = new HttpRequest.Builder<FeedbackQuestions>()
                .method(0).url(url).header("start", String.valueOf(start))
                .header("count", "10").responseType(FeedbackQuestions.class);
        return builder;
    }

    public static HttpRequest.Builder<FeedbackQuestion> getFeedbackQuestion(String qId) {
        // The question id is placed in the path, so id 7 gives helpcenter/question/7, and the
        // builder is returned without listeners.
        String url = Utils.buildApiUrl(true, String.format("helpcenter/question/%1$s", qId));
        HttpRequest.Builder<FeedbackQuestion> builder = new HttpRequest.Builder<FeedbackQuestion>()
                .method(0).url(url).responseType(FeedbackQuestion.class);
        return builder;
    }

    public static HttpRequest.Builder<FeedbackQuestionComments> getFeedbackQuestionComments(String qId, int start, final int count) {
        String url = Utils.buildApiUrl(true, String.format("helpcenter/question/%1$s/comments", qId));
        // start is always sent and the count header carries the fixed value 20, so page n is
        // reached by passing start 20 times n.
        HttpRequest.Builder<FeedbackQuestionComments> builder = new HttpRequest.Builder<FeedbackQuestionComments>()
                .method(0).url(url).header("start", String.valueOf(start))
                .header("count", "20").responseType(FeedbackQuestionComments.class);
        return builder;
    }

    /**
     * Returns a raw HttpRequest; question_id and content are always sent, and image files are
     * attached only when the list has entries.
     */
    public static HttpRequest createFeedbackQuestionComment(String qId, String content,
                                                            ArrayList<File> files,
                                                            Listener<FeedbackQuestionComment> listener,
                                                            ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, String.format("helpcenter/question/%1$s/create_comment", qId));
        HttpRequest.Builder<FeedbackQuestionComment> builder1 = new HttpRequest.Builder<FeedbackQuestionComment>()
                .method(1).url(url);
        builder1.listener(listener).errorListener(errorListener).responseType(FeedbackQuestionComment.class);


        // True only for a non-null list with at least one file, so an empty list takes the branch
        // that sends text alone.
        boolean hasImgs = files != null && files.size() > 0;
        if (hasImgs) {
            builder1.param("question_id", qId).param("content", content);
            if (files != null) {
                for (File file : files) {
                    // Each file is its own part under the repeated name attachments, declared
                    // image/jpeg with filename update.png.
                    builder1.file("attachments", file, "image/jpeg", "update.png");
                }
            }
        } else {
            builder1.param("question_id", qId).param("content", content);
        }
        return builder1.build();
    }

    public static HttpRequest<User> followUser(String uid, String source, Listener<User> l,
                                               ErrorListener errorListener) {

        String url = Utils.buildApiUrl(true, String.format("/user/%1$s/follow", uid));

        HttpRequest.Builder<User> builder = new HttpRequest.Builder<User>()
                .method(1).url(url)
                .responseType(User.class).listener(l).errorListener(errorListener);


        // source is optional and added only when non-empty; the reply is parsed into the followed
        // User.
        if (!TextUtils.isEmpty(source)) {
            builder.param("source", source);
        }
        return builder.build();
    }

    /**
     * Resolves uri as an API path and adds the current city as a loc_id header when one is known,
     * which getFeedableItemsWithoutLocation skips.
     */
    public static HttpRequest<BaseFeedableItem> getFeedableItems(String uri, Listener<BaseFeedableItem> listener, ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, uri);
        HttpRequest.Builder<BaseFeedableItem> builder = new HttpRequest.Builder<BaseFeedableItem>()
                .method(0).url(url)
                .responseType(BaseFeedableItem.class).listener(listener).errorListener(errorListener);
        {
            // Repeats the logic of appendLocationId inline: the city id is read when the request
            // is assembled, and the header is skipped when the id is empty.
            String locId = FrodoLocationManager.getInstance().getCityId();
            if (!TextUtils.isEmpty(locId)) {
                builder.header("loc_id", locId);
            }
        }

        return builder.build();
    }

    /**
     * Returns a builder without listeners; uri is added only when non-empty, mirroring
     * removeUserHotItem.
     */
    public static HttpRequest.Builder<Void> addUserHotItem(String uri) {
        String url = Utils.buildApiUrl(true, "account/add_user_hot_item");
        HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>()
                .method(1).url(url).responseType(Void.class);
        if (!TextUtils.isEmpty(uri)) {
            builder.param("uri", uri);
        }

        return builder;
    }

    /**
     * Counterpart of addUserHotItem on its own path, with the same optional uri parameter and no
     * listeners.
     */
    public static HttpRequest.Builder<Void> removeUserHotItem(String uri) {
        String url = Utils.buildApiUrl(true, "account/remove_user_hot_item");
        HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>()
                .method(1).url(url).responseType(Void.class);
        if (!TextUtils.isEmpty(uri)) {
            builder.param("uri", uri);
        }

        return builder;
    }

    public static HttpRequest<LocationList> getHotCities(Listener<LocationList> listener, ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, "hot_cities");
        HttpRequest.Builder<LocationList> builder = new HttpRequest.Builder<LocationList>()
                .method(0).url(url).responseType(LocationList.class)
                .listener(listener).errorListener(errorListener);
        return builder.build();
    }

    /**
     * type is always sent as the scope header and selects which set of cities the FullLocationList
     * holds.
     */
    public static HttpRequest<FullLocationList> getCities(String type, Listener<FullLocationList> l,
                                                          ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, "cities");
        HttpRequest.Builder<FullLocationList> builder = new HttpRequest.Builder<FullLocationList>()
                .method(0).url(url).responseType(FullLocationList.class)
                .listener(l).errorListener(errorListener).header("scope", type);
        return builder.build();
    }

    /**
     * Same request as getFeedableItems but never adds the loc_id header, so the reply does not
     * depend on the current city.
     */
    public static HttpRequest<BaseFeedableItem> getFeedableItemsWithoutLocation(String uri,
                                                                                Listener<BaseFeedableItem> listener,
                                                                                ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, uri);
        HttpRequest.Builder<BaseFeedableItem> builder = new HttpRequest.Builder<BaseFeedableItem>()
                .method(0).url(url)
                .responseType(BaseFeedableItem.class).listener(listener).errorListener(errorListener);
        return builder.build();
    }

    public static HttpRequest.Builder<DonateOrders> getDonateOrders(String id, String type, int start, int count) {
        String url = Utils.buildApiUrl(true, "donate/orders");
        // id, type and start are always sent as headers and the count header carries the fixed
        // value 20; the builder is returned without listeners.
        HttpRequest.Builder<DonateOrders> builder = new HttpRequest.Builder<DonateOrders>()
                .method(0).url(url).header("id", id)
                .header("type", type).header("start", String.valueOf(start))
                .header("count", "20").responseType(DonateOrders.class);

        return builder;
    }

    public static HttpRequest.Builder<Void> reportUrl(String url) {
        // Goes to a fixed logger address instead of buildApiUrl, and the reported url travels as a
        // header; the caller attaches listeners and builds.
        return new HttpRequest.Builder<Void>()
                .method(0).url("https://log.site.example/logger/")
                .header("url", url)
                .responseType(Void.class);
    }

    public static HttpRequest<Void> dislikeAdWithoutFeedback(String id, String adType, String creativeId, String reason, Listener<Void> l, ErrorListener errorListener) {
        // Passes null attachments and empty content and contact, which dislikeAd skips through its
        // null and non-empty checks, so only id, ad_type, creative_id and reason can be sent.
        return BaseApi.dislikeAd(id, adType, creativeId, reason, null, "", "", l, errorListener);
    }

    /**
     * id is always sent; the other text fields are added only when non-empty, and each attachment
     * becomes a part named attachments with filename file.png.
     */
    public static HttpRequest<Void> dislikeAd(String id, String adType, String creativeId, String reason, ArrayList<File> attachments, String content, String contact, Listener<Void> l, ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, "selection/dislike");
        HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>()
                .url(url).method(1).responseType(Void.class).listener(l).errorListener(errorListener);
        builder.param("id", id);
        if (!TextUtils.isEmpty(adType)) {
            builder.param("ad_type", adType);
        }

        if (!TextUtils.isEmpty(creativeId)) {
            builder.param("creative_id", creativeId);
        }

        if (!TextUtils.isEmpty(reason)) {
            builder.param("reason", reason);
        }

        if (!TextUtils.isEmpty(content)) {
            builder.param("content", content);
        }

        if (!TextUtils.isEmpty(contact)) {
            builder.param("contact", contact);
        }

        if (attachments != null) {
            for (File file : attachments) {
                builder.file("attachments", file, "image/jpeg", "file.png");
            }
        }


        return builder.build();
    }

    public static HttpRequest.Builder<Tags> searchGlobalTags(String word, String type, int start, final int count,
                                                             Listener<Tags> listener,
                                                             ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, "global_tag/search");
        // q goes out as a parameter and target_type as a header on the same request, and listeners
        // are set on the returned builder before the caller builds it.
        HttpRequest.Builder<Tags> builder = new HttpRequest.Builder<Tags>()
                .method(0).responseType(Tags.class).url(url)
                .header("target_type", type).param("q", word);
        builder.listener(listener).errorListener(errorListener);

        // Unlike the other paging methods, start is sent when it is zero or more, so start 0 is
        // included and only a negative start leaves it out; the count header carries the fixed
        // value 20.
        if (start >= 0) {
            builder.header("start", String.valueOf(start));
        }

        builder.header("count", "20");

        return builder;
    }

    public static HttpRequest.Builder<Tags> parseGlobalTags(String title, String content, String type,
                                                            Listener<Tags> listener,
                                                            ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, "global_tag/parse");
        // target_type is always sent; title is added as title and content as text, each only when
        // non-empty.
        HttpRequest.Builder<Tags> builder = new HttpRequest.Builder<Tags>()
                .method(1).responseType(Tags.class).url(url)
                .param("target_type", type);
        builder.listener(listener).errorListener(errorListener);

        if (!TextUtils.isEmpty(title)) {
            builder.param("title", title);
        }

        if (!TextUtils.isEmpty(content)) {
            builder.param("text", content);
        }

        return builder;
    }

    public static HttpRequest.Builder<React> postReaction(String uri, String reactionType) {
        // The reaction path is uri with /react appended, so status/9 gives status/9/react;
        // reaction_type is added only when non-empty, and the caller attaches listeners and
        // builds.
        String url = Utils.buildApiUrl(true, uri + "/react");

        HttpRequest.Builder<React> builder = new HttpRequest.Builder<React>()
                .method(1).url(url)
                .responseType(React.class);

        if (!TextUtils.isEmpty(reactionType)) {
            builder.param("reaction_type", reactionType);
        }

        return builder;
    }

    public static HttpRequest<RefAtComment> createCommentWithImage(String uri, String content, String refCid, File file,
                                                                   Listener<RefAtComment> l, ErrorListener errorListener) {
        // Unlike createComment, the path is uri followed by /create_comment, with no neopage
        // prefix, so the same uri reaches a different endpoint in the two methods.
        String url = Utils.buildApiUrl(true, uri + "/create_comment");
        HttpRequest.Builder<RefAtComment> builder = new HttpRequest.Builder<RefAtComment>()
                .url(url).method(1)
                .responseType(RefAtComment.class).listener(l)
                .errorListener(errorListener).param("text", content);
        if (!TextUtils.isEmpty(refCid)) {
            builder.param("ref_cid", refCid);
        }
        // The image part is added only when the file exists on disk, so a stale or missing path
        // silently posts the comment as text only.
        if (file != null && file.exists()) {
            builder.file("image", file, "image/jpeg", "update.png");
        }
        return builder.build();
    }

    public static HttpRequest<DouListItem> commentDouListItem(String targetId, String itemId, String comment, Listener<DouListItem> l, ErrorListener errorListener) {
        // Both ids go into the path, so list 5 and item 8 give /doulist/5/item/8/comment; comment
        // is added only when non-empty.
        String url = Utils.buildApiUrl(true, String.format("/doulist/%1$s/item/%2$s/comment", targetId, itemId));

        HttpRequest.Builder<DouListItem> builder = new HttpRequest.Builder<DouListItem>()
                .method(1).url(url)
                .responseType(DouListItem.class).listener(l).errorListener(errorListener);

        if (!TextUtils.isEmpty(comment)) {
            builder.param("comment", comment);
        }

        return builder.build();
    }

    public static HttpRequest<Void> deleteResource(String uri, Listener<Void> l, ErrorListener errorListener) {
        // uri is used as given with /delete appended, without the Uri path reduction that
        // deletePhoto applies.
        String url = Utils.buildApiUrl(true, String.format("%1$s/delete", uri));
        HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>()
                .url(url).responseType(Void.class).method(1)
                .listener(l).errorListener(errorListener);
        return builder.build();
    }

    public static HttpRequest<CollectionItem> uncollectDouListItem(String doulistId, String itemId,
                                                                   String itemType, boolean createTime,
                                                                   Listener<CollectionItem> l,
                                                                   ErrorListener errorListener) {
        // Mirrors collectDouListItem with /uncollect in the path and doulist_id always sent, but
        // parses the reply into a CollectionItem instead.
        String url = Utils.buildApiUrl(true, String.format("/%1$s/%2$s/uncollect", itemType, itemId));
        HttpRequest.Builder<CollectionItem> builder = new HttpRequest.Builder<CollectionItem>()
                .method(1).url(url)
                .responseType(CollectionItem.class).listener(l).errorListener(errorListener);
        builder.param("doulist_id", doulistId);
        return builder.build();
    }

    public static HttpRequest<List<List<String>>> getSupportedNations(
            Listener<List<List<String>>> listener) {
        // The nested generic type needs a TypeToken so the reply is parsed as a list of string
        // lists; the request goes to a fixed accounts address, not to buildApiUrl.
        Type type = new TypeToken<List<List<String>>>() {}.getType();
        HttpRequest.Builder<List<List<String>>> builder = new HttpRequest.Builder<List<List<String>>>()
                .method(0).url("https://accounts.site.example/j/misc/supported_nations")
                .responseType(type).listener(listener);
        return builder.build();
    }

    public static HttpRequest.Builder<JRequestCode> requestPhoneCode(String phoneNumber,
                                                                     String phoneAreaCode,
                                                                     String captchaId,
                                                                     String captchaSolution) {
        // number and area_code are always sent. The two captcha fields are checked only for null,
        // so an empty string is still sent, and the builder is returned for the caller to finish.
        HttpRequest.Builder<JRequestCode> builder = new HttpRequest.Builder<JRequestCode>()
                .method(1).url("https://accounts.site.example/j/app/login/request_phone_code")
                .param("number", phoneNumber).param("area_code", phoneAreaCode)
                .responseType(JRequestCode.class);
        if (captchaId != null) {
            builder.param("captcha_id", captchaId);
        }
        if (captchaSolution != null) {
            builder.param("captcha_solution", captchaSolution);
        }
        return builder;
    }

    public static HttpRequest.Builder<JSession> verifyPhoneCode(String phoneNumber,
                                                                String phoneAreaCode,
                                                                String code) {
        // Posts number, area_code and code to a fixed accounts address and parses a JSession from
        // the reply; the caller attaches listeners and builds.
        return new HttpRequest.Builder<JSession>()
                .method(1).url("https://accounts.site.example/j/app/login/verify_phone_code")
                .param("number", phoneNumber).param("area_code", phoneAreaCode).param("code", code)
                .responseType(JSession.class);
    }

    public static HttpRequest.Builder<JSession> completeRegistration(String phoneNumber,
                                                                     String phoneAreaCode,
                                                                     String vToken) {
        // Like verifyPhoneCode but sends vtoken in place of code to the registration address, also
        // parsing a JSession from the reply.
        return new HttpRequest.Builder<JSession>()
                .method(1).url("https://accounts.site.example/j/app/register/complete")
                .param("number", phoneNumber).param("area_code", phoneAreaCode).param("vtoken", vToken)
                .responseType(JSession.class);
    }

    public static HttpRequest.Builder<DouList> followDouList(String itemId, Listener<DouList> l, ErrorListener errorListener) {
        // Listeners are already set on the returned builder, but the caller must still call
        // build(); unfollowDouList has the same shape with /unfollow.
        String url = Utils.buildApiUrl(true, String.format("/doulist/%1$s/follow", itemId));
        HttpRequest.Builder<DouList> builder = new HttpRequest.Builder<DouList>()
                .url(url).method(1).responseType(DouList.class)
                .listener(l).errorListener(errorListener);
        return builder;
    }

    public static HttpRequest.Builder<DouList> unfollowDouList(String itemId, Listener<DouList> l,
                                                               ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, String.format("/doulist/%1$s/unfollow", itemId));
        HttpRequest.Builder<DouList> builder = new HttpRequest.Builder<DouList>()
                .url(url).method(1).responseType(DouList.class)
                .listener(l).errorListener(errorListener);
        return builder;
    }

    public static HttpRequest.Builder<Void> markSynced(String id, String type) {
        // The path is the type followed by the id and /mark, so type movie and id 3 give
        // movie/3/mark; a fixed sync flag parameter with value 1 is always added.
        String url = Utils.buildApiUrl(true, String.format("%1$s/%2$s/mark", type, id));
        HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>().method(1).url(url)
                .responseType(Void.class);
        builder.param("sync_douban", "1");
        return builder;
    }

    public static HttpRequest.Builder<Void> getStatusVideoCount(String statusId, boolean isAutoPlay) {
        final String url = Utils.buildApiUrl(true, String.format("video/statusvideo_%1$s/count", statusId));
        // Uses method code 1 and sends the type header as A when isAutoPlay is true and M
        // otherwise; the id is embedded as statusvideo_ followed by the id in the path.
        return new HttpRequest.Builder<Void>().method(1).url(url).header("type", isAutoPlay ? "A" : "M").responseType(Void.class);
    }

    public static HttpRequest.Builder<FeedAd> getFeedAd(String unit, boolean supportVideo) {
        final String url = Utils.buildApiUrl(true, "erebor/feed_ad");
        // unit is always sent, and support_video is 1 when video is supported and 0 otherwise.
        HttpRequest.Builder<FeedAd> builder = new HttpRequest.Builder<FeedAd>().method(0).url(url).header("unit", unit)
                .header("support_video", supportVideo ? "1" : "0")
                .responseType(FeedAd.class);

        // Each device id header is added only when that id is non-empty, and its value is passed
        // through MD5Utils.md5 before sending.
        String apple = DeviceUtils.getAppleId(AppContext.getInstance());
        if (!TextUtils.isEmpty(apple)) {
            builder.header("apple", MD5Utils.md5(apple));
        }
        String icecream = DeviceUtils.getIcecreamId(AppContext.getInstance());
        if (!TextUtils.isEmpty(icecream)) {
            builder.header("icecream", MD5Utils.md5(icecream));
        }
        String mooncake = DeviceUtils.getMooncakeId(AppContext.getInstance());
        if (!TextUtils.isEmpty(mooncake)) {
            builder.header("mooncake", MD5Utils.md5(mooncake));
        }
        // The webview_ua header is filled from ApiUtils.getApiKey() on every ad request, after the
        // optional device headers.
        builder.header("webview_ua", ApiUtils.getApiKey());
        return builder;
    }
}
