package com.talderex.frodo.status.view;

import android.graphics.Color;

import com.talderex.frodo.baseproject.videoplayer.VideoDragLayout;

/**
 * dragging becomes true once a dismiss starts. This keeps later progress callbacks from
 * overwriting the dismiss fade.
 */
public class StatusDetailVideoPlayer$1 implements VideoDragLayout.DragListener {
    final  StatusDetailVideoPlayer player;
    boolean dragging;

    public StatusDetailVideoPlayer$1(StatusDetailVideoPlayer player) {
        this.player = player;
        this.dragging = false;
    }

    @Override
    public final void onDragStart() {
        this.dragging = false;
        if (player.mDetailVideoView.mVideoView.isPlaying()) {
            player.mDetailVideoView.getController().updateControlsVisibility(true);
        }
    }

    @Override
    public final void onDismiss() {
        this.dragging = true;
        player.dismiss();
    }

    @Override
    public final void onDragProgress(float progress) {
        if (!this.dragging) {
            player.dragAlpha = progress;
            // Progress 0..1 maps to alpha, e.g. 0.5 gives 127.
            player.setBackgroundColor(Color.argb((int) (255.0f * progress), 0, 0, 0));
        }
    }

    @Override
    public final void onDragCancel() {
        this.dragging = false;
        player.dragAlpha = 1.0f;
        player.setBackgroundColor(Color.BLACK);
    }
}
