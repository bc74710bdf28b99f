/*
 * A banner carousel: a ViewPager whose height comes from the screen width and a ratio, with a row
 * of indicator dots over it. The XML attributes set the dot sizes, margins, alignment and the
 * ratio. setPresenter supplies the pages, rebuilds the dots, and installs InfinatePagerAdapter.
 * That adapter reports 1000 times the real page count and maps every position back with a modulo,
 * so paging seems endless, and it starts in the middle. Selecting a page moves the dot highlight.
 * Touching the pager pauses AutoScrollHandler, lifting the finger resumes it, and startAutoScroll
 * turns it on only when there are at least two pages.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.widget.AutoScrollHandler;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;

public class PromotionLayout extends RelativeLayout {

    // values of the dots_position attribute
    private static final int DOTS_POSITION_LEFT = 0;
    private static final int DOTS_POSITION_CENTER = 1;
    private static final int DOTS_POSITION_RIGHT = 2;

    /**
     * The default ratio is about 0.293 of the screen width; the size_ratio attribute can override
     * it.
     */
    private float sizeRatio = 220 / 750f;
    private int dotsPosition = DOTS_POSITION_CENTER;
    /**
     * Holds one dot per real page; it stays empty when there are fewer than two pages.
     */
    private ArrayList<ImageView> dots = new ArrayList<>();
    private SwipeCallBack swipeCallBack;
    private int dotResource = R.drawable.promotion_dot_selector;
    private int dotsBottomMargin;
    private int dotsRightMargin;
    private int dotsHorizontalMargin;
    private int dotSize;
    private PromotionPresenter presenter;
    private InfinatePagerAdapter pagerAdapter;

    @BindView(R.id.promotion_view_pager)
    HackViewPager mPromotionViewPager;
    @BindView(R.id.dots_layout)
    LinearLayout mDotsLayout;

    public AutoScrollHandler scrollHandler;

    public interface SwipeCallBack {
    }

    /**
     * getCount gives the number of real pages, and getView receives a real position in
     * 0..getCount()-1, never the inflated pager position.
     */
    public interface PromotionPresenter {
        int getCount();

        View getView(Context context, int position, ViewGroup container);
    }

    public PromotionLayout(Context context) {
        this(context, null);
    }

    public PromotionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PromotionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The fallback values here are raw pixels, not dp, because getDimensionPixelSize returns
        // its default unchanged.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PromotionLayout,
                defStyleAttr, 0);
        dotsBottomMargin = array.getDimensionPixelSize(R.styleable
                .PromotionLayout_dots_bottom_margin, 8);
        dotsRightMargin = array.getDimensionPixelSize(R.styleable
                .PromotionLayout_dots_right_margin, 8);
        dotsHorizontalMargin = array.getDimensionPixelSize(R.styleable
                .PromotionLayout_dots_horizontal_margin, 6);
        dotSize = array.getDimensionPixelSize(R.styleable
                .PromotionLayout_dots_size, 5);
        sizeRatio = array.getFloat(R.styleable.PromotionLayout_size_ratio, sizeRatio);
        dotsPosition = array.getInteger(R.styleable.PromotionLayout_dots_position,
                DOTS_POSITION_CENTER);
        array.recycle();

        // Attaching to this view during inflation puts the children in place before ButterKnife
        // binds them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_promotion_layout, this, true);
        ButterKnife.bind(this, this);

        int screenWidth = UIUtils.getScreenWidth(getContext());
        // The cast requires the pager's layout params to be RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams vpParams = (LayoutParams) mPromotionViewPager.getLayoutParams();
        // On a 1080 px wide screen this gives (int) (1080 * 220 / 750) = 316 px.
        vpParams.height = (int) (screenWidth * sizeRatio);
        mPromotionViewPager.setLayoutParams(vpParams);
        // The right and bottom offsets are applied as padding inside the dots row, not as margins.
        mDotsLayout.setPadding(0, 0, dotsRightMargin, dotsBottomMargin);
        RelativeLayout.LayoutParams lParams = (LayoutParams) mDotsLayout.getLayoutParams();
        if (lParams != null) {
            // A dots_position value other than 0, 1 or 2 adds no alignment rule.
            if (dotsPosition == DOTS_POSITION_LEFT) {
                lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else if (dotsPosition == DOTS_POSITION_CENTER) {
                lParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else if (dotsPosition == DOTS_POSITION_RIGHT) {
                lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            mDotsLayout.setLayoutParams(lParams);
        }

        mPromotionViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public final void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_SETTLING && presenter != null) {
                    getContext();
                }
            }

            public final void onPageSelected(int position) {
                // With dots row of 3 dots, pager position 1501 gives 1501 % 3 = 1, so the second
                // dot is highlighted; with no dots nothing happens.
                if (dots.size() > 0) {
                    setFocusDot(position % dots.size());
                }
            }

            public final void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {
            }
        });

        scrollHandler = new AutoScrollHandler(mPromotionViewPager);
        mPromotionViewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false always lets the pager handle the touch itself, so swiping still
                // works.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        if (swipeCallBack != null) {
                            SwipeCallBack callBack = swipeCallBack;
                        }
                        if (BaseProjectModuleApplication.debugMode) {
                            LogUtils.d("AutoScrollHandler", "pause");
                        }
                        // Removing the pending auto-scroll message pauses scrolling while the
                        // finger is down or moving.
                        if (scrollHandler.autoScrollEnabled) {
                            // 1000 is the auto scroll message
                            scrollHandler.removeMessages(1000);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (swipeCallBack != null) {
                            SwipeCallBack callBack = swipeCallBack;
                        }
                        scrollHandler.resume();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (swipeCallBack != null) {
                            SwipeCallBack callBack = swipeCallBack;
                        }
                        scrollHandler.resume();

                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Passing null keeps any callback set earlier.
     */
    public void setSwipeCallBack(SwipeCallBack swipeCallBack) {
        if (swipeCallBack != null) {
            this.swipeCallBack = swipeCallBack;
        }
    }

    public void setPresenter(PromotionPresenter presenter) {
        this.presenter = presenter;

        // A null presenter is stored but leaves the current dots and adapter unchanged.
        if (this.presenter != null) {
            int count = presenter.getCount();
            ImageView dot;
            dots.clear();
            mDotsLayout.removeAllViews();
            // A single page gets no dots, and neither does an empty presenter.
            if (count > 1) {
                for (int i = 0; i < count; i++) {
                    dot = new ImageView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize,
                            dotSize);
                    // Spacing goes only between dots, so the last dot has no trailing margin.
                    if (i != count - 1) {
                        params.rightMargin = dotsHorizontalMargin;
                    }
                    dot.setLayoutParams(params);
                    dot.setImageResource(dotResource);
                    // The first dot matches the starting item: count * 500 is a multiple of count,
                    // so its modulo is 0.
                    if (i == 0) {
                        dot.setSelected(true);
                    }
                    dots.add(dot);
                    mDotsLayout.addView(dot);
                }
            }

            pagerAdapter = new InfinatePagerAdapter();
            mPromotionViewPager.setAdapter(pagerAdapter);
            // The adapter count exceeds the real count only when there are at least 2 pages; with
            // 3 pages it is 3000, and the pager starts at 1500 so it can scroll both ways.
            if (pagerAdapter.getCount() > this.presenter.getCount()) {
                //计算中间位置，并设置成中间项
                int index = this.presenter.getCount() * 1000 / 2;
                mPromotionViewPager.setCurrentItem(index);
            } else {
                mPromotionViewPager.setCurrentItem(0);
            }
        }
    }

    public void setDotResource(int dotResId) {
        this.dotResource = dotResId;
    }

    /**
     * position must lie in 0..dots.size()-1; onPageSelected keeps it there with a modulo.
     */
    public void setFocusDot(int position) {
        for (ImageView dot : dots) {
            dot.setSelected(false);
        }
        dots.get(position).setSelected(true);
    }

    public final void startAutoScroll() {
        if (scrollHandler != null) {
            // With fewer than two pages there is nothing to scroll to, so auto scroll stays off.
            if (presenter == null || presenter.getCount() < 2) {
                return;
            }
            if (BaseProjectModuleApplication.debugMode) {
                LogUtils.d("AutoScrollHandler", "start");
            }
            scrollHandler.autoScrollEnabled = true;
            scrollHandler.scheduleNext();
        }
    }

    public PromotionPresenter getPresenter() {
        return this.presenter;
    }

    class InfinatePagerAdapter extends PagerAdapter {
        @Override
        public final int getCount() {
            if (presenter != null) {
                int count = presenter.getCount();
                // One page returns 1, so a lone banner cannot be swiped past itself.
                return count > 1 ? count * 1000 : count;
            }
            return 0;
        }

        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Returns exactly the view the presenter built, or null when there are no pages. The view
         * is not added to the container here, so getView has to place it there.
         */
        public final Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            if (presenter != null && presenter.getCount() > 0) {
                int pos = position % presenter.getCount();
                view = presenter.getView(getContext(), pos, container);
            }
            return view;
        }

        public final void destroyItem(ViewGroup container, int position, Object mView) {
            // isViewFromObject compares by identity, so the object here is the page view itself.
            container.removeView((View) mView);
        }
    }
}
