package com.talderex.frodo.status.view;

import android.view.View;

import com.talderex.frodo.status.widget.HeaderVideoController;

public class StatusDetailVideoPlayer$2 implements View.OnClickListener {
    final StatusDetailVideoPlayer player;

    public StatusDetailVideoPlayer$2(StatusDetailVideoPlayer player) {
        this.player = player;
    }

    /**
     * Clearing isCompact lifts the audit block on back press. Overlays are then hidden, controls
     * shown and playback started.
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
