/*
 * ButterKnife binding for GroupsManageActivity. The constructor looks up the tab strip and the
 * view pager by id in the source view and assigns them to the activity's fields. unbind clears
 * them once.
 */
package com.talderex.frodo.group.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.group.R;

public class GroupsManageActivity_ViewBinding implements Unbinder {
    private GroupsManageActivity target;

    public GroupsManageActivity_ViewBinding(GroupsManageActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType fails if the id is missing or the view has another type; the
        // quoted field name labels that error.
        target.mTab = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTab'", PagerSlidingTabStrip.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        GroupsManageActivity target = this.target;
        // A second unbind throws, because the first call set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mTab = null;
        target.mViewPager = null;
    }
}
