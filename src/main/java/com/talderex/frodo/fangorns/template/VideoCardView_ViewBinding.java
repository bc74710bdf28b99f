/*
 * Fills the thirteen view fields of a VideoCardView by resource id in the constructor and nulls
 * each of them on unbind. The ids come from the base project's R class, so the inflated layout
 * must use those ids. The target is kept until unbind; after that it is null and a second unbind
 * throws.
 */
package com.talderex.frodo.fangorns.template;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.videoplayer.FrodoVideoView;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.colortextview.EllipsizeSubtitleTextView;

public class VideoCardView_ViewBinding implements Unbinder {
  private VideoCardView target;

  public VideoCardView_ViewBinding(VideoCardView target, View source) {
    this.target = target;

    // Fields typed as plain View use the lookup without a type check, since any view found by this
    // id fits them.
    target.mVideoAuthorInfo = Utils.findRequiredView(source, com.talderex.frodo.baseproject.R.id.video_author_info, "field 'mVideoAuthorInfo'");
    target.mVideoCardAuthorName = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.video_card_author_name, "field 'mVideoCardAuthorName'", TextView.class);
    target.mVideoCardActivity = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.video_card_activity, "field 'mVideoCardActivity'", TextView.class);
    target.mVideoCardText = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.video_card_text, "field 'mVideoCardText'", EllipsizeSubtitleTextView.class);
    target.mVideoCoverLayout = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.video_cover_layout, "field 'mVideoCoverLayout'", RelativeLayout.class);
    // Each typed lookup fails at once if the id is missing or the view has another class, and the
    // quoted text names the field in the error.
    target.mVideoView = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.new_video_view, "field 'mVideoView'", CircleImageView.class);
    target.mDetailVideoView = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.detail_video_view, "field 'mDetailVideoView'", FrodoVideoView.class);
    target.mIcVideoPlay = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.ic_video_play, "field 'mIcVideoPlay'", ImageView.class);
    target.mCensorCover = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.censor_cover, "field 'mCensorCover'", ImageView.class);
    target.mCensorTitle = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.censor_title, "field 'mCensorTitle'", TextView.class);
    target.durationView = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.duration_view, "field 'durationView'", TextView.class);
    target.durationBackground = Utils.findRequiredView(source, com.talderex.frodo.baseproject.R.id.duration_background, "field 'durationBackground'");
    // The nested reshare card is bound here as an ordinary view, so its own fields are filled by
    // its own code, not by this binding.
    target.mCardView = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.card, "field 'mCardView'", StatusReshareCardView.class);
  }

  @Override
  public void unbind() {
    VideoCardView target = this.target;
    // Keeping a local copy before clearing this.target lets the field resets below still reach the
    // view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is cleared here; adding a binding needs a matching reset,
    // or the card keeps a reference after unbind.
    target.mVideoAuthorInfo = null;
    target.mVideoCardAuthorName = null;
    target.mVideoCardActivity = null;
    target.mVideoCardText = null;
    target.mVideoCoverLayout = null;
    target.mVideoView = null;
    target.mDetailVideoView = null;
    target.mIcVideoPlay = null;
    target.mCensorCover = null;
    target.mCensorTitle = null;
    target.durationView = null;
    target.durationBackground = null;
    target.mCardView = null;
  }
}
