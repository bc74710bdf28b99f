package com.talderex.frodo.status.view;

import android.view.View;

import com.talderex.frodo.status.widget.HeaderVideoController;

public class StatusDetailVideoPlayer$3 implements View.OnClickListener {
    final StatusDetailVideoPlayer player;

    public StatusDetailVideoPlayer$3(StatusDetailVideoPlayer player) {
        this.player = player;
    }

    /**
     * Same steps as the other play click: clear isCompact, hide overlays, show controls, play.
     */
    @Override
    public void onClick(View v) {
        if (player.mDetailVideoView.getController() instanceof HeaderVideoController) {
            ((HeaderVideoController) player.mDetailVideoView.getController()).isCompact = false;
        }
        this.player.init();
        player.mDetailVideoView.setVisibility(View.VISIBLE);
        player.mVideoSound.setVisibility(View.VISIBLE);
        player.mVideoFullLayout.setVisibility(View.VISIBLE);
        player.mDetailVideoView.play();
    }
}
