/*
 * The click target that AutoLinkTextView puts on each link it keeps. An email address opens a
 * send-mail intent, and any other URL is opened with Utils.openUri. A URL equal to the active name
 * from FrodoActiveManager instead shakes a BaseUIActivity. Drawing uses the link colour,
 * underlined only when asked.
 */
package com.talderex.frodo.baseproject.view.spantext;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;

import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.activity.BaseUIActivity;
import com.talderex.frodo.baseproject.util.FrodoActiveManager;
import com.talderex.frodo.baseproject.util.Utils;

public class CustomLinkURLSpan extends ClickableSpan {
    private final String url;
    private boolean underline;

    public CustomLinkURLSpan(String url) {
        this.url = url;
        this.underline = false;
    }

    public CustomLinkURLSpan(String url, boolean underline) {
        this.url = url;
        this.underline = underline;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(underline);
    }

    @Override
    public void onClick(View widget) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The root view's context is used to reach the host activity; AutoLinkTextView overrides
        // getRootView to return the decor view when it is its own root.
        Context context = widget.getRootView().getContext();
        String name = context.getClass().getName();
        FrodoActiveManager.getInstance();
        String activeUrl = FrodoActiveManager.getProcessName();
        String url = this.url;
        // When the context's class name contains this substring, the URL is first passed through
        // Utils.toSetiUrl, and the email check and the comparison below see the result.
        if (name.contains("seti")) {
            url = Utils.toSetiUrl(this.url);
        }

        if (BaseProjectModuleApplication.debugMode) {
            Log.d("CustomLinkURLSpan", "url=" + url + ", activeUrl=" + activeUrl);
        }
        if (Patterns.EMAIL_ADDRESS.matcher(url).matches()) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{url});
                // NEW_TASK lets the intent start from a context that is not an activity; a failure
                // such as a missing handler is caught and printed.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                widget.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (TextUtils.equals(url, activeUrl)) {
                if (context instanceof BaseUIActivity) {
                    ((BaseUIActivity) context).shake();
                } else {
                    Utils.openUri(url);
                }
            } else {
                Utils.openUri(url);
            }
        }
    }
}
