/*
 * Binds CategoryGroupsActivity's view fields. The constructor looks up each id in the source view
 * and assigns the matching field, and unbind sets those fields back to null.
 */
package com.talderex.frodo.group.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.group.R;
import com.nex3z.flowlayout.FlowLayout;

public class CategoryGroupsActivity_ViewBinding implements Unbinder {
    private CategoryGroupsActivity target;

    public CategoryGroupsActivity_ViewBinding(CategoryGroupsActivity target, View source) {
        this.target = target;

        // Fails with an error naming the field if the id is absent from the layout or the view is
        // not of the given type.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", TitleCenterToolbar.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", FrameLayout.class);
        target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.group_tab_strip, "field 'mTabStrip'", PagerSlidingTabStrip.class);
        target.mAllCategoriesLayout = Utils.findRequiredViewAsType(source, R.id.all_categories_layout, "field 'mAllCategoriesLayout'", LinearLayout.class);
        target.mAllCategories = Utils.findRequiredViewAsType(source, R.id.all_categories, "field 'mAllCategories'", FlowLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.group_view_pager, "field 'mViewPager'", HackViewPager.class);
        target.mCategoryMore = Utils.findRequiredViewAsType(source, R.id.category_more, "field 'mCategoryMore'", FrameLayout.class);
        target.mCategoryMoreIcon = Utils.findRequiredViewAsType(source, R.id.category_more_icon, "field 'mCategoryMoreIcon'", ImageView.class);
        // The divider is bound as a plain View, so only its presence is checked, not its type.
        target.mCategoryMoreDivider = Utils.findRequiredView(source, R.id.category_more_divider, "field 'mCategoryMoreDivider'");
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
    }

    /**
     * May be called only once: the first call clears target, so a second call throws.
     */
    @Override
    public void unbind() {
        CategoryGroupsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is cleared before the fields, so any later unbind fails fast rather than touching
        // the activity again.
        this.target = null;

        target.mToolbar = null;
        target.mTabLayout = null;
        target.mTabStrip = null;
        target.mAllCategoriesLayout = null;
        target.mAllCategories = null;
        target.mViewPager = null;
        target.mCategoryMore = null;
        target.mCategoryMoreIcon = null;
        target.mCategoryMoreDivider = null;
        target.mEmptyView = null;
    }
}
