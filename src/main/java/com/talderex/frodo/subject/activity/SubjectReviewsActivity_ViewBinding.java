/*
 * Connects the tab strip and view pager fields of the reviews activity to views in its layout,
 * requiring each id to exist with the right type. unbind nulls both fields and throws if called
 * again.
 */
package com.talderex.frodo.subject.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.subject.R;

public class SubjectReviewsActivity_ViewBinding implements Unbinder {
    private SubjectReviewsActivity target;

    public SubjectReviewsActivity_ViewBinding(SubjectReviewsActivity target, View source) {
        this.target = target;
        target.mPagerSlidingTabStrip = Utils.findRequiredViewAsType(source, R.id.tab_strip, "field 'mPagerSlidingTabStrip'", PagerSlidingTabStrip.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        // target is cleared before the fields, so a repeated unbind hits the exception.
        SubjectReviewsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mPagerSlidingTabStrip = null;
            target.mViewPager = null;
            return;
        }
    }
}
