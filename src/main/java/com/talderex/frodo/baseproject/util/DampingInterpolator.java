package com.talderex.frodo.baseproject.util;

import android.view.animation.Interpolator;

/**
 * Interpolator that rises from 0, overshoots past 1 and settles back, following 1 - decayFactor^t
 * * cos(phase * t) with phase fixed at 3π/2.
 */
public class DampingInterpolator implements Interpolator {
    private float damping = 0.5f;
    private int cycles = 1;
    private float phase;
    private float decayFactor;

    public DampingInterpolator() {
        this(1, 0.5f);
    }

    /**
     * @param cycles not used; a single cycle is always applied
     * @param elasticity clamped to 0.0 - 1.0
     */
    public DampingInterpolator(int cycles, float elasticity) {
        // cycles is always 1, so phase is 3π/2 and cos(phase) is 0 at t = 1, which makes the curve
        // meet the clamp at 1 without a jump.
        this.cycles = Math.max(1, 1);
        this.phase = (float) ((this.cycles - 1) * (2 * Math.PI) + 3 * Math.PI / 2);
        this.decayFactor = (float) Math.pow(damping, phase / Math.PI);

        damping = Math.max(0.0f, Math.min(1.0f, elasticity));
        // With the clamped damping, decayFactor is damping^1.5. For example, elasticity 0.5 gives
        // about 0.354, and at t = 0.5 the curve reaches 1 - 0.595 * (-0.707), about 1.42.
        // Elasticity 0 gives 0, so every input strictly between 0 and 1 returns 1.
        this.decayFactor = (float) Math.pow(damping, phase / Math.PI);
    }

    public float getInterpolation(float input) {
        if (input <= 0) {
            return 0;
        }

        if (input >= 1) {
            return 1;
        }

        return (float) (1 - Math.pow(decayFactor, input) * Math.cos(phase * input));
    }
}
