/*
 * Links JoinGroupRecommendActivity's five @BindView fields to views looked up by id under a source
 * view, and clears them again on unbind.
 */
package com.talderex.frodo.group.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.group.R;
import com.talderex.frodo.group.view.BaseGroupView;

public class JoinGroupRecommendActivity_ViewBinding implements Unbinder {
    private JoinGroupRecommendActivity target;

    public JoinGroupRecommendActivity_ViewBinding(JoinGroupRecommendActivity target, View source) {
        this.target = target;

        // A required lookup fails when the id is missing, and the quoted field name appears in
        // that failure's message.
        target.mClose = Utils.findRequiredView(source, R.id.close, "field 'mClose'");
        target.mWaitingText = Utils.findRequiredViewAsType(source, R.id.waiting_text, "field 'mWaitingText'", TextView.class);
        target.mRecommendText = Utils.findRequiredViewAsType(source, R.id.recommend_text, "field 'mRecommendText'", TextView.class);
        target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
        target.mGroupPanel = Utils.findRequiredViewAsType(source, R.id.group_panel, "field 'mGroupPanel'", BaseGroupView.class);
    }

    @Override
    public void unbind() {
        JoinGroupRecommendActivity target = this.target;
        // The target is nulled on the first unbind, so calling unbind a second time throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mClose = null;
        target.mWaitingText = null;
        target.mRecommendText = null;
        target.mDivider = null;
        target.mGroupPanel = null;
    }
}
