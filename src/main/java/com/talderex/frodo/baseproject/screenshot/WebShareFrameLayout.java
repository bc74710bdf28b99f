/*
 * Hosts a web page for a share card, showing a loading animation until the page finishes and then
 * sizing itself to the page's content height. The web view is created on the first
 * setWebViewHeight call and added under the other children. A footer is added once the content
 * grows past maxHeight. After sizing, the layout measures and lays itself out directly and tells a
 * weakly held listener whether the content was cut off. Screenshot calls from
 * WebScreenShotInterface are passed to DefaultWebScreenImpl, which is built around the same web
 * view.
 */
package com.talderex.frodo.baseproject.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.UriWebView;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.UIUtils;

import java.lang.ref.WeakReference;

public class WebShareFrameLayout extends FrameLayout implements WebScreenShotInterface, UriWebView.WebCallbacks {

    @BindView(R.id.lottie)
    public LottieAnimationView progress;

    private View footerView;

    public UriWebView webView;

    private int contentHeight;

    /**
     * Used as the exact measured width in setContentHeight and must be set before it runs; 0 gives
     * the layout a zero width.
     */
    public int width;

    /**
     * Cap on this layout's height; content taller than this gets the footer and a true report to
     * the listener.
     */
    public int maxHeight;

    private WeakReference<OnContentHeightSizedListener> listener;

    private DefaultWebScreenImpl screenImpl;

    public WebShareFrameLayout(Context context) {
        super(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contentView = layoutInflater.inflate(R.layout.layout_web_share_screen, this, true);
        ButterKnife.bind(this, contentView);
        setBackgroundColor(Color.WHITE);
        // Because webView is still null here, this call creates the web view at 100dp, so
        // screenImpl below must be built after it.
        setWebViewHeight(UIUtils.dp2px(getContext(), 100));
        webView.setVisibility(View.GONE);

        screenImpl = new DefaultWebScreenImpl(this, webView, webView);

        progress.playAnimation();
    }



    public void setOnContentHeightSizedListener(OnContentHeightSizedListener callback) {
        if (callback != null) {
            this.listener = new WeakReference<>(callback);
        }
    }

    private void initWebView(){
        // CookieManager is a process-wide singleton, so this turns on cookie acceptance for every
        // WebView in the app.
        CookieManager mCookieManager = CookieManager.getInstance();
        mCookieManager.setAcceptCookie(true);

        webView = new UriWebView(getContext());
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setByPassAccount(true);
        webView.setWebviewCallback(this);
        webView.uriDispatchEnabled = false;
    }

    private void setWebViewHeight(int height) {
        if (webView == null) {
            initWebView();
            FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            // Index 0 puts the web view beneath the progress animation and any footer added later.
            this.addView(webView, 0, layoutParams);
        } else {
            FrameLayout.LayoutParams layoutParams = (LayoutParams) webView.getLayoutParams();
            layoutParams.height = height;
            webView.requestLayout();
        }


    }

    private void addFooter() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // The layout is inflated against this parent without attaching it, so its params are
        // FrameLayout.LayoutParams and the gravity can be set before it is added.
        footerView = layoutInflater.inflate(R.layout.view_review_screen_footer, this, false);
        LayoutParams layoutParams = (LayoutParams) footerView.getLayoutParams();
        layoutParams.gravity = Gravity.BOTTOM;
        this.addView(footerView);
    }

    /**
     * Page-leave, page-start and progress events cause no change here; only the finished event
     * does.
     */
    @Override
    public final void onPageLeft(String url) {

    }

    @Override
    public final void onPageStarted2() {

    }

    @Override
    public final void onPageFinished2(String url) {
        // The handler is created on the calling thread's looper and waits 300 ms before revealing
        // the page. getContentHeight is in CSS pixels, so it is multiplied by density; 1200 at
        // density 3 gives 3600.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    progress.setVisibility(View.GONE);
                    progress.cancelAnimation();
                    progress.clearAnimation();
                    webView.setVisibility(View.VISIBLE);
                    LogUtils.debug("WebShare", "content height=" + webView.getContentHeight());
                    setContentHeight((int) (webView.getContentHeight() * UIUtils.getDensity(getContext())));
                }
            }
        }, 300);
    }

    @Override
    public final void onProgressChanged2(int newProgress) {

    }

    /**
     * 设置内容高度
     * @param height 给定的高度
     */
    public void setContentHeight(int height) {
        // Zero or negative input keeps the previous contentHeight and the background.
        if (height > 0) {
            this.contentHeight = height;
            this.setBackground(null);
        }

        // The footerView null check means the footer is added at most once.
        if (contentHeight > maxHeight && footerView == null) {
            addFooter();
        }

        int screenHeight = UIUtils.getScreenHeight(getContext());
        // The web view only grows, up to the screen height. With screen 2000, content 3600 and a
        // current height of 300, it becomes 2000.
        if (contentHeight > webView.getHeight()) {
            if (contentHeight > screenHeight) {
                setWebViewHeight(screenHeight);
            } else {
                setWebViewHeight(contentHeight);
            }
        }

        // This layout's own height is the given height capped at maxHeight, or the screen height
        // when 0 is passed. With maxHeight 2400 and 3600, the result is 2400.
        if (height != 0) {
            height = Math.min(height, maxHeight);
        } else {
            height = screenHeight;
        }

        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(width, height);
        } else {
            layoutParams.height = height;
        }
        this.setLayoutParams(layoutParams);

        // This view measures and lays itself out at 0,0 right away instead of waiting for the
        // parent's layout pass.
        this.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        this.layout(0, 0, this.width, this.getMeasuredHeight());
        // The listener gets true when the content is taller than maxHeight, and false otherwise;
        // it is skipped if none is set or it has been collected.
        if (contentHeight > maxHeight) {
            if (listener != null && listener.get() != null) {
                listener.get().onContentHeightSized(true);
            }
        } else if (listener != null && listener.get() != null){
            listener.get().onContentHeightSized(false);
        }
    }

    /**
     * All WebScreenShotInterface methods below are passed on to screenImpl without change.
     */
    @Override
    public final void onWebScrolled(int webTop, int oldTop) {
        screenImpl.onWebScrolled(webTop, oldTop);
    }

    @Override
    public final void drawOnCanvas(Canvas c) throws InterruptedException {
        screenImpl.drawOnCanvas(c);

    }

    @Override
    public Bitmap getPlaceHolderBitmap() {
        return screenImpl.getPlaceHolderBitmap();
    }

    @Override
    public int getWebTop() {
        return screenImpl.getWebTop();
    }

    @Override
    public int getParentTop() {
        return screenImpl.getParentTop();
    }

    @Override
    public final boolean isContentReady() {
        return screenImpl.isContentReady();
    }

}
