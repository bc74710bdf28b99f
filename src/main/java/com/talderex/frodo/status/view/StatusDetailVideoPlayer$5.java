package com.talderex.frodo.status.view;

import android.animation.ValueAnimator;
import android.graphics.Rect;

public class StatusDetailVideoPlayer$5 implements ValueAnimator.AnimatorUpdateListener {
    final Rect clipRect;
    final int decorHeight;
    final StatusDetailVideoPlayer player;

    public StatusDetailVideoPlayer$5(StatusDetailVideoPlayer player, Rect rect, int decorHeight) {
        this.player = player;
        this.clipRect = rect;
        this.decorHeight = decorHeight;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int cb = (int) animation.getAnimatedValue();
        clipRect.top = (decorHeight - cb) / 2;
        clipRect.bottom = clipRect.top + cb;
        player.setClipBounds(clipRect);
    }

}
