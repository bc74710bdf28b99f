/*
 * Turns a list of recommended subjects into HorizontalItemMarkLayout rows. Each bind wires a
 * content-click listener that logs the source subject id, the target subject, the position and the
 * algorithm payload, then lets the row render the subject with this adapter. When trackExposure is
 * on and a page subject exists, the first bind of each item also sends an exposure event. It then
 * marks the item so later rebinds skip it.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.model.ExposeItem;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.structure.view.HorizontalItemMarkLayout;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONObject;

public class SubjectRecommendAdapter extends RecyclerArrayAdapter {
    private final LegacySubject subject;
    /**
     * Off by default. While it is false no exposure events are sent, but click tracking still
     * runs.
     */
    boolean trackExposure;

    public SubjectRecommendAdapter(Context context, LegacySubject subject) {
        super(context);
        this.subject = subject;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_subject_recommend, parent, false), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        super.onBindViewHolder(viewHolder, position);
        final SubjectRecommendData data = (SubjectRecommendData) getItem(position);
        // The listener captures these values now, so the logged index is the position at bind time
        // even if the list shifts later.
        final Context context = this.context;
        // Falls back to an empty string when the adapter has no page subject.
        final String fromSubjectId = this.subject == null ? "" : this.subject.id;
        HorizontalItemMarkLayout itemView = (HorizontalItemMarkLayout) viewHolder.itemView;
        itemView.setOnClickContentListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LegacySubject itemSubject = data.subject;
                try {
                    JSONObject json = new JSONObject();
                    json.put("item_type", itemSubject.type);
                    json.put("refer", itemSubject.uri);
                    json.put("from_subject_id", fromSubjectId);
                    json.put("to_subject_id", itemSubject.id);
                    json.put("index", position);
                    json.put("alg_json", itemSubject.algJson);
                    Tracker.trackEvent(AppContext.getApplication(), "click_subject_recommend", json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        itemView.setSource("like_like");
        itemView.bindSubject(context, data.subject, data.subject.title, viewHolder.adapter);
        // exposed is set just before the check, so the gate reduces to "trackExposure is on and
        // the item is not yet uploaded". Example: with trackExposure true and a page subject, the
        // first bind of an item sends the event and sets hasUpload. Scrolling it away and back
        // rebinds it without a second event.
        data.exposed = true;
        LegacySubject itemSubject = data.subject;
        if (trackExposure && data.exposed && !data.hasUpload) {
            // Without a page subject hasUpload stays false, so the item is checked again on each
            // bind.
            if (this.subject != null) {
                data.hasUpload = true;
                TrackUtils.trackEvent(context, "subject_likelike_exposed",
                        new Pair<>("index", String.valueOf(position)),
                        new Pair<>("from_subject_id", this.subject.id),
                        new Pair<>("to_subject_id", itemSubject.id),
                        new Pair<>("alg_json", itemSubject.algJson));
            }
        }
    }

    public static class SubjectRecommendData extends ExposeItem {
        public LegacySubject subject;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerArrayAdapter adapter;

        ViewHolder(View itemView, RecyclerArrayAdapter adapter) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.adapter = adapter;
        }
    }
}
