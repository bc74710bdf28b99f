/*
 * Binds the seventeen views of a VideoViewHolder by resource id, with a class check for all but
 * the three plain-View fields, and nulls the same seventeen on unbind. The vote icon, animation
 * and count are the views that this holder's vote click and animator listeners update.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.talderex.frodo.baseproject.view.CircleImageView;

public class TopicsAdapter$VideoViewHolder_ViewBinding implements Unbinder {
    private TopicsAdapter.VideoViewHolder target;

    public TopicsAdapter$VideoViewHolder_ViewBinding(TopicsAdapter.VideoViewHolder target, View source) {
        this.target = target;
        // imageLayout, voteLayout and mCensorTitleLayout are looked up as plain Views, with no
        // class check.
        target.imageLayout = Utils.findRequiredView(source, R.id.image_layout, "field 'imageLayout'");
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
        target.gifView = Utils.findRequiredViewAsType(source, R.id.gif_view, "field 'gifView'", ImageView.class);
        // The video_duration id feeds duration, and the text id feeds title.
        target.duration = Utils.findRequiredViewAsType(source, R.id.video_duration, "field 'duration'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.text, "field 'title'", TextView.class);
        target.authorAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'authorAvatar'", CircleImageView.class);
        target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
        target.mTopicCreatorFlag = Utils.findRequiredViewAsType(source, R.id.topic_creator_flag, "field 'mTopicCreatorFlag'", TextView.class);
        target.mTopicCreatorFlagLayout = Utils.findRequiredViewAsType(source, R.id.topic_creator_flag_layout, "field 'mTopicCreatorFlagLayout'", FrameLayout.class);
        target.voteLayout = Utils.findRequiredView(source, R.id.vote_layout, "field 'voteLayout'");
        target.voteIcon = Utils.findRequiredViewAsType(source, R.id.vote_icon, "field 'voteIcon'", ImageView.class);
        // voteAnimation must be a LottieAnimationView, because the vote click sets a composition
        // on it and plays it.
        target.voteAnimation = Utils.findRequiredViewAsType(source, R.id.vote_animation, "field 'voteAnimation'", LottieAnimationView.class);
        target.voteCount = Utils.findRequiredViewAsType(source, R.id.vote_count, "field 'voteCount'", TextView.class);
        // censor_cover is bound as a CircleImageView here, unlike the ImageView used for the same
        // id in the status holder.
        target.mCensorCover = Utils.findRequiredViewAsType(source, R.id.censor_cover, "field 'mCensorCover'", CircleImageView.class);
        target.mCensorTitleLayout = Utils.findRequiredView(source, R.id.censor_title_layout, "field 'mCensorTitleLayout'");
        target.mCensorTitleFlag = Utils.findRequiredViewAsType(source, R.id.censor_title_flag, "field 'mCensorTitleFlag'", ImageView.class);
        target.mCensorTitle = Utils.findRequiredViewAsType(source, R.id.censor_title, "field 'mCensorTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        TopicsAdapter.VideoViewHolder target = this.target;
        if (target == null) {
            // A repeated unbind throws IllegalStateException.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first is what makes the guard above trip on a second call.
        this.target = null;
        target.imageLayout = null;
        target.imageView = null;
        target.gifView = null;
        target.duration = null;
        target.title = null;
        target.authorAvatar = null;
        target.authorName = null;
        target.mTopicCreatorFlag = null;
        target.mTopicCreatorFlagLayout = null;
        target.voteLayout = null;
        target.voteIcon = null;
        target.voteAnimation = null;
        target.voteCount = null;
        target.mCensorCover = null;
        target.mCensorTitleLayout = null;
        target.mCensorTitleFlag = null;
        target.mCensorTitle = null;
    }
}
