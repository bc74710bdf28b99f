/*
 * Adjusts the default card slider updates: it fades each card's first child by its position ratio
 * and runs the base Z update only on newer Android versions; all other behavior comes from
 * DefaultViewUpdater.
 */
package com.talderex.frodo.skynet.widget;

import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.talderex.frodo.skynet.widget.cardslider.CardSliderLayoutManager;
import com.talderex.frodo.skynet.widget.cardslider.DefaultViewUpdater;

public class SkynetEventCardsUpdater extends DefaultViewUpdater {

    public SkynetEventCardsUpdater(final CardSliderLayoutManager lm) {
        super(lm);
    }

    @Override
    public void onLayoutManagerInitialized() {
        super.onLayoutManagerInitialized();
    }

    /**
     * Cards must be RelativeLayouts or the cast throws. Below a ratio of 1 the alpha is 0.2 plus
     * the ratio (0.2 at 0, 0.7 at 0.5); otherwise alpha is set to 1 only when it differs.
     */
    @Override
    public void onUpdateViewAlpha(View selectedView, float positionRatioAbs) {
        RelativeLayout cardContent = (RelativeLayout) selectedView;
        View playIcon = cardContent.getChildAt(0);
        if (positionRatioAbs < 1) {
            float bottomAlpha = 0.2f + positionRatioAbs;
            ViewCompat.setAlpha(playIcon, bottomAlpha);
        } else if (ViewCompat.getAlpha(playIcon) != 1f) {
            ViewCompat.setAlpha(playIcon, 1f);
        }
    }

    /**
     * Base Z updates run only above API 21 (Lollipop); on 21 and below this does nothing.
     */
    @Override
    public void onUpdateViewZ(View selectedView, float positionRatioAbs) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            super.onUpdateViewZ(selectedView, positionRatioAbs);
        }
    }
}
