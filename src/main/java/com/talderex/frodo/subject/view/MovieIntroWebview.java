/*
 * Web view that sizes its own layout height to its page content. Page start and finish callbacks
 * track whether a page is loaded. Once it is, both the finish callback and any later change in
 * content height seen while drawing call enableThirdPartyCookies, which debounces a resize task on
 * the main thread. That task measures the view unconstrained and writes the measured height into
 * its layout params. loadContent can set a starting height in dp before loading.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talderex.frodo.baseproject.view.UriWebView;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.UIUtils;

import java.lang.ref.WeakReference;

public class MovieIntroWebview extends UriWebView{
    private WeakReference<ResizeWebViewListener> resizeListenerRef;
    private Runnable resizeRunnable;
    /**
     * Set false on page start and true on finish; onDraw only checks the height while it is true.
     */
    private boolean pageLoaded = false;
    Handler handler2;
    WebCallbacks webCallbacks;
    /**
     * Last content height seen by onDraw; it starts at 0, so the first draw of a loaded page with
     * any content triggers a resize.
     */
    int contentHeight;

    public interface ResizeWebViewListener {
    }

    public MovieIntroWebview(Context context) {
        super(context);
        // Handler on the main looper, so the resize task always runs on the UI thread.
        handler2 = new Handler(Looper.getMainLooper());
        initWebView();
    }

    public MovieIntroWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler2 = new Handler(Looper.getMainLooper());
        initWebView();
    }

    private void initWebView() {

        webCallbacks =  new WebCallbacks() {

            @Override
            public final void onProgressChanged2(int newProgress) {

            }

            @Override
            public final void onPageLeft(String url) {

            }

            @Override
            public final void onPageStarted2() {
                pageLoaded = false;
            }

            @Override
            public final void onPageFinished2(String url) {
                pageLoaded = true;
                enableThirdPartyCookies();
            }
        };

        setWebviewCallback(webCallbacks);
    }

    public void setResizeWebViewListener(ResizeWebViewListener listener) {
        // A null listener is ignored, leaving any earlier one in place.
        if (listener != null) {
            resizeListenerRef = new WeakReference<>(listener);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageLoaded) {
            // Drawing happens often, so only a real change in height schedules a resize.
            int newContentHeight = getContentHeight();
            if (newContentHeight != this.contentHeight) {
                this.contentHeight = newContentHeight;
                enableThirdPartyCookies();
            }
        }
    }

    public final void loadContent(int height, String externalUrl) {
        if (height > 0) {
            // The height is in dp and is converted to pixels with the application context; 0 or
            // below keeps the current height.
            setWebViewHeight(UIUtils.dpToPx(AppContext.getApplication(), height));
        }
        loadUrl(externalUrl);
    }

    private void enableThirdPartyCookies() {
        // The task is created once and reused, so removeCallbacks can find a pending copy.
        if (null == resizeRunnable) {
            resizeRunnable = new Runnable() {
                @Override
                public void run() {
                    // Both specs being 0 means UNSPECIFIED, so the view measures to its full
                    // content height.
                    measure(0, 0);
                    int height = getMeasuredHeight();
                    setWebViewHeight(height);

                    if (resizeListenerRef != null && resizeListenerRef.get() != null) {
                        ResizeWebViewListener listener = resizeListenerRef.get();
                    }
                }
            };
        }
        handler2.removeCallbacks(resizeRunnable);
        // Cancelling the pending task first means a burst of calls leads to a single resize 300
        // milliseconds after the last one.
        handler2.postDelayed(resizeRunnable, 300);
    }

    private void setWebViewHeight(final int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // With no layout params yet, new RelativeLayout params are created.
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            lp.height = height;
        }
        setLayoutParams(lp);
        invalidate();
    }
}
