/*
 * Looks up the main and ad video views of MovieTrailerPlayer by id in the source view and assigns
 * them to the target. unbind clears both fields. A missing id or wrong view type makes the
 * required-view helper throw.
 */
package com.talderex.frodo.subject.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.videoplayer.FrodoVideoView;
import com.talderex.frodo.subject.R;

public class MovieTrailerPlayer_ViewBinding implements Unbinder {
    private MovieTrailerPlayer target;

    public MovieTrailerPlayer_ViewBinding(MovieTrailerPlayer target, View source) {
        this.target = target;

        target.mAdVideoView = Utils.findRequiredViewAsType(source, R.id.ad_video_player, "field 'mAdVideoView'", FrodoVideoView.class);
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'mVideoView'", FrodoVideoView.class);
    }

    @Override
    public void unbind() {
        MovieTrailerPlayer target = this.target;
        // One-shot: the target is cleared first, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAdVideoView = null;
        target.mVideoView = null;
    }
}
