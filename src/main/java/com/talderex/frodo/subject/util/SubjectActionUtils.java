/*
 * Static helpers that report user actions on subject pages to analytics, plus a builder for the
 * vendor rows shown under a subject's mark buttons. Most tracking methods pack their fields into a
 * JSONObject and pass its string form to Tracker.trackEvent. When a JSONException occurs it is
 * printed, and the event is not sent, except in trackAppDownload. The vendor rows inflate a shared
 * item layout. A tap on one first records trackOnlineConsume and then opens SubjectVendorActivity,
 * so the event is logged before the screen changes.
 */
package com.talderex.frodo.subject.util;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.util.ViewHelper;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.SubjectVendorActivity;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.model.subject.Music;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.subject.view.SubjectActionHelper;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectActionUtils {

    /**
     * The source key is written only when from is non-null, so ("movie", null) yields the payload
     * {"type":"movie"}.
     */
    public static void trackOnlineConsume(Context context, String itemType, String from) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", itemType);
            if (from != null) {
                jsonObject.put("source", from);
            }
            Tracker.trackEvent(context, "subject_online_consume", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes through TrackUtils with key/value pairs instead of a JSON string, and from is forwarded
     * without the null check that trackOnlineConsume applies.
     */
    public static void trackBookPurchase(Context context, String bookId, String from) {
        TrackUtils.trackEvent(context, "click_book_purchase",
                new Pair<String, String>("subject_id", bookId) ,
                new Pair<String, String>("source", from));
    }

    /**
     * subject must be non-null, because its id is read before any tracking call.
     */
    public static void trackEventAttend(Context context, Subject subject) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("item_id", subject.id);
            Tracker.trackEvent(context, "click_event_attend", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Recorded as a page view with no payload rather than as an event, and trackEventFare below
     * works the same way.
     */
    public static void trackEventTime(Context context) {
        Tracker.trackPageView(context, "click_event_time");
    }

    public static void trackEventFare(Context context) {
        Tracker.trackPageView(context, "click_event_fare");
    }

    /**
     * The id goes into the payload under event_id, and the same shape is used by contactEventHost
     * below.
     */
    public static void trackEventRelatedDrama(Context context, String id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("event_id", id);
            Tracker.trackEvent(context, "click_event_related_drama", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The only call here is Tracker.trackEvent with contact_event_host, and nothing else happens
     * in this method.
     */
    public static void contactEventHost(Context context, String id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("event_id", id);
            Tracker.trackEvent(context, "contact_event_host", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackAppDownload(Context context, String from) {
        JSONObject addData = new JSONObject();
        // The try covers only the put, so trackEvent below still runs when the put fails and sends
        // whatever addData holds at that point.
        try {
            addData.put("type", from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Tracker.trackEvent(context, "click_subject_app_download", addData.toString());
    }

    public static void trackMark(Context context, Subject subject, String entrance) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("item_type", subject.type);
            jsonObject.put("item_id", subject.id);
            jsonObject.put("source", entrance);
            // The event name depends on entrance: "new_user_guide" gives guide_click_mark and any
            // other value gives click_mark. Because equals is called on the literal, a null
            // entrance takes the click_mark branch instead of throwing.
            if (!"new_user_guide".equals(entrance)) {
                Tracker.trackEvent(context, "click_mark", jsonObject.toString());
            } else {
                Tracker.trackEvent(context, "guide_click_mark", jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload and new_user_guide branching as trackMark, but it reports click_done or
     * guide_click_done.
     */
    public static void trackDone(Context context, Subject subject, String entrance) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("item_type", subject.type);
            jsonObject.put("item_id", subject.id);
            jsonObject.put("source", entrance);
            if (!"new_user_guide".equals(entrance)) {
                Tracker.trackEvent(context, "click_done", jsonObject.toString());
            } else {
                Tracker.trackEvent(context, "guide_click_done", jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as trackMark, but it reports click_doing or guide_click_doing.
     */
    public static void trackDoing(Context context, Subject subject, String entrance) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("item_type", subject.type);
            jsonObject.put("item_id", subject.id);
            jsonObject.put("source", entrance);
            if (!"new_user_guide".equals(entrance)) {
                Tracker.trackEvent(context, "click_doing", jsonObject.toString());
            } else {
                Tracker.trackEvent(context, "guide_click_doing", jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The rows of a movie or tv under its mark buttons: the online vendors' entrance when the
     * subject has vendors, then a divider. type ("movie" or "tv") goes into the tracking event.
     */
    public static void addMovieTags(Context context, ViewGroup container, String type, Movie movie) {
        // A vendorCnt of zero or less adds neither the row nor the divider, so the container is
        // left unchanged.
        if (movie.vendorCnt > 0) {
            container.addView(createVendorRow(context, container, type, movie));
            container.addView(ViewHelper.createDivider(context));
        }
    }

    /**
     * The row of an album under its mark buttons: the vendors' entrance when it has vendors. The
     * caller hands over the frame that holds the rows, so a single row is added.
     */
    public static void addMusicTags(Context context, ViewGroup container, Music music) {
        // Unlike addMovieTags, no divider follows the row.
        if (music.vendorCnt > 0) {
            container.addView(createVendorRow(context, container, "music", music));
        }
    }

    /**
     * A row that opens the subject's vendors (SubjectVendorActivity), with the vendor count at its
     * end. The context must be an Activity.
     */
    private static View createVendorRow(final Context context, ViewGroup container, final String type,
                                        final LegacySubject subject) {
        // attachToRoot is false, so the container only supplies layout params and the row comes
        // back without a parent, ready for the callers' addView.
        View layout = LayoutInflater.from(context).inflate(R.layout.view_subject_tag_action_item, container, false);
        SubjectActionHelper.ActionLayout.TagActionItemHolder holder = new SubjectActionHelper.ActionLayout.TagActionItemHolder(layout);
        holder.mIcon.setImageResource(R.drawable.ic_vendor_others);
        holder.mTitle.setText(R.string.movie_vendor_entrance_title);
        holder.mEndText.setVisibility(View.VISIBLE);
        // Shown as a plain decimal, so a vendorCnt of 4 reads "4".
        holder.mEndText.setText(String.valueOf(subject.vendorCnt));
        holder.mRightArrow.setVisibility(View.VISIBLE);
        holder.mContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // from is null here, so the payload carries only the type.
                trackOnlineConsume(context, type, null);
                // The cast happens only on tap. A context that is not an Activity passes unnoticed
                // when the row is built and then throws ClassCastException when the row is
                // clicked.
                SubjectVendorActivity.start((Activity) context, subject);
            }
        });
        return layout;
    }

}
