/*
 * A clickable text span for a user: a tap opens the user's uri and records an avatar-click event
 * with the track source. If that user's page is already the active one and the host is a
 * BaseUIActivity, the activity shakes instead. Drawing uses the chosen colour or the paint's link
 * colour, never underlines, and can fake bold.
 */
package com.talderex.frodo.baseproject.view.spantext;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.activity.BaseUIActivity;
import com.talderex.frodo.baseproject.util.FrodoActiveManager;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.User;

public class AuthorClickableSpan extends ClickableSpan {
    final User user;
    final String trackSource;
    /**
     * 0 means unset and selects the link colour, so a fully transparent colour cannot be
     * requested.
     */
    int textColor = 0;
    boolean fakeBold = false;

    public AuthorClickableSpan(User author, String trackSource) {
        this.user = author;
        this.trackSource = trackSource;
    }

    public AuthorClickableSpan(User author, String trackSource, int color, boolean fakeBold) {
        this.user = author;
        this.trackSource = trackSource;
        this.textColor = color;
        this.fakeBold = fakeBold;
    }

    @Override
    public void onClick(View widget) {
        // A null user makes the tap do nothing.
        if (user != null) {
            Context context = widget.getRootView().getContext();
            String userUrl = String.format("douban://talderex.com/user/%s", user.id);
            FrodoActiveManager.getInstance();
            // The user URL is built from the id and compared with the active name from
            // FrodoActiveManager; a match means the tap points at the page already shown.
            boolean active = TextUtils.equals(userUrl, FrodoActiveManager.getProcessName());
            if (active) {
                if (context instanceof BaseUIActivity) {
                    ((BaseUIActivity) context).shake();
                } else {
                    Utils.openUri(user.uri);
                    TrackUtils.trackAvatarClick(context, trackSource, user.id);
                }
            } else {
                Utils.openUri(user.uri);
                TrackUtils.trackAvatarClick(context, trackSource, user.id);
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(textColor == 0 ? ds.linkColor : textColor);
        ds.setUnderlineText(false);
        ds.setFakeBoldText(fakeBold);
    }
}
