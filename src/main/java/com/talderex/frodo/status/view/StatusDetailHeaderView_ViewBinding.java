/*
 * Wires StatusDetailHeaderView's view fields to views in the inflated layout by resource id, and
 * clears them again on unbind. The constructor looks up each required view, checks its type where
 * a specific class is declared, and stores it into the target's field. unbind may be called only
 * once: it drops the target reference first, and any second call throws.
 */
package com.talderex.frodo.status.view;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.VipFlagAvatarView;
import com.talderex.frodo.status.R;

public class StatusDetailHeaderView_ViewBinding implements Unbinder {
    private StatusDetailHeaderView target;

    public StatusDetailHeaderView_ViewBinding(StatusDetailHeaderView target, View source) {
        this.target = target;

        // A field used as a plain View skips the type check, while typed fields such as this one
        // are cast to the declared class; the string names the field in the error raised when a
        // view is missing or of the wrong type.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.author_avatar, "field 'avatar'", VipFlagAvatarView.class);
        target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
        target.activity = Utils.findRequiredViewAsType(source, R.id.activity, "field 'activity'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.mPlayCount = Utils.findRequiredViewAsType(source, R.id.play_count, "field 'mPlayCount'", TextView.class);
        target.adTag = Utils.findRequiredViewAsType(source, R.id.ad_tag, "field 'adTag'", AdTagView.class);
        target.moreArrow = Utils.findRequiredViewAsType(source, R.id.more_arrow, "field 'moreArrow'", ImageView.class);
        target.mStatusLayout = Utils.findRequiredViewAsType(source, R.id.status_layout, "field 'mStatusLayout'", LinearLayout.class);
        target.statusViewViewStub = Utils.findRequiredViewAsType(source, R.id.view_stub_status_view, "field 'statusViewViewStub'", ViewStub.class);
        target.statusReshareViewViewStub = Utils.findRequiredViewAsType(source, R.id.view_stub_status_reshare_view, "field 'statusReshareViewViewStub'", ViewStub.class);
        target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
        target.mTabLayout = Utils.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
        target.mBottomDivider = Utils.findRequiredView(source, R.id.bottom_divider, "field 'mBottomDivider'");
    }

    @Override
    public void unbind() {
        StatusDetailHeaderView target = this.target;
        // Clearing the target before the fields makes a repeated unbind fail fast instead of
        // nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.authorName = null;
        target.activity = null;
        target.time = null;
        target.mPlayCount = null;
        target.adTag = null;
        target.moreArrow = null;
        target.mStatusLayout = null;
        // Only the stubs are nulled here; statusView and reshareStatusView are not bound here and
        // keep their references.
        target.statusViewViewStub = null;
        target.statusReshareViewViewStub = null;
        target.mDivider = null;
        target.mTabLayout = null;
        target.mBottomDivider = null;
    }
}
