/*
 * Looks up the tab strip and view pager of an AuthorWorksFragment by id in the given view and
 * stores them in its fields, then nulls both fields on unbind so the fragment no longer holds
 * those views.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.subject.R;

public class AuthorWorksFragment_ViewBinding implements Unbinder {
    private AuthorWorksFragment target;

    public AuthorWorksFragment_ViewBinding(AuthorWorksFragment target, View source) {
        this.target = target;

        target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.tab_strip, "field 'mTabStrip'", PagerSlidingTabStrip.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", HackViewPager.class);
    }

    @Override
    public void unbind() {
        AuthorWorksFragment target = this.target;
        // A second unbind throws, because the first one has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabStrip = null;
        target.mViewPager = null;
    }
}
