/*
 * Supplies a drawable, a title, tip text and a tip colour for a toolbar, plus a callback run when
 * the toolbar is clicked.
 */
package com.talderex.frodo.fangorns.model;

import android.graphics.drawable.Drawable;

public interface IShareToolbar {

    Drawable getToolbarDrawable();

    String getToolbarTitle();

    String getToolbarTip();

    int getToolbarTipColor();

    void onClickToolbar();
}
