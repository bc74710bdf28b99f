/*
 * Shows a horizontally scrolling row of channel cards for one search result. create inflates the
 * row and binds the scroll view and its inner container with ButterKnife. bindItem empties the
 * container and inflates one card per channel in list order, setting margins, texts, cover and a
 * click listener on each card. The row is rebuilt on every bind, so cards never pile up from
 * earlier items when the holder is reused.
 */
package com.talderex.frodo.search.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.model.BaseSearchItem;
import com.talderex.frodo.search.model.SearchChannelGroupsItem;
import com.talderex.frodo.search.model.SearchChannelItem;
import com.talderex.frodo.utils.UIUtils;

public class ChannelSearchChannelsHolder extends SearchResultBaseHolder {

    @BindView(R.id.channels)
    HorizontalScrollView channels;

    @BindView(R.id.channels_container)
    LinearLayout channelsContainer;

    private static final int layoutId;

    static {
        layoutId = R.layout.list_item_new_search_result_channels;
    }

    private ChannelSearchChannelsHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public static ChannelSearchChannelsHolder create(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        return new ChannelSearchChannelsHolder(inflater.inflate(layoutId, container, false));
    }


    @Override
    public final void bindItem(BaseSearchItem baseItem, int position) {
        // The item must be a SearchChannelGroupsItem or the cast fails.
        SearchChannelGroupsItem channelGroupsItem = (SearchChannelGroupsItem) baseItem;
        super.bindItem(channelGroupsItem, position);
        // A null or empty list clears the row and returns before anything is added.
        if(channelGroupsItem.items == null || channelGroupsItem.items.size() == 0) {
            channelsContainer.removeAllViews();
            return;
        }
        // Without this, a reused holder would append new cards after the previous item's cards.
        channelsContainer.removeAllViews();
        for(int i = 0;i < channelGroupsItem.items.size();i ++) {
            final SearchChannelItem channelItem = channelGroupsItem.items.get(i);
            // Each card is inflated without a parent, so margins are not taken from its XML root;
            // they are set in code on the inner layout below.
            View channelView = LayoutInflater.from(context).inflate(R.layout.list_item_new_search_result_channel_item, null);
            LinearLayout layout = (LinearLayout)channelView.findViewById(R.id.layout);
            CircleImageView cover = (CircleImageView)channelView.findViewById(R.id.cover);
            TextView type = (TextView)channelView.findViewById(R.id.type);
            TextView title = (TextView)channelView.findViewById(R.id.title);
            TextView cardTitle = (TextView)channelView.findViewById(R.id.card_title);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The outer edges get 15dp and each side between cards 5dp, giving 10dp gaps: with
            // three channels the margins are 15/5, 5/5 and 5/15. A single channel takes only the
            // first branch and gets 15/5.
            if(i == 0) {
                flp.leftMargin = UIUtils.dp2px(context, 15);
                flp.rightMargin = UIUtils.dp2px(context, 5);
            } else if(i == channelGroupsItem.items.size()-1) {
                flp.leftMargin = UIUtils.dp2px(context, 5);
                flp.rightMargin = UIUtils.dp2px(context, 15);
            } else{
                flp.leftMargin = UIUtils.dp2px(context, 5);
                flp.rightMargin = UIUtils.dp2px(context, 5);
            }
            layout.setLayoutParams(flp);
            title.setText(channelItem.title);
            cardTitle.setText(channelItem.cardSubtitle);
            type.setText(channelItem.typeName);
            ImageLoaderManager.load(channelItem.coverUrl).into(cover, null);
            // A card click opens that channel's uri and tracks the channel item, not the group.
            channelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.openUri(channelItem.uri);
                    trackClick(channelItem);
                }
            });
            channelsContainer.addView(channelView);
        }
    }
}
