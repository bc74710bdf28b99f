/*
 * Builds action rows and the webisode strip for a movie subject page, and sends analytics events
 * when they are clicked. inflateActionLayout adds a row and a divider to a container.
 * createVendorEntry uses it to build the row that opens the vendors dialog, and clicks that row
 * itself once it is attached if the hosting BaseSubjectActivity asks for the vendor panel.
 * bindWebisode fills or hides a prepared webisode layout. The track methods build a JSON object,
 * hand its string to Tracker.trackEvent, and print and swallow any JSON error.
 */
package com.talderex.frodo.subject.structure;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talderex.frodo.skynet.fragment.VendorsDialogFragment;
import com.talderex.frodo.skynet.model.SkynetVideo;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.MovieTrailerActivity;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.model.subject.MovieTrailer;
import com.talderex.frodo.subject.structure.activity.BaseSubjectActivity;
import com.talderex.frodo.subject.structure.view.ItemActionLayout;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionHolderUtils {

    /**
     * The row is inflated with attachToRoot false and then added explicitly, followed by a
     * divider. Each call therefore adds two children to the container, and the returned layout is
     * the first of the two.
     */
    public static ItemActionLayout inflateActionLayout(Context context, ViewGroup container) {
        ItemActionLayout actionLayout = (ItemActionLayout) LayoutInflater.from(context)
                .inflate(R.layout.item_subject_action_layout, container, false);
        container.addView(actionLayout);
        container.addView(SubjectInfoUtils.createDividerView(context));
        return actionLayout;
    }

    /**
     * Returns null and adds nothing when the movie has no vendors, so callers must check the
     * result. type and source go to the online-consume event, and source also becomes the video's
     * entry type.
     */
    public static ItemActionLayout createVendorEntry(final Context context, ViewGroup container, final Movie movie,
                                               final String type, final String source) {
        if (movie.vendorCnt == 0) {
            return null;
        }

        final ItemActionLayout actionLayout = ActionHolderUtils.inflateActionLayout(context, container);

        actionLayout.showIconTitle(R.drawable.ic_action_playable,
                context.getString(R.string.movie_vendor_entrance_title), null);

        actionLayout.setAvatars(context, movie.vendorIcons);
        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking runs on every click, including the programmatic click posted below,
                // before the dialog opens.
                trackOnlineConsume(context, type, source);

                SkynetVideo video = new SkynetVideo(movie);
                video.skynetEntryType = source;

                // The context is cast to AppCompatActivity here, so a click throws
                // ClassCastException if the entry was built with any other context.
                VendorsDialogFragment.show(((AppCompatActivity) context), video, new VendorsDialogFragment.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("subject_id", movie.id);
                            object.put("source", 2);
                            com.talderex.frodo.utils.Tracker.trackEvent(AppContext.getApplication(), "dismiss_movie_sources", object.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // The show event is sent only when the movie has an id, while the dismiss callback
                // above sends its event without this check.
                if (!TextUtils.isEmpty(movie.id)) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("subject_id", movie.id);
                        object.put("source", 2);
                        com.talderex.frodo.utils.Tracker.trackEvent(AppContext.getApplication(), "show_movie_sources", object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // Only a BaseSubjectActivity host is asked whether to open the panel at once. The click is
        // posted so it runs after the row is attached, and it goes through the same listener as a
        // user tap, tracking included.
        if (context instanceof BaseSubjectActivity) {
            boolean consumeShowVendorPanel = ((BaseSubjectActivity) context).consumeShowVendorPanel();
            if (consumeShowVendorPanel) {
                actionLayout.post(new Runnable() {
                                      @Override
                                      public void run() {
                                          actionLayout.performClick();
                                      }
                                  }
                );
            }

        }

        return actionLayout;
    }

    /**
     * The layout is shown only when the movie has a webisode, and otherwise is hidden with nothing
     * bound. The layout must contain webi_cover, webi_title and webi_info children.
     */
    public static void bindWebisode(final Context context, LinearLayout mWebisode, final Movie movie) {
        final boolean s2Highlight = movie.webisode != null;
        if (s2Highlight) {
            mWebisode.setVisibility(View.VISIBLE);
            final MovieTrailer webisode = movie.webisode;
            ImageView cover = mWebisode.findViewById(R.id.webi_cover);
            TextView title = mWebisode.findViewById(R.id.webi_title);
            TextView info = mWebisode.findViewById(R.id.webi_info);

            SubjectInfoUtils.loadInfoBackground(webisode.coverUrl, cover);
            title.setText(webisode.title);
            // An empty title hides its view instead of leaving a blank line.
            if (TextUtils.isEmpty(webisode.title)) {
                title.setVisibility(View.GONE);
            }

            // The completed text is chosen when the webisode count reaches the episode count and
            // is positive. With 12 and 12 it shows complete with 12; with 0 and 0 it falls back to
            // the per-item text built from createTime and termNum.
            boolean setToEnd = movie.webisodeCount >= movie.episodesCount && movie.webisodeCount > 0;
            if (setToEnd) {
                info.setText(context.getString(R.string.title_movie_trailer_complete, movie.webisodeCount));
            } else {
                info.setText(context.getString(R.string.title_movie_trailer_info, webisode.createTime, webisode.termNum));
            }
            cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackPlayFilm(context, movie.id, webisode.id);

                    // The context must be an Activity here. The trailer is launched by its uri
                    // with type "L".
                    MovieTrailerActivity.launchWithType((Activity) context, webisode.uri, "L");
                }
            });
        } else {
            mWebisode.setVisibility(View.GONE);
        }
    }

    /**
     * The source key is left out when clickFrom is null, so the event then carries only the type.
     */
    public static void trackOnlineConsume(Context context, String type, String clickFrom) {
        try {
            JSONObject object = new JSONObject();
            object.put("type", type);
            if (clickFrom != null) {
                object.put("source", clickFrom);
            }

            Tracker.trackEvent(context, "subject_online_consume", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The source is always the fixed string subject. A null id leaves its key out, because
     * JSONObject.put with a null value removes the key.
     */
    public static void trackPlayFilm(Context context, String subjectId, String trailerId) {
        try {
            JSONObject object = new JSONObject();
            object.put("source", "subject");
            object.put("subject_id", subjectId);
            object.put("trailer_id", trailerId);
            Tracker.trackEvent(context, "click_play_film", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
