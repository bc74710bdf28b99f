package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.baseproject.view.ShareMenuView;
import com.talderex.frodo.search.view.SearchHeader;
import com.talderex.frodo.subject.R;

public class SubjectRecommendFragment_ViewBinding
    implements Unbinder
{
    private SubjectRecommendFragment target;

    public SubjectRecommendFragment_ViewBinding(SubjectRecommendFragment paramSubjectRecommendFragment, View paramView)
    {
        this.target = paramSubjectRecommendFragment;
        paramSubjectRecommendFragment.mLlSearchHeader = Utils.findRequiredViewAsType(paramView, R.id.ll_search_header, "field 'mLlSearchHeader'", LinearLayout.class);
        paramSubjectRecommendFragment.mSearchHeader = Utils.findRequiredViewAsType(paramView, R.id.search_header, "field 'mSearchHeader'", SearchHeader.class);
        paramSubjectRecommendFragment.mTabStrip = Utils.findRequiredViewAsType(paramView, R.id.subject_tab_strip, "field 'mTabStrip'", PagerSlidingTabStrip.class);
        paramSubjectRecommendFragment.mViewPager = Utils.findRequiredViewAsType(paramView, R.id.subject_view_pager, "field 'mViewPager'", HackViewPager.class);
        paramSubjectRecommendFragment.mMenuNotification = Utils.findRequiredViewAsType(paramView, R.id.menu_notification, "field 'mMenuNotification'", ShareMenuView.class);
    }

    @Override
    public void unbind()
    {
        SubjectRecommendFragment localSubjectRecommendFragment = this.target;
        // A second unbind throws because target is already null.
        if (localSubjectRecommendFragment == null)
            throw new IllegalStateException("Bindings already cleared.");
        // After unbinding, the fragment's view fields are null; onTabVisible's null check on
        // mSearchHeader covers this state.
        this.target = null;
        localSubjectRecommendFragment.mLlSearchHeader = null;
        localSubjectRecommendFragment.mSearchHeader = null;
        localSubjectRecommendFragment.mTabStrip = null;
        localSubjectRecommendFragment.mViewPager = null;
        localSubjectRecommendFragment.mMenuNotification = null;
    }
}
