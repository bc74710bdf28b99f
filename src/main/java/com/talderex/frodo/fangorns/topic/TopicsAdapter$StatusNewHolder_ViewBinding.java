/*
 * Binds the twenty-five views of a StatusNewHolder by resource id and clears all of them on
 * unbind. The views cover the author bar, the status text, an image list, a link card, a video
 * cover with censor overlay and duration, and the social bar. Each lookup fails if the id is
 * absent, and the typed lookups also fail if the view has another class. The quoted field name
 * appears in that error.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.VipFlagAvatarView;
import com.talderex.frodo.baseproject.view.colortextview.EllipsizeSubtitleTextView;
import com.talderex.frodo.baseproject.widget.SocialActionWidget;

public class TopicsAdapter$StatusNewHolder_ViewBinding implements Unbinder {
    private TopicsAdapter.StatusNewHolder target;

    public TopicsAdapter$StatusNewHolder_ViewBinding(TopicsAdapter.StatusNewHolder target, View source) {
        this.target = target;
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
        target.topicFrom = Utils.findRequiredViewAsType(source, R.id.topic_from, "field 'topicFrom'", TextView.class);
        // topBar, contentLayout, cardView and cardContent are looked up as plain Views, with no
        // class check.
        target.topBar = Utils.findRequiredView(source, R.id.top_bar, "field 'topBar'");
        target.avatar = Utils.findRequiredViewAsType(source, R.id.author_icon, "field 'avatar'", VipFlagAvatarView.class);
        target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
        target.activity = Utils.findRequiredViewAsType(source, R.id.activity, "field 'activity'", TextView.class);
        target.mTopicCreatorFlag = Utils.findRequiredViewAsType(source, R.id.topic_creator_flag, "field 'mTopicCreatorFlag'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.contentLayout = Utils.findRequiredView(source, R.id.content_layout, "field 'contentLayout'");
        // The content_text id must hold an EllipsizeSubtitleTextView, not just any TextView.
        target.statusContentText = Utils.findRequiredViewAsType(source, R.id.content_text, "field 'statusContentText'", EllipsizeSubtitleTextView.class);
        // recyclerView comes from the content_images id. The touch listener of this holder asks it
        // for the child under a tap, so that taps on images are passed through.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.content_images, "field 'recyclerView'", RecyclerView.class);
        target.cardView = Utils.findRequiredView(source, R.id.content_card, "field 'cardView'");
        target.cardCover = Utils.findRequiredViewAsType(source, R.id.content_card_cover, "field 'cardCover'", ImageView.class);
        target.cardContent = Utils.findRequiredView(source, R.id.content_card_content, "field 'cardContent'");
        target.cardTitle = Utils.findRequiredViewAsType(source, R.id.content_card_title, "field 'cardTitle'", TextView.class);
        target.cardText = Utils.findRequiredViewAsType(source, R.id.content_card_text, "field 'cardText'", TextView.class);
        target.videoCoverLayout = Utils.findRequiredViewAsType(source, R.id.video_cover_layout, "field 'videoCoverLayout'", RelativeLayout.class);
        // The new_video_view id feeds an ImageView field named itemVideoView.
        target.itemVideoView = Utils.findRequiredViewAsType(source, R.id.new_video_view, "field 'itemVideoView'", ImageView.class);
        target.icVideoPlay = Utils.findRequiredViewAsType(source, R.id.ic_video_play, "field 'icVideoPlay'", ImageView.class);
        // mCensorCover is an ImageView here, while the video holder binds the same censor_cover id
        // as a CircleImageView. The two layouts must therefore differ in that view's class.
        target.mCensorCover = Utils.findRequiredViewAsType(source, R.id.censor_cover, "field 'mCensorCover'", ImageView.class);
        target.mCensorTitle = Utils.findRequiredViewAsType(source, R.id.censor_title, "field 'mCensorTitle'", TextView.class);
        target.durationView = Utils.findRequiredViewAsType(source, R.id.duration_view, "field 'durationView'", TextView.class);
        // durationBackground must be a CircleImageView.
        target.durationBackground = Utils.findRequiredViewAsType(source, R.id.duration_background, "field 'durationBackground'", CircleImageView.class);
        target.socialBar = Utils.findRequiredViewAsType(source, R.id.social_bar, "field 'socialBar'", SocialActionWidget.class);
        target.overflowMenu = Utils.findRequiredViewAsType(source, R.id.overflow_menu, "field 'overflowMenu'", ImageView.class);
    }

    @Override
    public void unbind() {
        TopicsAdapter.StatusNewHolder target = this.target;
        if (target == null) {
            // A repeated unbind throws, since the first call cleared target.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields so that the guard above trips on any later call.
        this.target = null;
        // Each bound field is nulled so the holder no longer keeps the views after unbinding.
        target.container = null;
        target.topicFrom = null;
        target.topBar = null;
        target.avatar = null;
        target.authorName = null;
        target.activity = null;
        target.mTopicCreatorFlag = null;
        target.time = null;
        target.contentLayout = null;
        target.statusContentText = null;
        target.recyclerView = null;
        target.cardView = null;
        target.cardCover = null;
        target.cardContent = null;
        target.cardTitle = null;
        target.cardText = null;
        target.videoCoverLayout = null;
        target.itemVideoView = null;
        target.icVideoPlay = null;
        target.mCensorCover = null;
        target.mCensorTitle = null;
        target.durationView = null;
        target.durationBackground = null;
        target.socialBar = null;
        target.overflowMenu = null;
    }
}
