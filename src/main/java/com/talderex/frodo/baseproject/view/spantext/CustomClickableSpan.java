/*
 * A clickable span drawn in the paint's link colour without underline; each tap passes its URL as
 * given to Utils.openUri.
 */
package com.talderex.frodo.baseproject.view.spantext;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.talderex.frodo.baseproject.util.Utils;

public class CustomClickableSpan extends ClickableSpan {
    private String url;

    public CustomClickableSpan(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        Utils.openUri(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
