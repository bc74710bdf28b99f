/*
 * Row holder for a subject page's related soundtrack: it inflates its own layout, binds the title,
 * cover and text views, and keeps the Music entry to open. Its two listener classes differ only in
 * the source label they pass to openOst, which opens the soundtrack's page and logs the tap. The
 * activity is held weakly, so a tap after the activity is gone does nothing.
 */
package com.talderex.frodo.subject.view;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.LegacySubjectActivity;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Music;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Tracker;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRelatedOstHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.view_container)
    public LinearLayout mViewContainer;
    @BindView(R.id.title)
    public TextView mTitle;
    @BindView(R.id.ost_contianer)
    public LinearLayout mOstContianer;
    @BindView(R.id.cover)
    public ImageView mCover;
    @BindView(R.id.name)
    public TextView mName;
    @BindView(R.id.info)
    public TextView mInfo;

    //Music info
    public Music music;
    public boolean hasLoaded = false;
    /**
     * Weak so the holder does not keep the hosting activity alive; openOst checks it before each
     * use.
     */
    WeakReference<Activity> activityRef;

    public BaseRelatedOstHolder(ViewGroup parent, Activity activity) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_base_subject_related_ost, parent, false));
        this.activityRef = new WeakReference<>(activity);
        ButterKnife.bind(this, this.itemView);
    }

    /**
     * Opens the soundtrack's page from the subject's page, and tracks where it was tapped.
     */
    final void openOst(LegacySubject subject, String source) {
        Activity activity = activityRef.get();
        // Nothing opens or is logged until music has been set and while the activity still exists.
        if (activity == null || music == null) {
            return;
        }
        LegacySubjectActivity.startWithSubject(activity, music);
        // The subject's id is logged as movie_id next to the soundtrack's id.
        trackClickOriginalAlbum(subject.id, music.id, source);
    }

    /** A tap on the row. */
    public class OstClickListener implements View.OnClickListener {
        final LegacySubject subject;

        public OstClickListener(LegacySubject subject) {
            this.subject = subject;
        }

        @Override
        public void onClick(View v) {
            // Labels the tap as coming from the whole row.
            openOst(subject, "item");
        }
    }

    /** A tap on the album cover. */
    public class OstCoverClickListener implements View.OnClickListener {
        final LegacySubject subject;

        public OstCoverClickListener(LegacySubject subject) {
            this.subject = subject;
        }

        @Override
        public void onClick(View v) {
            // Labels the tap as coming from the cover image.
            openOst(subject, "cover");
        }
    }

    /**
     * Logs the tap as one JSON object with the keys movie_id, music_id and source, where source is
     * "item" or "cover"; a JSON error is only printed, never thrown.
     */
    static void trackClickOriginalAlbum(String movieId, String musicId, String source) {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("movie_id", movieId);
            jObj.put("music_id", musicId);
            jObj.put("source", source);
            Tracker.track(AppContext.getApp(), "click_original_album", jObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
