// Stand-in for ExoMedia 4's TopViewHideShowAnimation (the served ExoMedia 5 has no ui.animation):
// fades the view in or out while it slides from or to its top edge, and leaves it VISIBLE or
// GONE at the end.
package com.devbrackets.android.exomedia.ui.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class TopViewHideShowAnimation extends AnimationSet {

    public TopViewHideShowAnimation(final View view, final boolean toVisible, long duration) {
        super(false);
        float edge = -1 * view.getHeight();
        addAnimation(toVisible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f));
        addAnimation(toVisible ? new TranslateAnimation(0, 0, edge, 0) : new TranslateAnimation(0, 0, 0, edge));
        setDuration(duration);
        setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(toVisible ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
