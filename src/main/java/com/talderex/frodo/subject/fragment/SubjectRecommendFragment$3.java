package com.talderex.frodo.subject.fragment;

import androidx.viewpager.widget.ViewPager;

import com.talderex.frodo.baseproject.toolbox.PageFlowStats;

class SubjectRecommendFragment$3
    implements ViewPager.OnPageChangeListener
{
    final SubjectRecommendFragment fragment;

    SubjectRecommendFragment$3(SubjectRecommendFragment paramSubjectRecommendFragment)
    {
        this.fragment = paramSubjectRecommendFragment;
    }

    @Override
    public final void onPageSelected(int paramInt)
    {
        // Tracking runs before the isAdded() check, so it fires even when the fragment is
        // detached.
        SubjectRecommendFragment.trackChannelClick(this.fragment, paramInt);
        if (!this.fragment.isAdded())
            return;
        if (this.fragment.isAdded())
        {
            SubjectRecommendFragment current = this.fragment;
            PageFlowStats.trackPage(current.mViewPager != null
                    ? String.format("douban://talderex.com/subject#%s",
                    SubjectRecommendFragment.channels.get(current.mViewPager.getCurrentItem())) : null);
        }
    }

    @Override
    public final void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
    {
    }

    @Override
    public final void onPageScrollStateChanged(int paramInt)
    {
    }
}
