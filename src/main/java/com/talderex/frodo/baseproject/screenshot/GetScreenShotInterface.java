/*
 * Callback that hands the card's content views to layoutCards for layout.
 */
package com.talderex.frodo.baseproject.screenshot;

import android.view.View;

import java.util.List;

public interface GetScreenShotInterface {
    void layoutCards(List<View> views);
}
