package com.talderex.frodo.subject.view.elessar;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.subject.R;

/**
 * On a request error, shows the formatted default subtitle built from the stored string.
 */
public class ChannelTopUsersToolBarLayout$3 implements ErrorListener {

    @Override
    public boolean onError(FrodoError error) {
        // This is the same fallback text the success listener uses when the guide word has no
        // text.
        layout.subtitleView.setText(
                layout.getResources().getString(R.string.channel_top_users_subtitle, subtitle));
        return true;
    }

    final ChannelTopUsersToolBarLayout layout;
    final String subtitle;

    public ChannelTopUsersToolBarLayout$3(ChannelTopUsersToolBarLayout layout, String s) {
        this.layout = layout;
        subtitle = s;
    }
}
