/*
 * Builds a scrollable share card from a container holding a top strip, a cover, a bottom view and
 * content inserted later, and renders that card into a cached bitmap. The visible window can be
 * narrowed with setVisibleRange, which turns screen-space bounds into container margins using the
 * current scale. When a capture is requested, renderBitmap paints each visible child itself with a
 * fixed vertical offset for the top strip, then overlays the first web child through
 * WebScreenShotInterface. The enabled, capturing and contentDirty flags decide whether getBitmap
 * returns nothing, the cached bitmap or a fresh render. Scroll changes are forwarded to the web
 * child so it can keep its own offset.
 */
package com.talderex.frodo.baseproject.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.UIUtils;

import java.lang.ref.WeakReference;

public class ShareCardView extends NestedScrollView{

    @BindView(R.id.share_card_container)
    public LinearLayout mShareContainer;

    @BindView(R.id.share_top)
    public ShareCardTopView mShareTop;

    @BindView(R.id.share_cover)
    public ShareCardCoverView mShareCover;

    @BindView(R.id.share_bottom)
    public ShareCardBottomView mShareBottom;

    @BindView(R.id.lottie_image)
    public LottieAnimationView mShareLoading;

    /**
     * Set while renderBitmap runs; getBitmap returns null while it is set so a render does not
     * start again.
     */
    public volatile boolean capturing;
    /**
     * Only cleared in the code shown; when set, the next getBitmap recycles the cache and renders
     * again.
     */
    public volatile boolean contentDirty;

    private Bitmap cachedBitmap;
    /**
     * Starts false, so getBitmap returns null until the flag is turned on.
     */
    public volatile boolean enabled = false;

    /**
     * Held weakly, so this view does not keep the interceptor alive.
     */
    private WeakReference<TouchInterceptor> touchInterceptor;

    public ShareCardView(Context context) {
        super(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contentView =  layoutInflater.inflate(R.layout.view_share_card, this, true);
        ButterKnife.bind(this, contentView);

        this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        this.setVerticalScrollBarEnabled(true);
        // Forces the top strip to 50dp, but only when it already has layout params from the
        // inflated XML.
        ViewGroup.LayoutParams topLayoutParam = mShareTop.getLayoutParams();
        if (topLayoutParam != null) {
            topLayoutParam.height = UIUtils.dp2px(context, 50);
            mShareTop.requestLayout();
        }
    }

    public void setTouchInterceptor(TouchInterceptor interceptor) {
        // A null argument is ignored, and the previous interceptor stays in place.
        if (interceptor != null) {
            touchInterceptor = new WeakReference<>(interceptor);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The interceptor only watches the event; its result is ignored and normal scroll handling
        // still runs.
        if (touchInterceptor != null && touchInterceptor.get() != null) {
            touchInterceptor.get().onTouch(ev);
        }
        return super.onTouchEvent(ev);
    }


    private int visibleTop;
    private int visibleBottom;

    /**
     * Both bounds are in screen pixels; updateMargins converts them into the container's unscaled
     * space.
     */
    public final void setVisibleRange(int top, int bottom) {
        visibleTop = top;
        visibleBottom = bottom;
        updateMargins();
    }

    public void updateMargins() {
        // With both bounds at zero or below, the existing margins are left as they are.
        if (visibleTop > 0 || visibleBottom > 0) {
            int topScaleSpaceInRoot = (int)(visibleTop / getScaleX());
            // The container is measured again first so that getContentHeight reads a fresh
            // measured height.
            mShareContainer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int containerHeight = Math.min(UIUtils.getScreenHeight(getContext()), getContentHeight() + topScaleSpaceInRoot);
            int cardScaledContainerBottomInRoot =  UIUtils.getScreenHeight(getContext()) - (int) (containerHeight * getScaleY());// 卡片container在屏幕中的底部位置
            // Example: visibleTop 150 and scale 0.75 give a top margin of 200; screen 2000 and
            // content 1400 give containerHeight 1600, scaled 1200, bottom at 800; visibleBottom
            // 1100 then gives (1100 - 800) / 0.75 = 400.
            int bottomInScaleRoot = (int) ((visibleBottom - cardScaledContainerBottomInRoot) / getScaleY());
            LogUtils.debug("ShareCardView", "scaleBottom=" + bottomInScaleRoot);
            ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) mShareContainer.getLayoutParams();
            layoutParams.topMargin = topScaleSpaceInRoot;
            // A negative result is clamped, so the bottom margin is never less than 0.
            layoutParams.bottomMargin = Math.max(0, bottomInScaleRoot);
            mShareContainer.requestLayout();
        }
    }

    public final void addContentView(View child) {
        // Inserted at index 2, after the container's first two children, and the loading animation
        // is stopped and hidden because content has now arrived.
        mShareContainer.addView(child, 2);
        mShareLoading.cancelAnimation();
        mShareLoading.clearAnimation();
        mShareLoading.setVisibility(GONE);
    }

    public ViewGroup getContentContainer() {
        return mShareContainer;
    }

    /**
     * Returns the same cached instance until contentDirty is set or recycleBitmap runs, and the
     * view keeps ownership, so a caller's copy is recycled on the next re-render. The result is
     * null while disabled, while a capture is in progress, or when the container has no measured
     * size yet.
     */
    public final Bitmap getBitmap(boolean saveMem) {
        if (!enabled) {
            return null;
        }
        if (capturing) {
            return null;
        }

        if (cachedBitmap == null || contentDirty) {
            if (cachedBitmap != null) {
                cachedBitmap.recycle();
                cachedBitmap = null;
            }

            cachedBitmap = renderBitmap(saveMem);
            // Cleared even when renderBitmap returned null, so a zero-size render is retried only
            // while cachedBitmap stays null.
            contentDirty = false;
        }

        // Resets the flag that renderBitmap set, including when renderBitmap returned early with
        // null.
        capturing = false;
        return cachedBitmap;
    }

    public Bitmap getDrawBitmap() {
        return getBitmap(false);
    }

    public final void recycleBitmap() {
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
    }

    /**
     * Output size is the container's measured size minus its padding, plus 40dp when the top strip
     * is visible, because every child except the top strip is moved down by that amount. With
     * saveMem both sides are scaled to two thirds, for example 1080 x 3000 becomes 720 x 2000, and
     * the canvas is scaled the same way so the layout stays the same. RGB_565 stores no alpha, so
     * transparent areas come out black unless something is drawn over them.
     */
    private Bitmap renderBitmap(boolean saveMem) {
        capturing = true;
        int topHeight = 0;
        if (mShareTop.getVisibility() == View.VISIBLE) {
            topHeight = UIUtils.dp2px(getContext(), 40);
        }

        int measurew = mShareContainer.getMeasuredWidth() - mShareContainer.getPaddingLeft() - mShareContainer.getPaddingRight();
        int measureh = mShareContainer.getMeasuredHeight() + topHeight - mShareContainer.getPaddingTop() - mShareContainer.getPaddingBottom();
        LogUtils.debug("ShareCardView", "measurew=" + measurew + ", measureh=" + measureh);

        if (measurew <= 0 || measureh <= 0) {
            return null;
        }

        Bitmap b;

        // 节省内存时，先缩小设定尺寸再绘制
        if (saveMem) {
            b = Bitmap.createBitmap((int)(measurew*0.6666667f), (int)(measureh*0.6666667f), Bitmap.Config.RGB_565);
        } else {
            b = Bitmap.createBitmap(measurew, measureh, Bitmap.Config.RGB_565);
        }
        Canvas c = new Canvas(b);

        int topScroll = mShareContainer.getPaddingTop();
        int leftScroll = mShareContainer.getPaddingLeft();
        if (saveMem) {
            c.save();
            c.scale(0.6666667f, 0.6666667f);
        }

        c.save();
        // Shifts by the padding so the padded content starts at the bitmap's origin.
        c.translate(-leftScroll, -topScroll);
        int count = mShareContainer.getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = mShareContainer.getChildAt(i);
            if (child != null && child.getVisibility() == View.VISIBLE) {
                c.save();
                // The top strip is not drawn with its own draw(); a 90dp band in backgroundColor
                // is painted, and the icon is placed at its intrinsic size 33dp down and centred
                // horizontally.
                if (child instanceof ShareCardTopView) {
                    c.translate(child.getLeft(), child.getTop());
                    ShareCardTopView topView = (ShareCardTopView) child;
                    Rect rect = new Rect();
                    rect.left = 0;
                    rect.top = 0;
                    rect.right = topView.getWidth();
                    rect.bottom = UIUtils.dp2px(topView.getContext(), 90);

                    Paint p = new Paint();
                    p.setStyle(Paint.Style.FILL);
                    p.setAntiAlias(true);
                    p.setColor(topView.backgroundColor);
                    c.drawRect(rect, p);

                    if (topView.iconResId > 0) {
                        Drawable icon = topView.getResources().getDrawable(topView.iconResId);
                        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                        int top = UIUtils.dp2px(topView.getContext(), 33);
                        int left = (topView.getWidth() - icon.getIntrinsicWidth()) / 2;
                        c.save();
                        c.translate(left, top);
                        icon.draw(c);
                        c.restore();
                    }
                } else if (child instanceof ShareCardBottomView) {
                    // The bottom view renders through its own drawCard, moved down by the same
                    // topHeight as other children.
                    c.translate(child.getLeft(), child.getTop() + topHeight);
                    ((ShareCardBottomView) child).drawCard(c);
                } else {
                    int top = topHeight;
                    c.translate(child.getLeft(), child.getTop() + top);
                    child.draw(c);
                }
                c.restore();
            }
        }

        // Pops the padding shift; the saveMem scale is still in effect for the web overlay below.
        c.restore();

        try {
            // Only the first WebScreenShotInterface child is drawn again on top, at its reported
            // parent offset, with the same topHeight and padding shift as the loop.
            WebScreenShotInterface web = findWebChild();
            if (web != null) {
                c.save();
                c.translate(-leftScroll, web.getParentTop() + topHeight - topScroll);
                web.drawOnCanvas(c);
                c.restore();
            }
        } catch (InterruptedException e) {
        }

        if (saveMem) {
            // Matches the save made for the saveMem scale, so the save and restore calls stay
            // balanced.
            c.restore();
        }
        return b;
    }

    /**
     * Reads the measured height, so it is only current after a measure pass such as the one in
     * updateMargins.
     */
    public int getContentHeight() {
        return mShareContainer.getMeasuredHeight();
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only vertical changes are forwarded to the web child; a horizontal-only scroll does
        // nothing here.
        if (t != oldt) {
            WebScreenShotInterface web = findWebChild();
            if (web != null) {
                web.onWebScrolled(t, oldt);
            }
        }
    }

    /**
     * Searches direct children of the container only and returns the first match, or null.
     */
    public final WebScreenShotInterface findWebChild() {
        int count = mShareContainer.getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = mShareContainer.getChildAt(i);
            if (child instanceof WebScreenShotInterface) {
                return (WebScreenShotInterface) child;
            }
        }
        return null;
    }

    public final boolean isCaptureReady() {
        WebScreenShotInterface web = findWebChild();
        // True only when a ready web child exists and there is no cached bitmap or the cache is
        // dirty.
        return web != null && web.isContentReady() && (contentDirty || cachedBitmap == null);
    }

    public interface TouchInterceptor {
        void onTouch(MotionEvent touch);
    }
}
