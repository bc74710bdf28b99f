/*
 * Lists hot search groups, binding each SearchGroup's title, subtitle and cover, and opening the
 * group's uri with an open_one_group event on tap. Two separators are toggled by position: the
 * line view shows only at odd positions, and the bottom divider is hidden on the last two rows.
 */
package com.talderex.frodo.search.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.colortextview.SubtitleTextView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.model.SearchGroup;

public class SearchHotGroupsAdapter extends RecyclerArrayAdapter {
    public SearchHotGroupsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_search_trend_group, parent,  false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder groupHolder = (ItemViewHolder) holder;
        final SearchGroup group = (SearchGroup) getItem(position);
        if (group != null) {
            // Even positions hide the line and odd ones show it. Both branches are needed because
            // recycled holders keep the visibility from earlier binds.
            if (position % 2 == 0) {
                groupHolder.line.setVisibility(View.GONE);
            }
            else {
                groupHolder.line.setVisibility(View.VISIBLE);
            }

            // The last two data positions hide the divider. With 5 items that is positions 3 and
            // 4; with a single item only position 0 matches.
            if (position == getDataCount() - 1
                    || position == getDataCount() - 2) {
                groupHolder.divider.setVisibility(View.GONE);
            }
            else {
                groupHolder.divider.setVisibility(View.VISIBLE);
            }

            groupHolder.title.setText(group.title);
            groupHolder.subtitle.setText(group.cardSubtitle);
            ImageLoaderManager.load(group.coverUrl).into(groupHolder.cover, null);
            // The lambda captures this bind's group, so each row opens its own uri.
            groupHolder.itemView.setOnClickListener((view) -> onGroupClick(group, view));
        }
    }

    private void onGroupClick(SearchGroup group, View view) {
        Utils.openUriWithFallback(context, group.uri);
        TrackUtils.trackEvent(context, "open_one_group", Pair.create(
                "source", "search_active_page"), Pair.create("group_id", group.id));
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cover)
        CircleImageView cover;

        @BindView(R.id.bottom_divider)
        View divider;

        @BindView(R.id.line)
        View line;

        @BindView(R.id.subtitle)
        TextView subtitle;

        @BindView(R.id.title)
        SubtitleTextView title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
