/*
 * Builds analytics events. Each helper packs its arguments into a JSON object and passes the
 * serialized string, with a fixed event name, to Tracker.trackEvent. Any JSONException is caught
 * and printed, so a failed build drops the event instead of reaching the caller. Photo clicks are
 * reported only for home-status items, and the home source selects one of three event names, with
 * algorithm fields added for the two recommendation feeds. getSignInTypeName supplies the
 * lowercase network_type labels used with login events.
 */
package com.talderex.frodo.baseproject;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.talderex.frodo.baseproject.account.SignInType;
import com.talderex.frodo.fangorns.model.PhotoTrack;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackUtils {

    public static void trackVoteNeoPage(Context context, String neoUrl) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("neo-url", neoUrl);
            Tracker.trackEvent(context, "vote_neopage_comment", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackAvatarClick(Context context, String source, String username) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("source", source);
            obj.put("target_id", username);
            Tracker.trackEvent(context, "click_avatar", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackLoginError(Context context, String network_type, String error_message) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("network_type", network_type);
            obj.put("error_message", error_message);
            Tracker.trackEvent(context, "login_error", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each sign-in type to a lowercase label; a type not handled in the switch returns null.
     * A null argument throws NullPointerException from the switch itself.
     */
    public static String getSignInTypeName(SignInType signInType) {
        String network_type = null;

        switch (signInType) {
            case WEIBO:
                network_type = "weibo";
                break;
            case QQ:
                network_type = "qq";
                break;
            case WECHAT:
                network_type = "wechat";
                break;
            case MEIZU:
                network_type = "meizu";
                break;
            case FORIGN_PHONE:
                network_type = "abroad"; // 海外手机号登录
                break;
            case PHONE:
                network_type = "phone";
                break;
            case DOUBAN:
                network_type = "douban";
                break;
        }

        return network_type;
    }

    public static void trackShowLoginSignin(Context context, String source) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("source", source);
            Tracker.trackEvent(context, "show_login_signin", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each pair's first becomes a key and its second the value, applied in order, so a later pair
     * with the same key overwrites an earlier one. With no pairs, the event carries an empty JSON
     * object.
     */
    public static void trackEvent(Context context, String key, Pair<String, String> ... pairs) {
        try {
            JSONObject obj = new JSONObject();

            for (Pair pair : pairs) {
                obj.put((String) pair.first, pair.second);
            }

            Tracker.trackEvent(context, key, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When hasSource is true, sourceType 0, 1 and 6 set source to timeline, feed and feed_2nd. Any
     * other value, or hasSource false, leaves source out, and a null or empty uri is omitted.
     * Example: hasSource=true, sourceType=6, uri="" gives {"source":"feed_2nd"}.
     */
    public static void trackGalleryTopicTailClick(Context context, boolean hasSource, String uri, int sourceType) {
        try {
            JSONObject obj = new JSONObject();
            if (!TextUtils.isEmpty(uri)) {
                obj.put("uri", uri);
            }
            if (hasSource && sourceType == 0) {
                obj.put("source", "timeline");
            }
            if (hasSource && sourceType == 1) {
                obj.put("source", "feed");
            }
            if (hasSource && sourceType == 6) {
                obj.put("source", "feed_2nd");
            }
            Tracker.trackEvent(context, "gallery_topic_tail_clicked", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same uri and source rules as the gallery-topic helper. It also adds subject_id =
     * topicId whenever hasSource is true, even for sourceType values that add no source.
     */
    public static void trackReviewTailClick(Context context, String topicId, boolean hasSource, String uri, int sourceType) {
        try {
            JSONObject obj = new JSONObject();
            if (!TextUtils.isEmpty(uri)) {
                obj.put("uri", uri);
            }
            if (hasSource && sourceType == 0) {
                obj.put("source", "timeline");
            }
            if (hasSource && sourceType == 1) {
                obj.put("source", "feed");
            }
            if (hasSource && sourceType == 6) {
                obj.put("source", "feed_2nd");
            }
            if (hasSource) {
                obj.put("subject_id", topicId);
            }
            Tracker.trackEvent(context, "review_tail_clicked", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unpacks every PhotoTrack field into trackPhotoItemClick; a null track throws
     * NullPointerException here.
     */
    public static void trackPhotoClick(PhotoTrack track) {
        trackPhotoItemClick(track.homeSource, track.itemId, track.itemUri, track.listPos, track.cardUri, track.isHomeStatus, track.topicId, track.recInfoSource, track.algStrategy, track.reqId, track.picPos, track.type, track.feedPageUri);
    }

    public static void trackPhotoItemClick(String homeSource,
                                           String itemId,
                                           String itemUri,
                                           int listPos,
                                           String cardUri,
                                           boolean isHomeStatus,
                                           String topicId,
                                           String recInfoSource,
                                           String algStrategy,
                                           String reqId,
                                           int picPos,
                                           String type,
                                           String feedPageUri) {
        // Only clicks on home-status items are reported; every other click returns before any JSON
        // is built.
        if (!isHomeStatus) {
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            // These fields are shared by all three events; gallery_topic_id is added only when
            // topicId is non-empty.
            obj.put("content_uri", cardUri);
            obj.put("item_type", type);
            if (!TextUtils.isEmpty(topicId)) {
                obj.put("gallery_topic_id", topicId);
            }
            obj.put("item_id", itemId);
            obj.put("uri", itemUri);
            obj.put("pos", listPos);
            obj.put("pic_pos", picPos);
            // TextUtils.equals accepts null, so a null or unrecognised homeSource falls through to
            // the final return and nothing is sent.
            if (TextUtils.equals(homeSource, "timeline")) {
                Tracker.trackEvent(AppContext.getApplication(), "timeline_clicked", obj.toString());
            } else if (TextUtils.equals(homeSource, "recommend_feed")) {
                // Recommendation-feed events also carry source, alg_strategy and req_id, filled in
                // by putAlgInfo.
                putAlgInfo(recInfoSource, algStrategy, reqId, obj);
                Tracker.trackEvent(AppContext.getApplication(), "click_selection_feed", obj.toString());
            } else if (TextUtils.equals(homeSource, "feed_2nd")){
                // The second-level feed adds its page_uri before the same algorithm fields.
                obj.put("page_uri", feedPageUri);
                putAlgInfo(recInfoSource, algStrategy, reqId, obj);
                Tracker.trackEvent(AppContext.getApplication(), "click_selection_feed_2nd", obj.toString());
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the three recommendation fields into the given object, replacing any values already
     * stored under those keys; the caller handles the JSONException.
     */
    private static void putAlgInfo(String recInfoSource, String algStrategy, String reqId, JSONObject object) throws JSONException {
        object.put("source", recInfoSource);
        object.put("alg_strategy", algStrategy);
        object.put("req_id", reqId);
    }

    /**
     * The source is fixed to neo, so callers pass only a context.
     */
    public static void trackReplyOriginClick(Context context) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("source", "neo");
            Tracker.trackEvent(context, "click_reply_origin", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
