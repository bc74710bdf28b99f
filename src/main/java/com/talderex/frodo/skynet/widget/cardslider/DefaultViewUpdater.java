package com.talderex.frodo.skynet.widget.cardslider;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Styles each card of a CardSliderLayoutManager by its distance from the active slot: cards fade
 * and shrink as they move away, and the active card is raised above the others.
 */
public class DefaultViewUpdater {

    private static final float SCALE_STEP = 0.1f;
    private static final float MIN_ALPHA = 0.3f;
    private static final float Z_ACTIVE = 12f;

    protected final CardSliderLayoutManager layoutManager;

    public DefaultViewUpdater(CardSliderLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void onLayoutManagerInitialized() {
    }

    /**
     * position is the card's offset from the active slot in card widths: 0 for the active card,
     * -1 for the previous one, 1 for the next one.
     */
    public void updateView(View view, float position) {
        float abs = Math.min(Math.abs(position), 1f);
        float scale = 1f - SCALE_STEP * abs;
        view.setScaleX(scale);
        view.setScaleY(scale);
        onUpdateViewAlpha(view, 1f - (1f - MIN_ALPHA) * abs);
        onUpdateViewZ(view, Z_ACTIVE * (1f - abs));
    }

    public void onUpdateViewAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public void onUpdateViewZ(View view, float z) {
        ViewCompat.setZ(view, z);
    }
}
