/*
 * Toggles the like on a video TopicStatus optimistically. A click flips liked and likeCount and
 * repaints the vote icon and count at once. It then posts a reaction to the path of the status
 * uri, "1" to like and "0" to unlike. If that request fails, its error listener undoes the flip
 * and repaints. Only liking plays the small_vote Lottie animation, and the holder's voteListener
 * restores the icon when that animation ends.
 */
package com.talderex.frodo.fangorns.topic;

import android.net.Uri;
import android.view.View;

import com.airbnb.lottie.LottieComposition;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.topic.model.TopicStatus;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;

class TopicsAdapter$VideoViewHolder$5 implements View.OnClickListener {
    final TopicsAdapter.VideoViewHolder viewHolder;
    final TopicStatus status;

    TopicsAdapter$VideoViewHolder$5(TopicsAdapter.VideoViewHolder viewHolder, TopicStatus status) {
        this.viewHolder = viewHolder;
        this.status = status;
    }

    @Override
    public void onClick(View v) {
        // Already liked: the like is undone locally before the request is sent, so a likeCount of
        // 12 shows 11 and the icon turns back to the outline thumb.
        if (this.status.status.liked) {
            this.status.status.liked = false;
            this.status.status.likeCount--;
            this.viewHolder.voteIcon.setImageResource(R.drawable.ic_thumb_up_black50);
            this.viewHolder.voteCount.setText(Utils.formatCount(this.status.status.likeCount));
            // Only the path of the status uri goes to postReaction, so the scheme and host are not
            // sent.
            HttpRequest.Builder builder = BaseApi.postReaction(Uri.parse(this.status.status.uri).getPath(), "0");
            builder.body = this.viewHolder.adapter;
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    // Rollback when the unlike request fails: the status is liked again, the count
                    // rises by one so 11 returns to 12, and the filled icon comes back.
                    TopicsAdapter$VideoViewHolder$5.this.status.status.liked = true;
                    TopicsAdapter$VideoViewHolder$5.this.status.status.likeCount++;
                    TopicsAdapter$VideoViewHolder$5.this.viewHolder.voteIcon.setImageResource(R.drawable.ic_thumbed_up_black50);
                    TopicsAdapter$VideoViewHolder$5.this.viewHolder.voteCount.setText(Utils.formatCount(TopicsAdapter$VideoViewHolder$5.this.status.status.likeCount));
                    return false;
                }
            };
            FrodoApi.getInstance().submit(builder.build());
            // Returning here keeps the unlike path from falling through into the like path below.
            return;
        }
        // Not liked: play the vote animation over the icon. INVISIBLE lets the icon keep
        // its space while hidden, and the listener shows it again when the animation ends.
        this.viewHolder.voteAnimation.setVisibility(View.VISIBLE);
        this.viewHolder.voteIcon.setVisibility(View.INVISIBLE);
        // Removing the listener before adding it keeps the same voteListener from being attached
        // twice when the button is tapped again.
        this.viewHolder.voteAnimation.removeAnimatorListener(this.viewHolder.voteListener);
        this.viewHolder.voteAnimation.addAnimatorListener(this.viewHolder.voteListener);
        // The composition is loaded synchronously from the small_vote.json file on each like tap
        // and kept on the holder.
        this.viewHolder.composition = LottieComposition.Factory.fromFileSync(this.viewHolder.adapter.getContext(), "small_vote.json");
        this.viewHolder.voteAnimation.setComposition(this.viewHolder.composition);
        this.viewHolder.voteAnimation.playAnimation();
        this.status.status.liked = true;
        // The count rises before the request is sent, for example from 11 to 12, so the number
        // changes along with the animation.
        this.status.status.likeCount++;
        this.viewHolder.voteIcon.setImageResource(R.drawable.ic_thumbed_up_black50);
        this.viewHolder.voteCount.setText(Utils.formatCount(this.status.status.likeCount));
        HttpRequest.Builder builder = BaseApi.postReaction(Uri.parse(this.status.status.uri).getPath(), "1");
        builder.body = this.viewHolder.adapter;
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Rollback when the like request fails: the status is unliked again, the count
                // drops back by one, and the outline icon returns.
                TopicsAdapter$VideoViewHolder$5.this.status.status.liked = false;
                TopicsAdapter$VideoViewHolder$5.this.status.status.likeCount--;
                TopicsAdapter$VideoViewHolder$5.this.viewHolder.voteIcon.setImageResource(R.drawable.ic_thumb_up_black50);
                TopicsAdapter$VideoViewHolder$5.this.viewHolder.voteCount.setText(Utils.formatCount(TopicsAdapter$VideoViewHolder$5.this.status.status.likeCount));
                return false;
            }
        };
        FrodoApi.getInstance().submit(builder.build());
    }
}
