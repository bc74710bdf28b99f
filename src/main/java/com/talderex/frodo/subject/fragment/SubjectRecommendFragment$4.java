package com.talderex.frodo.subject.fragment;

import android.view.ViewTreeObserver;

class SubjectRecommendFragment$4
    implements ViewTreeObserver.OnPreDrawListener
{
    final SubjectRecommendFragment fragment;

    SubjectRecommendFragment$4(SubjectRecommendFragment paramSubjectRecommendFragment)
    {
        this.fragment = paramSubjectRecommendFragment;
    }

    // Before the first draw, switch to the requested tab or report the first one
    @Override
    public boolean onPreDraw()
    {
        // Removed first so this runs only once.
        this.fragment.mTabStrip.getViewTreeObserver().removeOnPreDrawListener(this);
        if (this.fragment.mPendingTabIndex != -1)
        {
            // Index 0 is already current, so setCurrentItem would not report it; onPageSelected is
            // called directly.
            if (this.fragment.mPendingTabIndex == 0)
                this.fragment.mPageChangeListener.onPageSelected(0);
            else
                this.fragment.mViewPager.setCurrentItem(this.fragment.mPendingTabIndex);
            SubjectRecommendFragment.clearPendingTab(this.fragment, -1);
        }
        else
            this.fragment.mPageChangeListener.onPageSelected(0);
        // Returning false cancels this draw pass.
        return false;
    }
}
