/*
 * Binds a recommended-user item holder to its avatar, name, close and follow views, and nulls
 * those four fields on unbind.
 */
package com.talderex.frodo.status.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.VipFlagAvatarView;
import com.talderex.frodo.status.R;

public class StatusFeedAdapter$RecUserItemHolder_ViewBinding implements Unbinder {
    private StatusFeedAdapter.RecUserItemHolder target;

    public StatusFeedAdapter$RecUserItemHolder_ViewBinding(
            StatusFeedAdapter.RecUserItemHolder target, View source) {
        this.target = target;

        // avatar must be a VipFlagAvatarView and the others are checked as TextView or ImageView.
        // Any missing or mistyped view throws with the quoted field name.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", VipFlagAvatarView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        // close is the view that the follow and error listeners enable again after a request
        // finishes.
        target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
        target.follow = Utils.findRequiredViewAsType(source, R.id.follow, "field 'follow'", TextView.class);
    }

    @Override
    public void unbind() {
        StatusFeedAdapter.RecUserItemHolder target = this.target;
        // Only the first unbind succeeds; later calls throw because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.name = null;
        target.close = null;
        target.follow = null;
    }
}
