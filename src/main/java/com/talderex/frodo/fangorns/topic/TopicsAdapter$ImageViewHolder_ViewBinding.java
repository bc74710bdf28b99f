/*
 * Fills the thirteen view fields of an ImageViewHolder from a source view by resource id, and
 * unbind nulls the same thirteen after detaching the holder. Each lookup fails if the view is
 * missing, and the typed lookups also check the view's class. The quoted field name appears in the
 * error text. The ids image, avatar and author_name feed imageView, authorAvatar and authorName.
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

public class TopicsAdapter$ImageViewHolder_ViewBinding implements Unbinder {
    private TopicsAdapter.ImageViewHolder target;

    public TopicsAdapter$ImageViewHolder_ViewBinding(TopicsAdapter.ImageViewHolder target, View source) {
        this.target = target;
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
        // imageCountLayout and voteLayout are looked up as plain Views, so any view type under
        // those ids is accepted.
        target.imageCountLayout = Utils.findRequiredView(source, R.id.image_count_layout, "field 'imageCountLayout'");
        target.imageCount = Utils.findRequiredViewAsType(source, R.id.image_count, "field 'imageCount'", TextView.class);
        target.imageFlag = Utils.findRequiredViewAsType(source, R.id.image_flag, "field 'imageFlag'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        target.authorAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'authorAvatar'", CircleImageView.class);
        target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
        target.mTopicCreatorFlag = Utils.findRequiredViewAsType(source, R.id.topic_creator_flag, "field 'mTopicCreatorFlag'", TextView.class);
        target.mTopicCreatorFlagLayout = Utils.findRequiredViewAsType(source, R.id.topic_creator_flag_layout, "field 'mTopicCreatorFlagLayout'", FrameLayout.class);
        target.voteLayout = Utils.findRequiredView(source, R.id.vote_layout, "field 'voteLayout'");
        target.voteIcon = Utils.findRequiredViewAsType(source, R.id.vote_icon, "field 'voteIcon'", ImageView.class);
        // voteAnimation must be a LottieAnimationView, because the vote click of this holder sets
        // a composition on it and plays it.
        target.voteAnimation = Utils.findRequiredViewAsType(source, R.id.vote_animation, "field 'voteAnimation'", LottieAnimationView.class);
        target.voteCount = Utils.findRequiredViewAsType(source, R.id.vote_count, "field 'voteCount'", TextView.class);
    }

    @Override
    public void unbind() {
        TopicsAdapter.ImageViewHolder target = this.target;
        // Unbinding twice throws, because the first call sets target to null before it clears the
        // fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Each field is nulled so the holder no longer keeps the views after unbinding.
        target.imageView = null;
        target.imageCountLayout = null;
        target.imageCount = null;
        target.imageFlag = null;
        target.content = null;
        target.authorAvatar = null;
        target.authorName = null;
        target.mTopicCreatorFlag = null;
        target.mTopicCreatorFlagLayout = null;
        target.voteLayout = null;
        target.voteIcon = null;
        target.voteAnimation = null;
        target.voteCount = null;
    }
}
