/*
 * Cubic ease-out: easeOut returns begin at time 0 and begin + end at duration.
 */
package com.talderex.movie.view.imagezoom.easing;

public class Cubic {

    public Cubic() {
    }

    public static float easeOut(float time, float begin, float end, float duration) {
        return end * ((time = time / duration - 1) * time * time + 1) + begin;
    }
}
