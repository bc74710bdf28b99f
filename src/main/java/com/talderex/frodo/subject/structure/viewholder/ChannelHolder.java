/*
 * Shows the subject's tags as a horizontal list whose first cell is a title and whose later cells
 * are tappable tags. Each bindData call builds a new ChannelAdapter from subject.tags. The adapter
 * reserves position 0 for the title and maps each later position to the tag one index earlier.
 * Tapping a tag builds its link, logs a page view and opens the link.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.content.Context;
import android.net.Uri;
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
import com.talderex.frodo.baseproject.view.newrecylview.SpaceDividerItemDecoration;
import com.talderex.frodo.fangorns.model.Tag;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.util.List;

public class ChannelHolder extends ThemeViewHolder {

    /**
     * ButterKnife binds this in the constructor, so it is set before bindData runs.
     */
    @BindView(R.id.recycler_view)
    RecyclerView channelsLayout;

    public ChannelHolder(View itemView, int kind, LegacySubject subject) {
        super(itemView, kind, subject);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public final void bindData(SubjectItemData subjectItemData) {
        super.bindData(subjectItemData);

        Context context = this.context;
        RecyclerView channelsLayout = this.channelsLayout;
        List<Tag> tags = subject.tags;

        channelsLayout.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // bindData can run again on the same view, and decorations stack their spacing, so the
        // 10dp spacer is added only while none exists.
        if (channelsLayout.getItemDecorationCount() == 0) {
            channelsLayout.addItemDecoration(
                    new SpaceDividerItemDecoration(UIUtils.dip2px(context, 10.0F)));
        }
        // A fresh adapter on every bind replaces whatever the view showed before, so tags from an
        // earlier bind are not kept.
        ChannelAdapter adapter = new ChannelAdapter(context);
        adapter.addAll2(tags);
        channelsLayout.setAdapter(adapter);
    }

    static class ChannelAdapter extends RecyclerArrayAdapter<Tag, RecyclerView.ViewHolder> {

        public ChannelAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
            if (viewType == 0) {
                View channelTitleView = LayoutInflater.from(context)
                        .inflate(R.layout.item_channel_title, group, false);
                return new TitleItem(channelTitleView);
            }
            View channelView = LayoutInflater.from(context)
                    .inflate(R.layout.item_info_channel, group, false);
            return new ChannelItem(channelView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ChannelItem) {
                ChannelItem item = (ChannelItem) holder;
                // Position 0 is the title item, so tags are shifted by one
                Tag tag = getItem(position - 1);
                item.tagName.setText(tag.name);
                item.itemView.setTag(tag);
                item.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // uri wins over url; if both are empty the link stays empty and ends up as
                        // just "#subject".
                        String tagUrl = "";
                        if (!TextUtils.isEmpty(tag.uri)) {
                            tagUrl = tag.uri;
                        } else if (!TextUtils.isEmpty(tag.url)) {
                            tagUrl = tag.url;
                        }

                        // Global tag links get the tag's name as a title query parameter, so a
                        // link ending in ?id=1 becomes ?id=1&title=<name>, with the name encoded
                        // by Uri.Builder.
                        if (tagUrl.startsWith("douban://talderex.com/global_tag")) {
                            tagUrl = Uri.parse(tagUrl)
                                    .buildUpon()
                                    .appendQueryParameter("title", tag.name)
                                    .build()
                                    .toString();
                        }

                        String fragment = Uri.parse(tagUrl).getFragment();
                        if (fragment == null) {
                            tagUrl = tagUrl + "#subject";
                        }

                        Tracker.trackPageView(item.itemView.getContext(), "click_channel");
                        Utils.openUri(tagUrl);

                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the title, so 3 tags give 4 rows: position 0 is the title and
            // positions 1 to 3 show tags 0 to 2.
            return super.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 picks the title layout in onCreateViewHolder; every other position is type 1,
            // a tag.
            if (position == 0) {
                return 0;
            }

            return 1;
        }
    }

    static class TitleItem extends RecyclerView.ViewHolder {

        public TitleItem(View itemView) {
            super(itemView);
        }
    }

    static class ChannelItem extends RecyclerView.ViewHolder {
        @BindView(R.id.tag_name)
        TextView tagName;
        @BindView(R.id.icon)
        ImageView icon;

        public ChannelItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
