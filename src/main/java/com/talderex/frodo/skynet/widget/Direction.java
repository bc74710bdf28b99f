package com.talderex.frodo.skynet.widget;

/**
 * The way a DiscreteScrollView moves: towards the start or the end of its items.
 */
public enum Direction {
    START {
        @Override
        public int applyTo(int delta) {
            return -delta;
        }
    },
    END {
        @Override
        public int applyTo(int delta) {
            return delta;
        }
    };

    /**
     * The signed distance of moving delta pixels in this direction.
     */
    public abstract int applyTo(int delta);

    public static Direction fromDelta(int delta) {
        return delta > 0 ? END : START;
    }
}
