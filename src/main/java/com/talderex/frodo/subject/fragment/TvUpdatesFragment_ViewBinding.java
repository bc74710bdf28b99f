/*
 * Binds the tab strip and view pager of the TV updates layout into the fragment's fields and
 * clears them on unbind, which may run only once.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.subject.R;

public class TvUpdatesFragment_ViewBinding implements Unbinder {
    private TvUpdatesFragment target;

    public TvUpdatesFragment_ViewBinding(TvUpdatesFragment target, View source) {
        this.target = target;

        // Each lookup throws when the id is absent or the view has another type, so binding fails
        // at once.
        target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.tab_strip, "field 'mTabStrip'", PagerSlidingTabStrip.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", HackViewPager.class);
    }

    @Override
    public void unbind() {
        TvUpdatesFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTabStrip = null;
        target.mViewPager = null;
    }
}
