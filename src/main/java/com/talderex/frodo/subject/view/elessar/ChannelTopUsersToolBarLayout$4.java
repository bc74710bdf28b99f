package com.talderex.frodo.subject.view.elessar;

import android.text.TextUtils;

import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.elessar.ElessarChannelUsersGuideWord;

/**
 * Sets the header subtitle from the guide word.
 */
public class ChannelTopUsersToolBarLayout$4 implements Listener {

    @Override
    public void onSuccess(Object obj) {
        ElessarChannelUsersGuideWord guideWord = (ElessarChannelUsersGuideWord) obj;
        // A null guide word or empty text falls back to the formatted default subtitle, so the
        // subtitle is never left empty by this path.
        if (guideWord != null && !TextUtils.isEmpty(guideWord.text)) {
            layout.subtitleView.setText(guideWord.text);
        } else {
            layout.subtitleView.setText(
                    layout.getResources().getString(R.string.channel_top_users_subtitle, subtitle));
        }
    }

    final ChannelTopUsersToolBarLayout layout;
    final String subtitle;

    public ChannelTopUsersToolBarLayout$4(ChannelTopUsersToolBarLayout layout, String s) {
        this.layout = layout;
        subtitle = s;
    }
}
