/*
 * Sets a View's rotation and scale pivot on one axis, using a mode fixed when the Pivot is built.
 * The nested enums X and Y turn a named edge or the center into a Pivot. applyPivot resolves that
 * mode against the view's current width or height, so it only gives a useful result after the view
 * has been laid out. One Pivot sets one axis, so a caller that needs both builds one from X and
 * one from Y.
 */
package com.talderex.frodo.skynet.widget.transform;

import android.view.View;

public class Pivot {

    /**
     * Each constant's create returns a new Pivot on the X axis, so no instance is shared between
     * callers.
     */
    public enum X {
        LEFT {
            @Override
            public final Pivot create() {
                return new Pivot(Pivot.AXIS_X, 0);
            }
        },
        CENTER {
            @Override
            public final Pivot create() {
                return new Pivot(Pivot.AXIS_X, Pivot.CENTER);
            }
        },
        RIGHT {
            @Override
            public final Pivot create() {
                return new Pivot(Pivot.AXIS_X, Pivot.RIGHT);
            }
        };

        public abstract Pivot create();
    }

    public enum Y {
        TOP {
            @Override
            public final Pivot create() {
                return new Pivot(Pivot.AXIS_Y, 0);
            }
        },
        CENTER {
            @Override
            public final Pivot create() {
                return new Pivot(Pivot.AXIS_Y, Pivot.CENTER);
            }
        },
        BOTTOM {
            @Override
            public final Pivot create() {
                // BOTTOM reuses the RIGHT sentinel, which on the Y axis resolves to the full view
                // height.
                return new Pivot(Pivot.AXIS_Y, Pivot.RIGHT);
            }
        };

        public abstract Pivot create();
    }

    private static final int AXIS_X = 0;
    private static final int AXIS_Y = 1;

    /**
     * Negative sentinels keep the proportional modes apart from pixel offsets. Offset 0 serves as
     * both the start edge and pixel 0, with the same result, so -1 and -2 can never mean literal
     * pixel positions.
     */
    private static final int CENTER = -1;
    private static final int RIGHT = -2;

    private int axis;
    private int offset;

    /**
     * An axis other than AXIS_X or AXIS_Y passes through here unchecked, and applyPivot then
     * leaves the view unchanged.
     */
    public Pivot(int axis, int offset) {
        this.axis = axis;
        this.offset = offset;
    }

    public final void applyPivot(View view) {
        if (axis == AXIS_X) {
            switch (offset) {
                case 0:
                    view.setPivotX(0);
                    break;
                case CENTER:
                    // Halves the width read at call time; for example, a 200 px wide view gets
                    // pivot x 100.
                    view.setPivotX(view.getWidth() * 0.5f);
                    break;
                case RIGHT:
                    view.setPivotX(view.getWidth());
                    break;
                default: // in pixels
                    view.setPivotX(offset);
                    break;
            }
        } else if (axis == AXIS_Y) {
            switch (offset) {
                case 0:
                    view.setPivotY(0);
                    break;
                case CENTER:
                    view.setPivotY(view.getHeight() * 0.5f);
                    break;
                case RIGHT:
                    view.setPivotY(view.getHeight());
                    break;
                default: // in pixels
                    view.setPivotY(offset);
                    break;
            }
        }
    }
}
