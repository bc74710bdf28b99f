/*
 * Draws a row of five photo category tabs, each with a title and an underline indicator, and
 * reports taps to one listener. Every tab click stores its 1-based number in selectedTab, restyles
 * the row through selectTab, then calls the listener if it is still reachable. A one-time pre-draw
 * pass measures the five titles and spreads the leftover screen width evenly as margins between
 * them. Tab 1 starts selected without any callback.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

import java.lang.ref.WeakReference;

public class SubjectPhotosTabView extends LinearLayout {
    @BindView(R.id.tab1)
    FrameLayout mTab1;
    @BindView(R.id.tab2)
    FrameLayout mTab2;
    @BindView(R.id.tab3)
    FrameLayout mTab3;
    @BindView(R.id.tab4)
    FrameLayout mTab4;
    @BindView(R.id.tab5)
    FrameLayout mTab5;

    @BindView(R.id.indicator1)
    View mIndicator1;
    @BindView(R.id.indicator2)
    View mIndicator2;
    @BindView(R.id.indicator3)
    View mIndicator3;
    @BindView(R.id.indicator4)
    View mIndicator4;
    @BindView(R.id.indicator5)
    View mIndicator5;

    @BindView(R.id.title1)
    TextView mTitle1;
    @BindView(R.id.title2)
    TextView mTitle2;
    @BindView(R.id.title3)
    TextView mTitle3;
    @BindView(R.id.title4)
    TextView mTitle4;
    @BindView(R.id.title5)
    TextView mTitle5;

    /**
     * 1-based number of the highlighted tab, from 1 to 5; only the click handlers and initViews
     * set it.
     */
    int selectedTab;
    /**
     * Weakly held so the view does not keep the listener alive; once it is collected, taps still
     * restyle the tabs but no longer notify anyone.
     */
    private WeakReference<OnTabChangedListener> tabChangedListener;

    /**
     * A null listener is ignored and leaves the current one in place, so this method cannot remove
     * a listener.
     */
    public void setOnTabChangedListener(OnTabChangedListener listener) {
        if (listener != null) {
            tabChangedListener = new WeakReference<OnTabChangedListener>(listener);
        }
    }

    /**
     * Both constructors run the same setup, for creation in code and from XML.
     */
    public SubjectPhotosTabView(Context context) {
        super(context);
        initViews();
    }

    public SubjectPhotosTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflates the tab layout into this view and binds the fields before anything touches them.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_subject_photos_tab, this, true);
        ButterKnife.bind(this, this);

        // Selected before the click listeners exist, so the initial state never reaches a
        // listener.
        selectedTab = 1;
        selectTab(selectedTab);
        mTab1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 1;
                selectTab(selectedTab);
                // Checks both the reference and its referent, since a listener may never have been
                // set or may have been collected.
                if (tabChangedListener != null && tabChangedListener.get() != null) {
                    tabChangedListener.get().onTabChanged(selectedTab);
                }
            }
        });
        mTab2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 2;
                selectTab(selectedTab);
                if (tabChangedListener != null && tabChangedListener.get() != null) {
                    tabChangedListener.get().onTabChanged(selectedTab);
                }
            }
        });
        mTab3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 3;
                selectTab(selectedTab);
                if (tabChangedListener != null && tabChangedListener.get() != null) {
                    tabChangedListener.get().onTabChanged(selectedTab);
                }
            }
        });
        mTab4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 4;
                selectTab(selectedTab);
                if (tabChangedListener != null && tabChangedListener.get() != null) {
                    tabChangedListener.get().onTabChanged(selectedTab);
                }
            }
        });
        mTab5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 5;
                selectTab(selectedTab);
                if (tabChangedListener != null && tabChangedListener.get() != null) {
                    tabChangedListener.get().onTabChanged(selectedTab);
                }
            }
        });

        // Runs once, right before the first draw, when the titles have been measured;
        // getMeasuredWidth returns zero before measurement.
        mTab1.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int width = UIUtils.getScreenWidth(getContext());
                int titleWidth = mTitle1.getMeasuredWidth() + mTitle2.getMeasuredWidth() + mTitle3.getMeasuredWidth() + mTitle4.getMeasuredWidth() + mTitle5.getMeasuredWidth();
                int padding = UIUtils.dip2px(getContext(), 30);
                // Splits the free width over eight gaps: tab 1 has a right margin, tabs 2 to 4
                // have both, and tab 5 has a left margin. With a 1080 px screen, 30 dp as 90 px
                // and titles summing to 600 px, (1080 − 90 − 600) / 8 = 48 after integer
                // truncation of 48.75. Titles wider than the free space give a negative margin.
                int margin = (width - padding - titleWidth) / 8;

                // Fresh params replace whatever the layout file set: the width wraps the tab and
                // the height fills the row.
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                lp1.rightMargin = margin;
                mTab1.setLayoutParams(lp1);

                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                lp2.leftMargin = margin;
                lp2.rightMargin = margin;
                mTab2.setLayoutParams(lp2);

                LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                lp3.leftMargin = margin;
                lp3.rightMargin = margin;
                mTab3.setLayoutParams(lp3);

                LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                lp4.leftMargin = margin;
                lp4.rightMargin = margin;
                mTab4.setLayoutParams(lp4);

                LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                // The last tab gets only a left margin, matching the count of eight in the
                // divisor.
                lp5.leftMargin = margin;
                mTab5.setLayoutParams(lp5);

                // Removing the listener keeps the margins from being recomputed on every frame;
                // returning false skips this frame so the next draw uses the new margins.
                mTab1.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * Makes only the given tab's indicator visible and gives its title the full gray, dimming the
     * others to the 55 percent gray. Numbers outside 1 to 5 change nothing, and calling this
     * directly neither updates selectedTab nor notifies the listener.
     */
    public final void selectTab(int tab) {
        if (tab == 1) {
            mIndicator1.setVisibility(View.VISIBLE);
            mIndicator2.setVisibility(View.GONE);
            mIndicator3.setVisibility(View.GONE);
            mIndicator4.setVisibility(View.GONE);
            mIndicator5.setVisibility(View.GONE);
            mTitle1.setTextColor(Res.getColor(R.color.douban_gray));
            mTitle2.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
            mTitle3.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
            mTitle4.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
            mTitle5.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
        } else if (tab == 2) {
            mIndicator1.setVisibility(View.GONE);
            mIndicator2.setVisibility(View.VISIBLE);
            mIndicator3.setVisibility(View.GONE);
            mIndicator4.setVisibility(View.GONE);
            mIndicator5.setVisibility(View.GONE);
            mTitle1.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
            mTitle2.setTextColor(Res.getColor(R.color.douban_gray));
            mTitle3.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
            mTitle4.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
            mTitle5.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
        } else if (tab == 3) {
            mIndicator1.setVisibility(View.GONE);
            mIndicator2.setVisibility(View.GONE);
            mIndicator3.setVisibility(View.VISIBLE);
            mIndicator4.setVisibility(View.GONE);
            mIndicator5.setVisibility(View.GONE);
            mTitle1.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
            mTitle2.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
            mTitle3.setTextColor(Res.getColor(R.color.douban_gray));
            mTitle4.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
            mTitle5.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
        } else if (tab == 4) {
            mIndicator1.setVisibility(View.GONE);
            mIndicator2.setVisibility(View.GONE);
            mIndicator3.setVisibility(View.GONE);
            mIndicator4.setVisibility(View.VISIBLE);
            mIndicator5.setVisibility(View.GONE);
            mTitle1.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
            mTitle2.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
            mTitle3.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
            mTitle4.setTextColor(Res.getColor(R.color.douban_gray));
            mTitle5.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
        } else if (tab == 5) {
            mIndicator1.setVisibility(View.GONE);
            mIndicator2.setVisibility(View.GONE);
            mIndicator3.setVisibility(View.GONE);
            mIndicator4.setVisibility(View.GONE);
            mIndicator5.setVisibility(View.VISIBLE);
            mTitle1.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
            mTitle2.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
            mTitle3.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
            mTitle4.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
            mTitle5.setTextColor(Res.getColor(R.color.douban_gray));
        }
    }

    /**
     * Receives the 1-based number of a tab right after a tap has selected it, even when that tab
     * was already selected.
     */
    public interface OnTabChangedListener {
        void onTabChanged(int tab);
    }
}
