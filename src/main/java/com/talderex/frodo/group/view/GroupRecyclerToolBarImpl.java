package com.talderex.frodo.group.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talderex.frodo.baseproject.toolbar.RecyclerToolBar;
import com.talderex.frodo.baseproject.view.NavTabsView;
import com.talderex.frodo.fangorns.model.NavTab;

import java.util.List;

/**
 * The toolbar over a group's topic list: the "all topics" title, the new/hot sort tabs, an
 * optional tag selector and extra action views (the in-group search button).
 */
public class GroupRecyclerToolBarImpl extends RecyclerToolBar {

    public GroupRecyclerToolBarImpl(Context context) {
        super(context);
    }

    public GroupRecyclerToolBarImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        ensureTitleView();
        setTitleText(title);
    }

    public final void addActionView(View view) {
        ensureContainer();
        addToContainer(view);
    }

    public final void setupTabs(List<NavTab> tabs, String selectedTab, NavTabsView.OnClickNavTabInterface callback) {
        if (tabs == null || tabs.isEmpty()) {
            return;
        }
        ensureNavTabs();
        setNavTabs(tabs);
        setNavTabsCallback(callback);
        setSelectedTab(selectedTab);
    }

    public final void setupTagSelector(String title, IFilterCallback callback) {
        ensureFilter();
        setFilterText(title);
        setFilterCallback(callback);
    }
}
