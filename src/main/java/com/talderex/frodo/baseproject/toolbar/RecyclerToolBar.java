/*
 * A toolbar built on RelativeLayout that creates its child views lazily: a title pinned to the
 * left, and a right-aligned horizontal container that holds nav tabs, a filter chip, a "more"
 * button and dividers. Each ensure method builds its view once, and later calls only make that
 * view visible again. The matching setters for text, icons and callbacks do nothing until their
 * ensure method has run. Views reach the container in call order, so their left-to-right position
 * depends on which ensure or addDivider call ran first.
 */
package com.talderex.frodo.baseproject.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.NavTabsView;
import com.talderex.frodo.fangorns.model.NavTab;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

import java.util.List;

public class RecyclerToolBar extends RelativeLayout {

    protected ProgressBar progressBar;
    protected NavTabsView navTabsView;
    protected TextView titleView;
    protected TextView moreView;
    protected TextView filterView;

    protected LinearLayout container;

    /**
     * Stored at construction and used to build every lazily created child view.
     */
    protected Context context;
    protected Drawable moreIcon;
    protected Drawable filterIcon;

    protected Drawable filterBackground;
    protected int dividerColor;
    /**
     * A value in dp, not pixels: it is converted with dip2px where used, both as the bar's
     * horizontal padding and as the left margin between container children.
     */
    protected int padding;

    public RecyclerToolBar(Context context) {
        super(context);
        init(context);
    }

    public RecyclerToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * initDefaults must run first because padding is read straight afterwards; only left and right
     * padding are set, so the bar keeps its vertical extent.
     */
    private void init(Context context) {
        this.context = context;
        initDefaults();
        int paddingPx = UIUtils.dip2px(this.context, padding);
        setPadding(paddingPx, 0, paddingPx, 0);
    }

    private void initDefaults() {
        padding = 15;
        dividerColor = Res.getColor(R.color.color_divider_dark);
        moreIcon = Res.getDrawable(R.drawable.ic_filter_s_black90);
        filterIcon = Res.getDrawable(R.drawable.ic_expand_more_xs_black90);
        filterBackground = Res.getDrawable(R.drawable.bg_nav_tab_selected);
    }

    /**
     * The title is added to the bar itself, not to the container, so container margins never apply
     * to it; its rules keep it at the left edge and centred vertically.
     */
    protected void ensureTitleView() {
        if (titleView != null) {
            titleView.setVisibility(VISIBLE);
            return;
        }

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, params);
    }

    /**
     * Ignored until ensureTitleView has created the title.
     */
    protected void setTitleText(String title) {
        if (titleView == null) {
            return;
        }

        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        if (titleView == null) {
            return;
        }
        titleView.setTextColor(color);
    }

    /**
     * Idempotent. The container is right-aligned and as tall as the bar, which lets MATCH_PARENT
     * dividers span the bar's height minus their margins.
     */
    public final void ensureContainer() {
        if (container != null) {
            return;
        }

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER_VERTICAL);
        addView(container, params);
    }

    /**
     * The first call also creates the container, and the tabs are appended after whatever it
     * already holds.
     */
    protected final void ensureNavTabs() {
        if (navTabsView != null) {
            navTabsView.setVisibility(VISIBLE);
            return;
        }

        ensureContainer();
        navTabsView = new NavTabsView(context);
        addToContainer(navTabsView);
    }

    /**
     * Forwards the list to the tab view; ignored before ensureNavTabs.
     */
    public void setNavTabs(List<NavTab> tabs) {
        if (navTabsView == null) {
            return;
        }

        navTabsView.setTabs(tabs);
    }

    protected void setNavTabsCallback(NavTabsView.OnClickNavTabInterface callback) {
        if (navTabsView == null) {
            return;
        }

        navTabsView.setOnClickNavInterface(callback);
    }

    public void setSelectedTab(String selectTabName) {
        if (navTabsView == null) {
            return;
        }
        navTabsView.setSelectNavId(selectTabName);
    }

    /**
     * Builds a chip-like label with the selected-tab background and a trailing icon. Both
     * drawables are the single instances loaded in initDefaults.
     */
    protected void ensureFilter() {
        if (filterView != null) {
            filterView.setVisibility(VISIBLE);
            return;
        }

        ensureContainer();
        filterView = new TextView(context);
        filterView.setGravity(Gravity.CENTER);
        filterView.setBackground(filterBackground);
        filterView.setCompoundDrawablesWithIntrinsicBounds(null, null, filterIcon, null);
        filterView.setCompoundDrawablePadding(UIUtils.dip2px(context, 4));

        // 7 dp vertical and 10 dp horizontal inner padding, with the height fixed at 28 dp.
        int h = UIUtils.dip2px(context, 7);
        int w = UIUtils.dip2px(context, 10);
        filterView.setPadding(w, h, w, h);
        filterView.setHeight(UIUtils.dip2px(context, 28));
        addToContainer(filterView);
    }

    public void setFilterDrawable(int icon) {
        if (filterView == null) {
            return;
        }

        filterView.setCompoundDrawablesWithIntrinsicBounds(null, null, Res.getDrawable(icon), null);
    }

    public final void setFilterVisible(boolean visible) {
        if (filterView == null) {
            return;
        }
        filterView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setFilterText(String title) {
        if (filterView == null) {
            return;
        }

        filterView.setText(title);
    }

    /**
     * A null callback is accepted because the listener checks it at click time; a second call
     * replaces the previous listener.
     */
    protected void setFilterCallback(final IFilterCallback callback) {
        if (filterView == null) {
            return;
        }

        filterView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClick();
            }
        });
    }

    /**
     * Unlike the other container views, this one bypasses addToContainer and always gets a fixed
     * 10 dp left margin, even when it is the container's first child.
     */
    protected void ensureMore() {
        if (moreView != null) {
            moreView.setVisibility(VISIBLE);
            return;
        }

        ensureContainer();
        moreView = new TextView(context);
        moreView.setGravity(Gravity.CENTER);
        moreView.setCompoundDrawablesWithIntrinsicBounds(moreIcon, null, null, null);
        moreView.setCompoundDrawablePadding(UIUtils.dip2px(context, 2));
        LinearLayout.LayoutParams params = createMarginParams(10);
        container.addView(moreView, params);
    }

    public void setMoreText(String title) {
        if (moreView == null) {
            return;
        }

        moreView.setText(title);
    }

    protected void setMoreCallback(final IMoreCallback callback) {
        if (moreView == null) {
            return;
        }

        moreView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClick();
            }
        });
    }

    /**
     * icon is a drawable resource id; it goes on the start (left) side and replaces moreIcon on
     * this view only.
     */
    public void setMoreDrawable(int icon) {
        if (moreView == null) {
            return;
        }

        moreView.setCompoundDrawablesWithIntrinsicBounds(Res.getDrawable(icon), null, null, null);
    }

    /**
     * Not idempotent: each call appends another divider that is 0.5 dp wide, has 14 dp top and
     * bottom margins and a left margin equal to padding.
     */
    public final void addDivider() {
        ensureContainer();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                UIUtils.dip2px(context, 0.5f), ViewGroup.LayoutParams.MATCH_PARENT);
        int marginPixel = UIUtils.dip2px(context, 14.0f);
        params.bottomMargin = params.topMargin = marginPixel;
        params.leftMargin = UIUtils.dip2px(context, padding);
        View divider = new View(context);
        divider.setBackgroundColor(dividerColor);
        container.addView(divider, params);
    }

    /**
     * Does nothing if ensureContainer has not run. The first child gets no margin and later
     * children get padding dp on the left, so with the default of 15, tabs followed by a filter
     * sit 15 dp apart.
     */
    public final void addToContainer(View view) {
        if (container == null) {
            return;
        }
        if (container.getChildCount() == 0) {
            container.addView(view);
        } else {
            LinearLayout.LayoutParams params = createMarginParams(padding);
            container.addView(view, params);
        }
    }

    /**
     * leftMargin is given in dp and converted here.
     */
    private LinearLayout.LayoutParams createMarginParams(int leftMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = UIUtils.dip2px(context, leftMargin);
        return params;
    }

    /**
     * Each callback interface has one method, so callers can pass lambdas.
     */
    public interface IMoreCallback {
        void onClick();
    }

    public interface IFilterCallback {
        void onClick();
    }
}
