/*
 * Wraps a FeedAdItemParent as the list item for a feed ad and wires it to the ad on each bind. A
 * touch listener stores the touch-down point and card size on the ad, which openAd later uses for
 * its logging URL, and a click listener passes the click to the callback.
 */
package com.talderex.frodo.baseproject.ad;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FeedAdViewHolder extends RecyclerView.ViewHolder {

    public FeedAdViewHolder(Context context) {
        super(new FeedAdItemParent(context));
    }

    public final void bindAd(int position, FeedAd ad, FeedAdCallback callback) {
        final View itemView = this.itemView;
        // 记录按下时的坐标和卡片尺寸
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (ad != null && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    ad.xAxis = motionEvent.getX();
                    ad.yAxis = motionEvent.getY();
                    ad.cardWidth = itemView.getWidth();
                    ad.cardHeight = itemView.getHeight();
                }
                // Returning false leaves the touch unconsumed, so the click listener still fires.
                return false;
            }
        });

        if (this.itemView instanceof FeedUpdateAdInterface) {
            ((FeedUpdateAdInterface)this.itemView).bindAd(position, ad, callback);
        }

        this.itemView.setOnClickListener(v -> onAdClicked(callback, position, ad, v));
    }

    private void onAdClicked(FeedAdCallback callback, int position, FeedAd ad, View view) {
        if (callback != null) {
            callback.handleAdClick(position, itemView, ad);
        }
    }
}
