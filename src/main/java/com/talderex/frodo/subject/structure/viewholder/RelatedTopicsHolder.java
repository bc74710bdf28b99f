/*
 * Shows related topic groups as a horizontally scrolling list. The outer holder binds its
 * RecyclerView, computes one item width and hands it to RelatedTopicsAdapter. The adapter inflates
 * a RelatedTopicItemViewHolder for each row. On bind it applies that width and fills the name, the
 * member-count subtitle and the avatar from the GroupLite at that position. Tapping a row opens
 * the group's uri.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.GroupLite;
import com.talderex.frodo.utils.UIUtils;

public class RelatedTopicsHolder extends RecyclerView.ViewHolder {
    public RelatedTopicsAdapter adapter;
    @BindView(R.id.list)
    RecyclerView recyclerView;
    Context context;
    View rootView;

    public RelatedTopicsHolder(Context context, View view) {
        super(view);

        // Binding must run before recyclerView is used below, because this call is what assigns
        // that field.
        ButterKnife.bind(this, view);
        this.context = context;
        // two items fit across the screen width
        int itemWidth = (UIUtils.getScreenWidth(this.context) - UIUtils.dp2px(context, 45F)) / 2;

        rootView = view;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // With horizontal orientation the rows sit side by side and the list scrolls sideways,
        // which is what makes the fixed width fit two items per screen.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // itemWidth is (screen width − 45dp) / 2 in pixels, using integer division. For example, a
        // 1080 px screen at density 3 gives (1080 − 135) / 2 = 472 px.
        adapter = new RelatedTopicsAdapter(context, itemWidth);
        recyclerView.setAdapter(adapter);
    }

    static class RelatedTopicItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cover)
        ImageView cover;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.subtitle)
        TextView subtitle;

        public RelatedTopicItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * This is a raw RecyclerArrayAdapter, so items are cast to GroupLite on bind; every item must
     * be a GroupLite or null.
     */
    static public class RelatedTopicsAdapter extends RecyclerArrayAdapter {
        private final int itemWidth;

        public RelatedTopicsAdapter(Context context, int itemWidth) {
            super(context);
            this.itemWidth = itemWidth;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RelatedTopicItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_subject_forum_group, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final RelatedTopicItemViewHolder relatedTopicItemViewHolder = (RelatedTopicItemViewHolder) holder;
            final GroupLite groupLite = (GroupLite) getItem(position);

            // A null item leaves the row's views as they were.
            if (groupLite != null) {
                ViewGroup.LayoutParams lp = relatedTopicItemViewHolder.itemView.getLayoutParams();
                // The width computed by the outer holder replaces the inflated layout's own width
                // on every bind.
                lp.width = itemWidth;
                relatedTopicItemViewHolder.itemView.setLayoutParams(lp);
                relatedTopicItemViewHolder.title.setText(groupLite.name);
                relatedTopicItemViewHolder.subtitle.setText(resources.getString(R.string.subject_forum_groups_item_subtitle, groupLite.memberCount));
                // An empty or null avatar shows the square group placeholder directly instead of
                // starting a load.
                if (!TextUtils.isEmpty(groupLite.avatar)) {
                    ImageLoaderManager.load(groupLite.avatar).fit().centerInside().placeholder(R.drawable.group_40_square).into(relatedTopicItemViewHolder.cover, null);
                } else {
                    relatedTopicItemViewHolder.cover.setImageResource(R.drawable.group_40_square);
                }
                relatedTopicItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openUri(groupLite.uri);
                    }
                });
            }

        }
    }
}
