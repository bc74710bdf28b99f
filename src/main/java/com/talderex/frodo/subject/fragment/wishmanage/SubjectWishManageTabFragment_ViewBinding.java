/*
 * Fills the fragment's three annotated view fields from the inflated layout and clears them again
 * on unbind. Each lookup is by id with a type cast, and it fails when the view is missing or of
 * another type. unbind may run only once: the target reference is dropped first, so a second call
 * throws.
 */
package com.talderex.frodo.subject.fragment.wishmanage;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.subject.R;

public class SubjectWishManageTabFragment_ViewBinding implements Unbinder {
    private SubjectWishManageTabFragment target;

    public SubjectWishManageTabFragment_ViewBinding(SubjectWishManageTabFragment target, View source) {
        this.target = target;

        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_strip, "field 'mTabLayout'", PagerSlidingTabStrip.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.subject_view_pager, "field 'mViewPager'", HackViewPager.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
    }

    @Override
    public void unbind() {
        SubjectWishManageTabFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the view fields so the fragment no longer holds the old view tree.
        target.mTabLayout = null;
        target.mViewPager = null;
        target.mEmptyView = null;
    }
}
