package com.talderex.frodo.baseproject.videoplayer;

import android.animation.ValueAnimator;
import android.graphics.Color;

/**
 * Fades the player background to black. Alpha 0..1 maps to 0..255, so 0.4 gives 102.
 */
class ContentDetailVideoPlayer$5 implements ValueAnimator.AnimatorUpdateListener {

    final ContentDetailVideoPlayer player;


    ContentDetailVideoPlayer$5(ContentDetailVideoPlayer videoplayer) {
        super();
        player = videoplayer;
    }

    public void onAnimationUpdate(ValueAnimator valueanimator) {
        float f = ((Float) valueanimator.getAnimatedValue()).floatValue();
        player.setBackgroundColor(Color.argb((int) (255F * f), 0, 0, 0));
    }
}
