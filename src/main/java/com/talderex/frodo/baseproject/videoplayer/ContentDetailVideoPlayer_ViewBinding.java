/*
 * Looks up nine child views of a ContentDetailVideoPlayer by resource ID inside a source view,
 * stores them on the player's fields, and clears those fields again on unbind. The constructor
 * runs once against an inflated layout. unbind may run only once after that, because a second call
 * throws.
 */
package com.talderex.frodo.baseproject.videoplayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class ContentDetailVideoPlayer_ViewBinding implements Unbinder {
  /**
   * Holds the player only until unbind. Once it is null, the binding counts as cleared.
   */
  private ContentDetailVideoPlayer target;

  /**
   * Every lookup is required. A missing ID, or a view of the wrong type, makes Utils fail with an
   * error that names the field string given on that line.
   */
  public ContentDetailVideoPlayer_ViewBinding(ContentDetailVideoPlayer target, View source) {
    this.target = target;

    target.mVideoCoverLayout = Utils.findRequiredView(source, R.id.video_cover_layout, "field 'mVideoCoverLayout'");
    target.mDetailVideoView = Utils.findRequiredViewAsType(source, R.id.detail_video_view, "field 'mDetailVideoView'", FrodoVideoView.class);
    target.mIcVideoPlay = Utils.findRequiredViewAsType(source, R.id.ic_video_play, "field 'mIcVideoPlay'", ImageView.class);
    target.mVideoSound = Utils.findRequiredViewAsType(source, R.id.detail_sound, "field 'mVideoSound'", ImageView.class);
    target.mVideoFullLayout = Utils.findRequiredView(source, R.id.detail_time_layout, "field 'mVideoFullLayout'");
    target.mVideoTime = Utils.findRequiredViewAsType(source, R.id.detail_time, "field 'mVideoTime'", TextView.class);
    target.detailVideoLayout = Utils.findRequiredViewAsType(source, R.id.video_detail_layout, "field 'detailVideoLayout'", DetailVideoLayout.class);
    target.mCensorCover = Utils.findRequiredViewAsType(source, R.id.censor_cover, "field 'mCensorCover'", ImageView.class);
    target.mCensorTitle = Utils.findRequiredViewAsType(source, R.id.censor_title, "field 'mCensorTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ContentDetailVideoPlayer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields makes a repeat unbind throw at the check above
    // instead of running again.
    this.target = null;

    target.mVideoCoverLayout = null;
    target.mDetailVideoView = null;
    target.mIcVideoPlay = null;
    target.mVideoSound = null;
    target.mVideoFullLayout = null;
    target.mVideoTime = null;
    target.detailVideoLayout = null;
    target.mCensorCover = null;
    target.mCensorTitle = null;
  }
}
