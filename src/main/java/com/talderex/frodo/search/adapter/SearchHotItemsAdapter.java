/*
 * Shows a list of hot search actions, each as a single title row. onCreateViewHolder inflates the
 * same row layout for every view type, and onBindViewHolder reads the HotActionEntity at the
 * position, sets its title and attaches a click listener. A click either goes to the public
 * trendsCallback, which the owner assigns, or opens the entity's uri directly.
 */
package com.talderex.frodo.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.fragment.SearchTrendsCallback;
import com.talderex.frodo.search.model.HotActionEntity;

public class SearchHotItemsAdapter extends RecyclerArrayAdapter {

    /**
     * Receives clicks on entities that have a search type; while it is null, those clicks do
     * nothing.
     */
    public SearchTrendsCallback trendsCallback;

    public SearchHotItemsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_hot_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder topicHolder = (ItemViewHolder) holder;
        final HotActionEntity entity = (HotActionEntity) getItem(position);
        if (entity != null) {
            topicHolder.title.setText(entity.title);

            topicHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty searchType decides the route: an entity with a searchType goes
                    // to the callback, and one with an empty or null searchType falls back to
                    // opening its uri.
                    if (!TextUtils.isEmpty(entity.searchType)) {
                        if (trendsCallback != null) {
                            trendsCallback.onHotActionClick(entity);
                        }
                    } else {
                        Utils.openUriWithFallback(context, entity.uri);
                    }
                }
            });
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
