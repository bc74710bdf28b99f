/*
 * Horizontal row of tab labels with a sliding highlight, selected by NavTab id. setTabs builds one
 * TextView per tab, tagged with its NavTab. setSelectNavId or a tap changes selectedNavId, and
 * both paths call updateTabColors. updateTabColors colors every label and posts an animation that
 * slides the indicator under the selected one. Only taps notify the listener.
 */
package com.talderex.frodo.baseproject.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.fangorns.model.NavTab;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class NavTabsView extends FrameLayout {

    private LinearLayout tabContainer;
    private List<NavTab> navTabs;
    private String selectedNavId;
    private OnClickNavTabInterface listener;
    /**
     * Added before the tab container, so the FrameLayout draws it beneath the labels; it has the
     * same 44 by 28 dp size as each tab.
     */
    private View indicator;
    /**
     * Created on first use and then reused, so a new target replaces the one that is running.
     */
    private ObjectAnimator indicatorAnimator;
    /**
     * Slide duration in milliseconds.
     */
    private long animDuration = 300;
    /**
     * Set on the first onDraw so the extra updateTabColors call there happens once.
     */
    private boolean drawn = false;

    public NavTabsView(Context context) {
        super(context);
        setup(context);
    }

    public NavTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    private void setup(Context context) {
        setBackground(context.getResources().getDrawable(R.drawable.gb_nav_tab));
        createIndicator();
        createTabContainer();
    }

    private void createTabContainer() {
        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setBackground(Res.getDrawable(R.drawable.transparent));
        // Fills the view, so tab x positions inside it line up with the indicator's translationX.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(tabContainer, params);
    }

    private void createIndicator() {
        int width = UIUtils.dip2px(getContext(), 44);
        int height = UIUtils.dip2px(getContext(), 28);
        TextView textView = new TextView(getContext());
        textView.setBackgroundResource(R.drawable.bg_nav_tab_selected);
        indicator = textView;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        addView(indicator, params);
    }

    public void setOnClickNavInterface(OnClickNavTabInterface listener) {
        this.listener = listener;
    }

    public final void setTabs(List<NavTab> tabs) {
        if (navTabs != null) {
            // If the new list equals the current one, the method returns here without
            // rebuilding the views.
            if (navTabs.equals(tabs)) {
                return;
            }
        }
        // Keeps a copy of the caller's list.
        navTabs = new ArrayList<>(tabs);
        tabContainer.removeAllViews();
        int count = tabs.size();
        for (int i = 0; i < count; i++) {
            tabContainer.addView(createTabView(tabs.get(i)));
        }
        // Recolors the new labels and moves the indicator to the tab whose id matches
        // selectedNavId, if there is one.
        updateTabColors();
    }

    public final void setSelectNavId(String selectNavId) {
        // Setting the same id again does nothing; a new id recolors the tabs but does not call the
        // listener.
        if (TextUtils.equals(this.selectedNavId, selectNavId)) {
            return;
        }
        this.selectedNavId = selectNavId;
        updateTabColors();
    }

    public String getSelectNavId() {
        return selectedNavId;
    }

    private View createTabView(final NavTab navTab) {
        int width = UIUtils.dip2px(getContext(), 44);
        int height = UIUtils.dip2px(getContext(), 28);
        TextView tabView = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        tabView.setLayoutParams(params);
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tabView.setText(navTab.name);
        tabView.setGravity(Gravity.CENTER);
        // The tag carries the NavTab so updateTabColors can match its id.
        tabView.setTag(navTab);
        tabView.setBackgroundResource(R.color.transparent);
        tabView.setTextColor(Res.getColor(R.color.black_transparent_40));
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected does nothing.
                if (!TextUtils.equals(selectedNavId, navTab.id)) {
                    selectedNavId = navTab.id;
                    updateTabColors();
                    if (listener != null) {
                        listener.onClickNavTab(navTab);
                    }
                }
            }
        });
        return tabView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The first draw runs updateTabColors again after layout, so the indicator moves using
        // laid-out tab positions.
        if (!drawn) {
            drawn = true;
            updateTabColors();
        }
    }

    private void updateTabColors() {
        int childCount = tabContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Only TextView children are handled, and each is expected to carry a NavTab tag.
            if (!(tabContainer.getChildAt(i) instanceof TextView)) {
                continue;
            }

            final TextView tabView = (TextView) tabContainer.getChildAt(i);
            NavTab navTab = (NavTab) tabView.getTag();
            if (TextUtils.equals(navTab.id, selectedNavId)) {
                tabView.setTextColor(getResources().getColor(R.color.black));
                // Posted to the tab, so its x is read after pending layout rather than at call
                // time.
                tabView.post(new Runnable() {
                    @Override
                    public void run() {
                        animateIndicator(tabView);
                    }
                });
            } else {
                tabView.setTextColor(getResources().getColor(R.color.black_transparent_50));
            }
        }
    }

    private void animateIndicator(TextView tabView) {
        if (indicatorAnimator == null) {
            // Animates translationX from its current value to the tab's x inside the container.
            // Example: with 44 dp tabs and no margins, the third tab sits at 88 dp.
            indicatorAnimator = ObjectAnimator.ofFloat(indicator, "translationX", tabView.getX());
            indicatorAnimator.setDuration(animDuration);
        } else {
            // Only the target changes; the duration was set when the animator was created.
            indicatorAnimator.setFloatValues(tabView.getX());
        }
        indicatorAnimator.start();
    }

    public interface OnClickNavTabInterface {
        public void onClickNavTab(NavTab navTab);
    }
}
