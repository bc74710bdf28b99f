/*
 * Draws spanned text in a fixed color and in a size scaled by screen density.
 */
package com.talderex.frodo.baseproject.view.span;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class CustomSpan extends CharacterStyle {
    private float textSize;
    private int color;

    public CustomSpan(int color, float textSize) {
        this.color = color;
        this.textSize = textSize;
    }

    @Override
    public void updateDrawState(TextPaint p) {
        p.setColor(color);
        // A textSize of 14 at density 2.0 gives a paint size of 28 pixels.
        p.setTextSize(textSize * p.density);
    }
}
