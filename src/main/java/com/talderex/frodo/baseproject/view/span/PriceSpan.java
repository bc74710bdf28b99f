/*
 * Draws spanned text in the price color, read from resources on every draw, and removes any
 * underline.
 */
package com.talderex.frodo.baseproject.view.span;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.utils.Res;

public class PriceSpan extends CharacterStyle {


    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(Res.getColor(R.color.price_color));
        tp.setUnderlineText(false);
    }
}
