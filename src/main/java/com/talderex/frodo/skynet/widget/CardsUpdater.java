/*
 * Changes how card slider items fade and rise, on top of the default updater. Each item view is
 * cast to a FrameLayout whose first child is the panel that actually fades. On older platforms
 * each item is cast to a CardView so its elevation can stand in for z.
 */
package com.talderex.frodo.skynet.widget;

import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;

import com.talderex.frodo.skynet.widget.cardslider.CardSliderLayoutManager;
import com.talderex.frodo.skynet.widget.cardslider.DefaultViewUpdater;

public class CardsUpdater extends DefaultViewUpdater {
    public CardsUpdater(CardSliderLayoutManager llm) {
        super(llm);
    }

    @Override
    public void onLayoutManagerInitialized() {
        super.onLayoutManagerInitialized();
    }

    @Override
    public void onUpdateViewAlpha(View view, float alpha) {
        View cardPanel = ((FrameLayout) view).getChildAt(0);
        // A partly faded card is shown 0.2 more opaque, so alpha 0.5 gives 0.7. A full alpha is
        // written only when the panel's alpha differs from 1.
        boolean isNotVisible = alpha < 1.0f;
        if (isNotVisible) {
            ViewCompat.setAlpha(cardPanel, alpha + 0.2f);
        } else if (ViewCompat.getAlpha(cardPanel) != 1.0f) {
            ViewCompat.setAlpha(cardPanel, 1.0f);
        }
    }

    @Override
    public void onUpdateViewZ(View view, float z) {
        // Before Lollipop, depth comes from card elevation, and negative z is clamped to 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ((CardView) view).setCardElevation(Math.max(0.0f, z));
        } else {
            super.onUpdateViewZ(view, z);
        }
    }
}
