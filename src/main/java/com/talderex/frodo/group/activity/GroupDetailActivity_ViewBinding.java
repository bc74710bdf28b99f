package com.talderex.frodo.group.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.view.GroupHeaderView;
import com.talderex.frodo.group.view.GroupTopicToolBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Fills the view fields of GroupDetailActivity from its inflated layout, one id per field.
 */
public class GroupDetailActivity_ViewBinding implements Unbinder {
    private GroupDetailActivity target;

    /**
     * Every field is taken from the view passed in, so each id listed must exist in that layout.
     * mDivider is kept as a plain View, so it has no cast.
     */
    public GroupDetailActivity_ViewBinding(GroupDetailActivity target, View view) {
        this.target = target;
        target.mToolBarLayout = Utils.findRequiredViewAsType(view, R.id.group_tool_bar_layout, "field 'mToolBarLayout'", GroupTopicToolBarLayout.class);
        target.mToolBar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
        target.mHeader = Utils.findRequiredViewAsType(view, R.id.group_header, "field 'mHeader'", GroupHeaderView.class);
        target.mViewPager = Utils.findRequiredViewAsType(view, R.id.viewpager, "field 'mViewPager'", HackViewPager.class);
        target.mTabLayout = Utils.findRequiredViewAsType(view, R.id.tab_layout, "field 'mTabLayout'", PagerSlidingTabStrip.class);
        target.mFooterView = Utils.findRequiredViewAsType(view, R.id.footer_view, "field 'mFooterView'", FooterView.class);
        target.mBtnPost = Utils.findRequiredViewAsType(view, R.id.btn_post, "field 'mBtnPost'", FloatingActionButton.class);
        target.titleContainer = Utils.findRequiredViewAsType(view, R.id.title_container, "field 'titleContainer'", FrameLayout.class);
        target.mToolbarIcon = Utils.findRequiredViewAsType(view, R.id.toolbar_icon, "field 'mToolbarIcon'", ImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(view, R.id.toolbar_title, "field 'mTitle'", TextView.class);
        target.mSubTitle = Utils.findRequiredViewAsType(view, R.id.toolbar_sub_title, "field 'mSubTitle'", TextView.class);
        target.mFlTabContainer = Utils.findRequiredViewAsType(view, R.id.tab_container, "field 'mFlTabContainer'", FrameLayout.class);
        target.mDivider = Utils.findRequiredView(view, R.id.tab_divider, "field 'mDivider'");
    }

    /**
     * Clears every bound field so the activity no longer holds its views. Calling unbind twice
     * throws.
     */
    @Override // butterknife.Unbinder
    public void unbind() {
        GroupDetailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target before the fields makes a repeated call fail at the check above.
        this.target = null;
        target.mToolBarLayout = null;
        target.mToolBar = null;
        target.mHeader = null;
        target.mViewPager = null;
        target.mTabLayout = null;
        target.mFooterView = null;
        target.mBtnPost = null;
        target.titleContainer = null;
        target.mToolbarIcon = null;
        target.mTitle = null;
        target.mSubTitle = null;
        target.mFlTabContainer = null;
        target.mDivider = null;
    }
}
