package com.talderex.frodo.status.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.status.R;

/**
 * The text of a comment under a status: tapping it opens the comment's action uri (the status
 * page at its comments). Drawn in the normal text colour, without underline.
 */
public class CommentClickableSpan extends ClickableSpan {
    private final Context context;
    private final String actionUri;

    public CommentClickableSpan(Context context, String actionUri) {
        this.context = context;
        this.actionUri = actionUri;
    }

    @Override
    public void onClick(View widget) {
        if (!TextUtils.isEmpty(actionUri)) {
            Utils.openUri(actionUri);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ContextCompat.getColor(context, R.color.common_title_color_new));
        ds.setUnderlineText(false);
    }
}
