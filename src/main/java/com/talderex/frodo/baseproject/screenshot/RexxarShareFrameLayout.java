/*
 * Hosts a web page in a fixed-width view, sizes itself to the page's reported content height and
 * draws the result for a screenshot. The constructor gives the web view a 100dp starting height,
 * lays a loading animation over it and creates a DefaultWebScreenImpl that does the actual
 * drawing. initRexxarShare must run next: it records the width, loads the URL and calls
 * resizeToContent with the caller's height. Each later updateWebHeight call converts the page
 * height to pixels, resizes again and scrolls to the top. Each resize re-measures the view and
 * tells the listener whether the content was cut at the 6000dp cap.
 */
package com.talderex.frodo.baseproject.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarView;
import com.talderex.frodo.structure.helper.AuthorPositionWidget;
import com.talderex.frodo.structure.helper.UserFollowStatusWidget;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.UIUtils;
import com.talderex.rexxar.view.RexxarWebViewCore;

import java.lang.ref.WeakReference;

public class RexxarShareFrameLayout extends FrodoRexxarView implements WebScreenShotInterface,
        AuthorPositionWidget.AuthorPositionCallback,
        UserFollowStatusWidget.FollowStatusCallback, RexxarWebViewCore.WebCallbacks{

    /**
     * All WebScreenShotInterface calls at the end of the class are passed straight to this object;
     * it also receives the footer when one is added.
     */
    private DefaultWebScreenImpl screenShotImpl;

    private View footerView;

    private int viewWidth;

    /**
     * Stays false until the first updateWebHeight call, so the loading view is hidden only once
     * the page has reported a height, not on the caller's initial height.
     */
    private boolean webHeightSet = false;

    private int contentHeight;
    /**
     * Set in initRexxarShare to 6000dp in pixels; for example, at density 3 it is 18000 px.
     * Content taller than this gets the footer, is capped in the bitmap height and is reported as
     * oversized.
     */
    private int maxContentHeight;
    /**
     * Held weakly so this view does not keep the listener alive; when the referent is cleared,
     * resizeToContent simply skips the callback.
     */
    private WeakReference<OnContentHeightSizedListener> heightListener;

    View loadingView;
    LottieAnimationView loadingAnimation;

    public RexxarShareFrameLayout(Context context) {
        super(context);

        // A 100dp placeholder height, so the web view has some size before the page reports its
        // real height.
        int defaultHeight = UIUtils.dip2px(context, 100.0F);
        ViewGroup.LayoutParams lp = mRexxarWebview.getLayoutParams();
        if (lp != null) {
            lp.height = defaultHeight;
            mRexxarWebview.requestLayout();
        }
        setBackgroundColor(Color.WHITE);

        loadingView = LayoutInflater.from(context).inflate(R.layout.rexxar_screenshot_loading, null);
        loadingAnimation = loadingView.findViewById(R.id.lottie);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(loadingView, params);

        // Created last, so it receives the web view after the loading overlay has been added.
        screenShotImpl = new DefaultWebScreenImpl(this, mRexxarWebview, mRexxarWebview.getWebView());
    }

    /**
     * Sets this layout's own height and makes the web view fill it. Nothing changes while the
     * corresponding layout params are still null.
     */
    private void setContainerHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = height;
            requestLayout();
        }

        lp = mRexxarWebview.getLayoutParams();
        if (lp != null) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mRexxarWebview.requestLayout();
        }
    }

    public void setOnContentHeightSizedListener(OnContentHeightSizedListener listener) {
        // A null listener is ignored, so an earlier listener stays registered.
        if (listener != null) {
            heightListener = new WeakReference<>(listener);
        }
    }

    public final void initRexxarShare(int width, int height, String url) {
        this.viewWidth = width;
        // The cap depends on screen density, so it is computed here from the context rather than
        // stored as a constant.
        this.maxContentHeight = UIUtils.dip2px(getContext(), 6000.0F);

        loadUrlWithoutTitle(url);
        setRefreshEnabled(false);
        setLayerTypeNone(false);
        setWebviewCallback(this);
        setShouldRecordPosition(false);
        addWidget(new AuthorPositionWidget(this));
        addWidget(new UserFollowStatusWidget(this));
        addWidget(new RexxarShareWidget(this));

        mRexxarWebview.getWebView().setHorizontalScrollBarEnabled(false);
        mRexxarWebview.getWebView().setVerticalScrollBarEnabled(false);

        loadingAnimation.playAnimation();

        // The caller's height is used until the page reports its own. Because webHeightSet is
        // still false, the loading animation keeps playing after this first resize.
        resizeToContent(height);
    }


    /**
     * Inflates the footer, pins it to the bottom and hands it to screenShotImpl. resizeToContent
     * only calls this while footerView is null, so at most one footer is added.
     */
    private void initWebChromeClient() {
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.view_review_screen_footer, this, false);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) footerView.getLayoutParams();
        params.gravity = Gravity.BOTTOM;
        addView(footerView);

        screenShotImpl.footerView = footerView;
    }

    @Override
    public final void onPageLoadFinished() {
        if (mRexxarWebview != null && mRexxarWebview.getWebView() != null) {
            LogUtils.debug("RexxarScreenShare", "onPageLoadFinished, review content height="
                    + contentHeight + ", webcontentheight=" + mRexxarWebview.getWebView().getContentHeight());
        }
    }

    @Override
    public final void onPageStarted() {
        // do nothing
    }

    public final void onHeightChanged(int bottom) {
        // do nothing
    }

    @Override
    public final void onAuthorPosition(int top) {
        // do nothing
    }

    @Override
    public final void onFollowStatusChanged(boolean followed) {
        // do nothing
    }

    public final void updateWebHeight(int webHeight) {
        // The page height is scaled by screen density; for example, 1500 at density 2.75 becomes
        // 4125 px.
        int newWebHeight = Math.round(UIUtils.getDensity(getContext()) * webHeight);
        webHeightSet = true;

        LogUtils.debug("RexxarScreenShare", "updateWebHeight, value=" + newWebHeight + ", scrolly="
                + mRexxarWebview.getWebView().getScrollY());

        resizeToContent(newWebHeight);

        // very important！！将webview滑动到顶部
        mRexxarWebview.getWebView().scrollTo(0, 0);
        // After the scroll, this moves the web view so that its top edge sits at 0 inside the
        // layout; a top of 40 is shifted by -40.
        int curtop = mRexxarWebview.getTop();
        mRexxarWebview.offsetTopAndBottom(-curtop);
    }

    // stops the loading animation and hides the loading view
    public void initLongClickListener() {
        loadingAnimation.cancelAnimation();
        loadingAnimation.clearAnimation();
        loadingView.setVisibility(GONE);
    }

    /**
     * A positive webHeight replaces contentHeight; zero or negative values keep the previous
     * contentHeight.
     */
    private void resizeToContent(int webHeight) {
        if (webHeight > 0) {
            this.contentHeight = webHeight;

            setBackground(null);
            if (webHeightSet) {
                initLongClickListener();

            }
        }

        // Adds the footer the first time the content exceeds the cap; later oversized resizes find
        // footerView set and skip this.
        if (this.contentHeight > maxContentHeight && footerView == null) {
            initWebChromeClient();
        }

        int containHeight = UIUtils.getScreenHeight(getContext());
        // Runs only when the content is taller than the web view's current height. The container
        // height set here is a full screen for long pages and the content height otherwise;
        // params.height is overwritten a few lines below.
        if (this.contentHeight > mRexxarWebview.getHeight()) {
            // 容纳整个webview
            if (this.contentHeight > containHeight) {
                // 长图，webview内部滚动
                setContainerHeight(containHeight);
            } else {
                setContainerHeight(this.contentHeight);
            }
        }

        // Zero means no height is known yet, so one screen height is used. Otherwise the height is
        // capped; for example, 25000 with an 18000 cap gives 18000.
        int bitmapHeight = webHeight == 0 ? containHeight : Math.min(webHeight, maxContentHeight);

        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(viewWidth, bitmapHeight);
        } else {
            params.height = bitmapHeight;
        }

        setLayoutParams(params);

        int screenWidth = viewWidth;
        int widthSpec = MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(bitmapHeight, MeasureSpec.EXACTLY);
        // The view is measured and laid out directly with EXACTLY specs at viewWidth by
        // bitmapHeight, so it has a size without waiting for a layout pass.
        measure(widthSpec, heightSpec);
        layout(0, 0, viewWidth, getMeasuredHeight());

        // The listener receives true when contentHeight is over the cap, meaning the bitmap holds
        // only the top part, and false otherwise; this call happens on every resize.
        if (contentHeight > maxContentHeight) {
            if (heightListener != null && heightListener.get() != null) {
                heightListener.get().onContentHeightSized(true);
            }
        } else {
            if (heightListener != null && heightListener.get() != null) {
                heightListener.get().onContentHeightSized(false);
            }
        }
    }

    @Override
    public final void onWebScrolled(int webScrollY, int screenHeight) {
        screenShotImpl.onWebScrolled(webScrollY, screenHeight);
    }

    @Override
    public final void drawOnCanvas(Canvas canvas) throws InterruptedException {
        screenShotImpl.drawOnCanvas(canvas);
    }

    @Override
    public Bitmap getPlaceHolderBitmap() {
        return screenShotImpl.getPlaceHolderBitmap();
    }

    @Override
    public int getParentTop() {
        return screenShotImpl.getParentTop();
    }

    @Override
    public int getWebTop() {
        return screenShotImpl.getWebTop();
    }

    @Override
    public final boolean isContentReady() {
        return screenShotImpl.isContentReady();
    }
}
