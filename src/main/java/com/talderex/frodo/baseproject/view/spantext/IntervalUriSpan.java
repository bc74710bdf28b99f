/*
 * Clickable span that opens its url through Utils.openUri and is drawn in the paint's link color
 * without an underline. When the host context's class name contains "seti", the url is first
 * converted with Utils.toSetiUrl.
 */
package com.talderex.frodo.baseproject.view.spantext;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.talderex.frodo.baseproject.activity.BaseUIActivity;
import com.talderex.frodo.baseproject.util.FrodoActiveManager;
import com.talderex.frodo.baseproject.util.Utils;

public class IntervalUriSpan extends ClickableSpan {

    private final String url;

    public IntervalUriSpan(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        Context context = widget.getContext();
        String uri;
        if (context.getClass().getName().contains("seti")) {
            uri = Utils.toSetiUrl(url);
        } else {
            uri = url;
        }
        FrodoActiveManager.getInstance();
        // When the target equals the value from FrodoActiveManager.getProcessName and the context
        // is a BaseUIActivity, that activity's shake is called instead of opening the uri.
        if (TextUtils.equals(FrodoActiveManager.getProcessName(), uri)) {
            if (context instanceof BaseUIActivity) {
                ((BaseUIActivity) context).shake();
            } else {
                Utils.openUri(uri);
            }
        } else {
            Utils.openUri(uri);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Takes the theme's link color and turns off the underline.
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
