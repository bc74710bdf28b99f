package com.talderex.movie.activity;

import android.view.View;

import com.talderex.frodo.baseproject.ad.FeedAdUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.movie.model.common.DouListItem;

/**
 * Click handler for one doulist row. A null item makes the click do nothing.
 */
class DouListsAdapter$1 implements View.OnClickListener {
    final DouListsAdapter this$0;
    final DouListItem val$item;
    final View val$itemView;
    
    DouListsAdapter$1(final DouListsAdapter this$0, final DouListItem val$item, final View val$itemView) {
        this.this$0 = this$0;
        this.val$item = val$item;
        this.val$itemView = val$itemView;
    }
    
    @Override
    public void onClick(final View view) {
        final DouListItem douListItem = this.val$item;
        if (douListItem != null) {
            // Ad items open through the ad path instead of their uri. Every other item opens its
            // own uri.
            if (douListItem.adInfo != null) {
                FeedAdUtils.openAd(douListItem.adInfo);
            }
            else {
                Utils.openUriWithFallback(this.this$0.context, douListItem.uri);
            }
            // The item is marked read whichever path opened it, before the adapter is told of the
            // click.
            douListItem.isRead = true;
            // Video info hears of the click only when both content and its video info exist.
            if (douListItem.content != null && douListItem.content.videoInfo != null) {
                douListItem.content.videoInfo.onClicked(this.val$itemView);
            }
            this.this$0.onItemClicked(douListItem);
        }
    }
}
