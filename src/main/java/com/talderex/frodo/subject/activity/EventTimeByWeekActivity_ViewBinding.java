/*
 * Fills and clears the activity's tab strip and view pager fields. The constructor looks up each
 * view by id in the given source view and assigns it. unbind nulls both fields and can succeed
 * only once; a second call throws.
 */
package com.talderex.frodo.subject.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.subject.R;

public class EventTimeByWeekActivity_ViewBinding implements Unbinder {
    private EventTimeByWeekActivity target;

    public EventTimeByWeekActivity_ViewBinding(EventTimeByWeekActivity target, View source) {
        this.target = target;

        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", PagerSlidingTabStrip.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", HackViewPager.class);
    }

    @Override
    public void unbind() {
        EventTimeByWeekActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so any later unbind hits the exception above.
        this.target = null;

        target.mTabLayout = null;
        target.mViewPager = null;
    }
}
