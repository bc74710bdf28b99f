/*
 * Finds the activity's tab layout, pager and toolbar by id in the given root view and assigns them
 * to its fields, cast to their field types; unbind nulls those fields and drops the target.
 */
package com.talderex.frodo.subject.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.view.FrodoTabLayout;

public class RatingActivity_ViewBinding implements Unbinder {
    private RatingActivity target;

    public RatingActivity_ViewBinding(RatingActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if a view is absent or of the wrong type, so the layout
        // must contain all three.
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", FrodoTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", HackViewPager.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", TitleCenterToolbar.class);
    }

    @Override
    public void unbind() {
        RatingActivity target = this.target;
        // After the first unbind the target is null, so a second call throws instead of running
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;
        target.toolbar = null;
    }
}
