/*
 * Linearly interpolates each 8-bit channel of two packed ARGB int colors separately, for use as an
 * animator's type evaluator.
 */
package com.talderex.frodo.utils;

import android.animation.TypeEvaluator;

public class ArgbEvaluator implements TypeEvaluator {

    /**
     * The evaluator keeps no state, so one shared instance is enough.
     */
    private static final ArgbEvaluator INSTANCE = new ArgbEvaluator();

    public static ArgbEvaluator getInstance() {
        return INSTANCE;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        int startInt = (Integer) startValue;
        int startA = ((startInt >> 24) & 0xff);
        int startR = ((startInt >> 16) & 0xff);
        int startG = ((startInt >> 8) & 0xff);
        int startB = ((startInt) & 0xff);

        int endInt = (Integer) endValue;
        int endA = ((endInt >> 24) & 0xff);
        int endR = ((endInt >> 16) & 0xff);
        int endG = ((endInt >> 8) & 0xff);
        int endB = ((endInt) & 0xff);

        // Each channel is start + (int)(delta * fraction), truncated toward zero. Example:
        // 0xFF000000 to 0xFFFF0000 at 0.5 keeps alpha 255 and gives red 0 + (int)(255 * 0.5) =
        // 127, so the result is 0xFF7F0000.
        return ((startA + (int)((endA - startA) * fraction)) << 24) |
                ((startR + (int)((endR - startR) * fraction)) << 16) |
                ((startG + (int)((endG - startG) * fraction)) << 8) |
                (startB + (int)(fraction * (endB - startB)));
    }

}
