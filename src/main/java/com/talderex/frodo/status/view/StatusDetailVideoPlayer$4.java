package com.talderex.frodo.status.view;

import android.animation.ValueAnimator;
import android.graphics.Color;

public class StatusDetailVideoPlayer$4 implements ValueAnimator.AnimatorUpdateListener {
    final StatusDetailVideoPlayer player;

    public StatusDetailVideoPlayer$4(StatusDetailVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Float value = (Float) animation.getAnimatedValue();
        player.setBackgroundColor(Color.argb((int) (255 * value), 0, 0, 0));
    }

}
