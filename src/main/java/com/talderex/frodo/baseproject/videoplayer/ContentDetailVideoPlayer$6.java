package com.talderex.frodo.baseproject.videoplayer;

import android.animation.ValueAnimator;
import android.graphics.Rect;

class ContentDetailVideoPlayer$6 implements ValueAnimator.AnimatorUpdateListener {

    final ContentDetailVideoPlayer player;
    final Rect clipRect;
    final int height;

    ContentDetailVideoPlayer$6(ContentDetailVideoPlayer videoplayer, Rect rect, int i) {
        super();
        player = videoplayer;
        clipRect = rect;
        height = i;
    }

    /**
     * Keeps a clip of the animated height centred. With a height of 2000 and a value of 1440, the
     * clip runs from 280 to 1720.
     */
    public void onAnimationUpdate(ValueAnimator valueanimator) {
        int i = ((Integer) valueanimator.getAnimatedValue()).intValue();
        clipRect.top = (height - i) / 2;
        clipRect.bottom = clipRect.top + i;
        player.setClipBounds(clipRect);
    }
}
