/*
 * A clickable text span that draws its text in a fixed color and, when tapped, opens its stored
 * text as a URI through the shared utility that falls back when the URI cannot be opened directly.
 */
package com.talderex.frodo.subject.view.span;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.talderex.frodo.baseproject.util.Utils;

public class CustomClickColorSpan extends ClickableSpan {

    private int color;
    private final String text;
    private final Context context;

    public CustomClickColorSpan(Context context, int color, String text) {
        super();
        this.context = context;
        this.color = color;
        this.text = text;
    }

    @Override
    public void onClick(View widget) {
        Utils.openUriWithFallback(this.context, this.text);
    }

    /**
     * Only the color is set and the base ClickableSpan styling is not applied, so the span keeps
     * the paint's own underline setting instead of the default link underline and link color.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
    }
}
