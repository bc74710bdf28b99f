/*
 * A ButterKnife binding for GamePhotosVideoActivity. Its constructor finds the tab strip and the
 * pager by id in the given view and assigns them to the activity's fields, and unbind sets those
 * fields back to null.
 */
package com.talderex.frodo.subject.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.subject.R;

public class GamePhotosVideoActivity_ViewBinding implements Unbinder {
    private GamePhotosVideoActivity target;

    public GamePhotosVideoActivity_ViewBinding(GamePhotosVideoActivity target, View source) {
        this.target = target;

        target.mPagerSlidingTabStrip = Utils.findRequiredViewAsType(source, R.id.tab_strip, "field 'mPagerSlidingTabStrip'", PagerSlidingTabStrip.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        GamePhotosVideoActivity target = this.target;
        // target is cleared on the first unbind, so a second call throws instead of running again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mPagerSlidingTabStrip = null;
        target.mViewPager = null;
    }
}
