/*
 * Fills a related-group row holder's four view fields by looking each view up by id in the row's
 * view. A lookup throws when its view is missing or of another type. GroupItemHolder's constructor
 * reaches this through ButterKnife.bind. unbind() clears those fields together with the held
 * target, so a second call throws IllegalStateException.
 */
package com.talderex.frodo.subject.view.celebrity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.subject.R;

public class CelebrityRelatedGroupView$GroupItemHolder_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind(), and that null is how a repeated unbind is detected.
     */
    private CelebrityRelatedGroupView.GroupItemHolder target;

    public CelebrityRelatedGroupView$GroupItemHolder_ViewBinding(CelebrityRelatedGroupView.GroupItemHolder target, View source) {
        this.target = target;
        target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", CircleImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDesc'", TextView.class);
        target.mMemberCount = Utils.findRequiredViewAsType(source, R.id.member_count, "field 'mMemberCount'", TextView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        CelebrityRelatedGroupView.GroupItemHolder target = this.target;
        if (target != null) {
            this.target = null;
            target.mIcon = null;
            target.mTitle = null;
            target.mDesc = null;
            target.mMemberCount = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
