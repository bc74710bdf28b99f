/*
 * Attaches a ReshareStatusViewForDetail's twenty-one view fields to children of a layout and
 * clears them again. The constructor looks up each child by resource id inside the given source
 * view and casts it to that field's type. unbind then drops the target and sets every field back
 * to null. The binding holds its target only until the first unbind; a second call throws
 * IllegalStateException.
 */
package com.talderex.frodo.fangorns.template;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.videoplayer.FrodoVideoView;
import com.talderex.frodo.baseproject.view.AutoHeightGridView;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.baseproject.view.spantext.EllipsizeAutoLinkTextView;

public class ReshareStatusViewForDetail_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null afterwards is the sign that the bindings were
     * already cleared.
     */
    private ReshareStatusViewForDetail target;

    /**
     * Each lookup fails fast: findRequiredViewAsType throws IllegalStateException naming the
     * quoted field when source has no view with that id or the view is not of the given class. The
     * layout behind source must therefore contain all twenty-one ids with matching view types.
     */
    public ReshareStatusViewForDetail_ViewBinding(ReshareStatusViewForDetail target, View source) {
        this.target = target;
        target.mStatusReshareText = Utils.findRequiredViewAsType(source, R.id.status_reshare_text, "field 'mStatusReshareText'", AutoLinkTextView.class);
        target.mOriginAuthorName = Utils.findRequiredViewAsType(source, R.id.origin_author_name, "field 'mOriginAuthorName'", TextView.class);
        target.mOriginaActivity = Utils.findRequiredViewAsType(source, R.id.origin_activity, "field 'mOriginaActivity'", TextView.class);
        target.mOriginTopicTagView = Utils.findRequiredViewAsType(source, R.id.origin_topic_tag_view, "field 'mOriginTopicTagView'", TopicTagView.class);
        target.mOriginStatusText = Utils.findRequiredViewAsType(source, R.id.origin_status_text, "field 'mOriginStatusText'", EllipsizeAutoLinkTextView.class);
        target.mReshareCardView = Utils.findRequiredViewAsType(source, R.id.origin_reshare_card_view, "field 'mReshareCardView'", StatusReshareCardView.class);
        // The single-image frame and the image inside it are bound separately, so both ids must be
        // present even when a status has several images.
        target.mOriginStatusSingleImageLayout = Utils.findRequiredViewAsType(source, R.id.origin_status_single_image_layout, "field 'mOriginStatusSingleImageLayout'", FrameLayout.class);
        target.mOriginSingleImage = Utils.findRequiredViewAsType(source, R.id.origin_status_single_image, "field 'mOriginSingleImage'", ImageView.class);
        target.mSingleGifIndicator = Utils.findRequiredViewAsType(source, R.id.origin_single_gif_indicator, "field 'mSingleGifIndicator'", ImageView.class);
        // This id is looked up only inside source, so the same id name in another layout does not
        // interfere with this lookup.
        target.icFolder = Utils.findRequiredViewAsType(source, R.id.icon_image_folder, "field 'icFolder'", TextView.class);
        target.mOriginStatusImageGrid = Utils.findRequiredViewAsType(source, R.id.origin_status_image_grid, "field 'mOriginStatusImageGrid'", AutoHeightGridView.class);
        target.mVideoCoverLayout = Utils.findRequiredViewAsType(source, R.id.video_cover_layout, "field 'mVideoCoverLayout'", RelativeLayout.class);
        // new_video_view is bound as a CircleImageView, so both the layout element and the
        // target's field must be compatible with that class.
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.new_video_view, "field 'mVideoView'", CircleImageView.class);
        // The detail player is bound next to the cover views above; all of them must exist in the
        // layout, whichever one a status uses.
        target.mDetailVideoView = Utils.findRequiredViewAsType(source, R.id.detail_video_view, "field 'mDetailVideoView'", FrodoVideoView.class);
        target.mIcVideoPlay = Utils.findRequiredViewAsType(source, R.id.ic_video_play, "field 'mIcVideoPlay'", ImageView.class);
        target.mCensorCover = Utils.findRequiredViewAsType(source, R.id.censor_cover, "field 'mCensorCover'", ImageView.class);
        target.mCensorTitle = Utils.findRequiredViewAsType(source, R.id.censor_title, "field 'mCensorTitle'", TextView.class);
        target.durationView = Utils.findRequiredViewAsType(source, R.id.duration_view, "field 'durationView'", TextView.class);
        target.durationBackground = Utils.findRequiredViewAsType(source, R.id.duration_background, "field 'durationBackground'", CircleImageView.class);
        target.mCardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'mCardView'", RelativeLayout.class);
        target.mVideoCardView = Utils.findRequiredViewAsType(source, R.id.video_card_view, "field 'mVideoCardView'", VideoCardView.class);
    }

    @Override
    public void unbind() {
        // Reads the target into a local first so the null check and the clearing below act on one
        // reference.
        ReshareStatusViewForDetail target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping the reference here means a repeat call hits the exception above instead of
        // clearing the fields twice.
        this.target = null;
        // Nulling each field releases the views from the target; any code in the target that reads
        // these fields after unbind sees null.
        target.mStatusReshareText = null;
        target.mOriginAuthorName = null;
        target.mOriginaActivity = null;
        target.mOriginTopicTagView = null;
        target.mOriginStatusText = null;
        target.mReshareCardView = null;
        target.mOriginStatusSingleImageLayout = null;
        target.mOriginSingleImage = null;
        target.mSingleGifIndicator = null;
        target.icFolder = null;
        target.mOriginStatusImageGrid = null;
        target.mVideoCoverLayout = null;
        target.mVideoView = null;
        target.mDetailVideoView = null;
        target.mIcVideoPlay = null;
        target.mCensorCover = null;
        target.mCensorTitle = null;
        target.durationView = null;
        target.durationBackground = null;
        target.mCardView = null;
        target.mVideoCardView = null;
    }
}
