/*
 * A clickable span, drawn in a fixed green without underline, that opens its URL with
 * Utils.openUri; a null or empty URL makes a tap do nothing.
 */
package com.talderex.frodo.baseproject.view.spantext;

import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.utils.Res;

public class CommonAppendClickableSpan extends ClickableSpan {
    String label;
    String url;
    public CommonAppendClickableSpan(String label, String url) {
        this.label = label;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        if (!TextUtils.isEmpty(url)) {
            Utils.openUri(url);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The colour comes from a resource, so the paint's link colour is not used.
        ds.setColor(Res.getColor(R.color.douban_green));
        ds.setUnderlineText(false);
    }
}
