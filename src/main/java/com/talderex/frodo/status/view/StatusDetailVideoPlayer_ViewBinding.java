/*
 * Connects StatusDetailVideoPlayer's nine bound view fields to views found by id under a source
 * view, and clears them again on unbind. The lookups use ButterKnife's required-view helpers,
 * which throw when an id is missing or when a view has the wrong type.
 */
package com.talderex.frodo.status.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.videoplayer.DetailVideoLayout;
import com.talderex.frodo.baseproject.videoplayer.FrodoVideoView;
import com.talderex.frodo.status.R;

public class StatusDetailVideoPlayer_ViewBinding implements Unbinder {
    private StatusDetailVideoPlayer target;

    public StatusDetailVideoPlayer_ViewBinding(StatusDetailVideoPlayer target, View source) {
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
        StatusDetailVideoPlayer target = this.target;
        // A second unbind throws, because the target was set to null the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields, so the check above catches any repeat call.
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
