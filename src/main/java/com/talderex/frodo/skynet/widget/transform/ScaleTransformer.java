package com.talderex.frodo.skynet.widget.transform;

import android.view.View;

/**
 * Scales the items of a DiscreteScrollView: the middle one at maxScale, the ones a whole item
 * away at minScale, around the centre pivots.
 */
public class ScaleTransformer {

    private final Pivot pivotX = Pivot.X.CENTER.create();
    private final Pivot pivotY = Pivot.Y.CENTER.create();
    private float minScale = 0.8f;
    private float maxMinDiff = 0.2f;

    public static void setMinScale(ScaleTransformer transformer, float minScale) {
        transformer.minScale = minScale;
    }

    public static float getMinScale(ScaleTransformer transformer) {
        return transformer.minScale;
    }

    public static void setMaxMinDiff(ScaleTransformer transformer, float maxMinDiff) {
        transformer.maxMinDiff = maxMinDiff;
    }

    /**
     * position is the item's distance from the middle in item sizes, from -1 to 1.
     */
    public void transformItem(View item, float position) {
        pivotX.applyPivot(item);
        pivotY.applyPivot(item);
        float closeness = 1f - Math.abs(position);
        float scale = minScale + maxMinDiff * closeness;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        public final ScaleTransformer transformer = new ScaleTransformer();
        public float maxScale = 1f;
    }
}
