/*
 * Fills the five @BindView fields of SubjectRecommendFragment from its inflated layout and
 * releases them on unbind. The fragment calls ButterKnife.bind right after inflating, so every
 * field is set before onCreateView pads the search header and sets the mail icon. The layout must
 * hold all five ids with matching widget types, or binding fails.
 */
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

    public SubjectRecommendFragment_ViewBinding(SubjectRecommendFragment target, View source)
    {
        this.target = target;
        target.mLlSearchHeader = Utils.findRequiredViewAsType(source, R.id.ll_search_header, "field 'mLlSearchHeader'", LinearLayout.class);
        target.mSearchHeader = Utils.findRequiredViewAsType(source, R.id.search_header, "field 'mSearchHeader'", SearchHeader.class);
        target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.subject_tab_strip, "field 'mTabStrip'", PagerSlidingTabStrip.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.subject_view_pager, "field 'mViewPager'", HackViewPager.class);
        target.mMenuNotification = Utils.findRequiredViewAsType(source, R.id.menu_notification, "field 'mMenuNotification'", ShareMenuView.class);
    }

    @Override
    public void unbind()
    {
        SubjectRecommendFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // The target is nulled before the fields, so a second call finds no target and throws.
        // After unbind, all five fragment fields are null.
        this.target = null;
        target.mLlSearchHeader = null;
        target.mSearchHeader = null;
        target.mTabStrip = null;
        target.mViewPager = null;
        target.mMenuNotification = null;
    }
}
