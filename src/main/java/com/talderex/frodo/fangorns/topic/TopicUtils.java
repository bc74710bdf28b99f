/*
 * Static helpers for topic screens. They cover a preference flag recording that the topic rules
 * were shown, a bus event announcing a follow change, and two analytics events sent as JSON text.
 */
package com.talderex.frodo.fangorns.topic;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicUtils {

    public static boolean isRuleShown(Context context) {
        // Reads the default shared preferences under "topic_rule_showed". The value is false until
        // setRuleShown has run once.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("topic_rule_showed", false);
    }

    public static void setRuleShown(Context context, boolean isShown) {
        // apply writes asynchronously. The new value is visible to isRuleShown in this process at
        // once but reaches storage later.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean("topic_rule_showed", true).apply();
    }

    public static void postFollowEvent(String galleryTopicId, boolean followed) {
        Bundle bundle = new Bundle();
        bundle.putString("id", galleryTopicId);
        bundle.putBoolean("boolean", followed);
        // Receivers recognise the event by the code 10262. They read the topic id under "id" and
        // the new follow state under "boolean".
        BusProvider.BusEvent event = new BusProvider.BusEvent(10262, bundle);
        BusProvider.getInstance().post(event);
    }

    public static void trackFollowGalleryTopic(Context context, String galleryTopicId, String source, boolean follow) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gallery_topic_id", galleryTopicId);
            jsonObject.put("source", source);
            jsonObject.put("action", follow ? "follow" : "unfollow");
            // The payload is JSON text, for example
            // {"gallery_topic_id":"42","source":"feed","action":"follow"}.
            Tracker.trackEvent(context, "click_follow_gallery_topic", jsonObject.toString());
        } catch (JSONException e) {
            // A JSONException only prints its stack trace, and no event is sent.
            e.printStackTrace();
        }
    }

    public static void trackVoteReview(Context context, String reviewId, String type, String subject) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", reviewId);
            // The subject argument is stored under the "source" key, and reviewId under "id".
            jsonObject.put("source", subject);
            jsonObject.put("type", type);
            Tracker.trackEvent(context, "vote_review", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
