/*
 * Adapts a list of recommended lists tied to one subject; each item is a DouListRecommdData
 * wrapping a DouList. Binding draws the list card at a fixed 100dp width and hooks a click that
 * logs an event and opens the list's link. When trackExposure is on, binding also reports an
 * exposure event once per data item. The hasUpload flag lives on the data item, not the view
 * holder, so recycling views does not repeat the report.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.model.ExposeItem;
import com.talderex.frodo.fangorns.model.doulist.DouList;
import com.talderex.frodo.fangorns.template.CommonDouListItemLarge;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import org.json.JSONObject;

class DouListsAdapter extends RecyclerArrayAdapter {
    String fromSubjectId;
    /**
     * Set by the owner; when false, items are still marked exposed but no exposure event is sent.
     */
    boolean trackExposure;
    /**
     * Copied onto every DouList before it is bound, so all cards follow this adapter's theme;
     * defaults to dark.
     */
    boolean isDarkTheme = true;
    private final LegacySubject subject;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_play_lists, group, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder vh = (ItemViewHolder) holder;
        // Items must be DouListRecommdData, since the raw adapter's items are cast here.
        DouListRecommdData recommendData = (DouListRecommdData) getItem(position);
        final DouList doulist = recommendData.doulist;
        doulist.isDarkTheme = isDarkTheme;
        int width = UIUtils.dip2px(vh.itemView.getContext(), 100F);
        vh.itemLayout.bindDoulistWithWidth(doulist, width);
        vh.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Event logging is wrapped so that any failure while building or sending the JSON
                // only prints a stack trace, and navigation still happens.
                try {
                    JSONObject object = new JSONObject();
                    object.put("from_subject_id", subject.id);
                    object.put("to_doulist_id", doulist.id);
                    // position is the one captured at bind time, sent as a string, such as "2" for
                    // the third card.
                    object.put("index", String.valueOf(position));
                    object.put("alg_json", doulist.algJson);
                    Tracker.trackEvent(AppContext.getApplication(), "subject_doulist_clicked", object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Uri data = Uri.parse(doulist.uri);
                // Tags the opened link with an event_source query parameter that marks where it
                // was opened from.
                String uri = data.buildUpon()
                        .appendQueryParameter("event_source", "recommend_movie_playlist")
                        .build().toString();
                Utils.openUriWithFallback(vh.itemView.getContext(), uri);
            }
        });
        recommendData.exposed = true;
        if (!trackExposure) {
            return;
        }
        // Report each exposure only once
        if (recommendData.exposed && !recommendData.hasUpload && subject != null) {
            // Set first, so rebinding the same item later skips this block.
            recommendData.hasUpload = true;
            TrackUtils.trackEvent(context, "subject_doulist_exposed",
                    new Pair<String, String>("index", String.valueOf(position)),
                    new Pair<String, String>("from_subject_id", subject.id),
                    new Pair<String, String>("to_doulist_id", doulist.id),
                    new Pair<String, String>("alg_json", doulist.algJson));
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_layout)
        CommonDouListItemLarge itemLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class DouListRecommdData extends ExposeItem {
        public DouList doulist;
    }

    public DouListsAdapter(Context context, LegacySubject subject) {
        super(context);
        this.subject = subject;
    }

}
