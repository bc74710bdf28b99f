// Stand-in for the app's own fork of PagerSlidingTabStrip (com.astuetz). The served 1.0.1 is built on
// the support library's ViewPager and has none of the fork's tab providers and listeners, so this is a
// small tab strip of its own: one tab a page of an AndroidX ViewPager, the selected one marked by a line
// under it, with the members the app calls.
package com.astuetz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** An adapter that gives each tab its own view. */
    public interface ViewTabProvider {
        View getTabView(int position);
    }

    /** Told of a tap on a tab after the page has been selected. */
    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    /** Told of a tap on a tab before the page is selected. */
    public interface OnPreTabClickListener {
        void onPreTabClick(int position);
    }

    /** Told when the tabs have been built again from the adapter. */
    public interface NotifyDataSetCallback {
        void onNotifyDataSetChanged();
    }

    /** Told when the tabs' widths are known. */
    public interface TabWidthCallback {
        void onTabWidthMeasured();
    }

    /** When true, tabs keep their own width even when they would fill the strip. */
    public boolean keepTabWidths;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private OnTabClickListener tabClickListener;
    private OnPreTabClickListener preTabClickListener;
    private NotifyDataSetCallback notifyDataSetCallback;
    private TabWidthCallback tabWidthCallback;
    private boolean shouldExpand = true;
    private boolean animateSwitch = true;
    private boolean showTip;
    private int currentPosition;
    private float currentPositionOffset;
    private int textColor = Color.DKGRAY;
    private int textColorSelected = Color.BLACK;
    private int indicatorHeight;
    private int textSize;
    private int scrollOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        indicatorPaint.setColor(Color.rgb(0x42, 0xbd, 0x56));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    /** Builds the tabs again from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            View tab;
            if (pager.getAdapter() instanceof ViewTabProvider) {
                tab = ((ViewTabProvider) pager.getAdapter()).getTabView(i);
            } else {
                TextView text = new TextView(getContext());
                text.setText(pager.getAdapter().getPageTitle(i));
                text.setGravity(Gravity.CENTER);
                text.setSingleLine();
                tab = text;
            }
            addTab(i, tab);
        }
        currentPosition = pager.getCurrentItem();
        // Unlike the astuetz strip, which scrolls to the current tab once layout is done after a
        // rebuild, this stub leaves the scroll where it is until a page is next selected.
        updateTabStyles();
        if (notifyDataSetCallback != null) {
            notifyDataSetCallback.onNotifyDataSetChanged();
        }
        if (tabWidthCallback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    tabWidthCallback.onTabWidthMeasured();
                }
            });
        }
    }

    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preTabClickListener != null) {
                    preTabClickListener.onPreTabClick(position);
                }
                pager.setCurrentItem(position, animateSwitch);
                if (tabClickListener != null) {
                    tabClickListener.onTabClick(position);
                }
            }
        });
        LinearLayout.LayoutParams lp = shouldExpand && !keepTabWidths
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, lp);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setSelected(i == currentPosition);
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(i == currentPosition ? textColorSelected : textColor);
                if (textSize > 0) {
                    ((TextView) tab).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
            }
        }
    }

    /** The tab view at a position, or null. */
    public View getTabAt(int position) {
        return tabsContainer.getChildAt(position);
    }

    /** Whether a tip shows over the tabs; the strip draws none of its own. */
    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }

    public void setNotifyDataSetCallback(NotifyDataSetCallback callback) {
        notifyDataSetCallback = callback;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    public void setOnPreTabClickListener(OnPreTabClickListener listener) {
        preTabClickListener = listener;
    }

    public void setTabWidthCallback(TabWidthCallback callback) {
        tabWidthCallback = callback;
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    public void setDisplayScreenWidth(boolean displayScreenWidth) {
        keepTabWidths = !displayScreenWidth;
    }

    public void setAnimateSwitch(boolean animateSwitch) {
        this.animateSwitch = animateSwitch;
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabStyles();
    }

    public void setTextColorSelected(int color) {
        textColorSelected = color;
        updateTabStyles();
    }

    /** Text size of the tabs' titles, in px. */
    public void setTextSize(int textSizePx) {
        textSize = textSizePx;
        updateTabStyles();
    }

    /** How far from the left edge the selected tab is scrolled to, in px. */
    public void setScrollOffset(int scrollOffsetPx) {
        scrollOffset = scrollOffsetPx;
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = tabsContainer.getChildAt(currentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (currentPositionOffset > 0f && next != null) {
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        // Only the selection line is drawn here, whereas the astuetz strip also draws a full-width
        // underline and dividers between the tabs.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The astuetz strip also scrolls itself to follow the tab while a page is dragged;
            // this stub only moves the line and scrolls in onPageSelected.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            updateTabStyles();
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                smoothScrollTo(tab.getLeft() - scrollOffset, 0);
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
