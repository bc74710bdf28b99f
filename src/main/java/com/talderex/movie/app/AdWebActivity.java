/*
 * Shows one web page, named by the launching intent, inside a WebView with back, forward and
 * refresh/stop buttons, and offers to share the page being shown. onCreate configures the WebView
 * and its clients, then loadUrl starts the load. The WebViewClient callbacks keep isLoading, mUrl
 * and the refresh icon in step with the page, while the WebChromeClient feeds in progress and the
 * page title. A finished page or load error calls invalidateOptionsMenu, which rebuilds the share
 * item from mTitle and mUrl. Vertical scroll gestures on the WebView slide the toolbar down by its
 * own height and back again.
 */
package com.talderex.movie.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.BindView;
import butterknife.OnClick;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.talderex.movie.BaseActivity;
import com.talderex.movie.R;
import com.talderex.movie.provider.BaseShareActionProvider;
import com.talderex.movie.util.ImageUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.animation.AnimatorProxy;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AdWebActivity extends BaseActivity {

    private static final String TAG = AdWebActivity.class.getSimpleName();

    @BindView(R.id.wv_webview)
    WebView mWebView;

    private final int PROGRESS_CHANGED = 200;
    private String mTitle;

    @BindView(R.id.nav_back) FrameLayout mNavBack;
    @BindView(R.id.nav_forward) FrameLayout mNavForward;
    @BindView(R.id.nav_refresh) FrameLayout mNavRefresh;
    @BindView(R.id.tool_bar) LinearLayout mToolBar;
    @BindView(android.R.id.empty) TextView mEmpty;
    @BindView(R.id.nav_refresh_button) ImageView mNavRefreshButton;

    private IWXAPI mWxApi;
    private String mUrl;
    private boolean isLoading = false;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws; this
        // one enables the window progress bar that onProgressChanged drives.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.act_ad_webview);
        // Fills the @BindView fields; every use of mWebView, mToolBar, mEmpty and the nav views
        // below depends on this having run first.
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mWxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        mWxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");

        mEmpty.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);

        WebSettings ws = mWebView.getSettings();

        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setAppCacheEnabled(true);
        // Appends a fixed token to the WebView's default user agent instead of replacing it, so
        // pages receive the normal browser string plus this suffix.
        ws.setUserAgentString(ws.getUserAgentString() + "DoubanMovie/2.7.6(72)");
        // Any download the page starts is handed to another app as ACTION_VIEW on its URL; if no
        // app can take it, the exception is printed and the download is dropped.
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                    String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Clearing isLoading makes the next refresh click reload instead of stop. mUrl is
                // set to the URL that actually finished, after redirects or link clicks, and that
                // is the URL the share actions send.
                isLoading = false;
                mUrl = url;
                mNavRefreshButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_navigation_refresh));
                invalidateOptionsMenu();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Returning true stops the WebView from loading the link itself. The custom
                    // scheme goes to whatever app handles it, and subject pages open in
                    // SubjectActivity with the URL as data. If startActivity throws, control falls
                    // through to the default, which lets the WebView load the URL.
                    if (url.startsWith("doubanmovie://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else if (url.startsWith("http://movie.talderex.com/subject/")) {
                        Intent intent = new Intent(AdWebActivity.this, SubjectActivity.class);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Marks a load in progress and swaps the refresh icon to cancel, so refresh()
                // stops the load instead of reloading.
                isLoading = true;
                mNavRefreshButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_navigation_cancel));
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // -2 is WebViewClient.ERROR_HOST_LOOKUP, the code reported when the host cannot be
                // resolved, as with no network; other errors show no toast.
                if (errorCode == -2) {
                    Toast.makeText(AdWebActivity.this, R.string.error_no_network,
                            Toast.LENGTH_LONG).show();
                }
                invalidateOptionsMenu();
                mNavRefreshButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_navigation_refresh));
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (isFinishing()) {
                    return;
                }
                super.onProgressChanged(view, newProgress);
                // WebView reports progress from 0 to 100, while the window progress bar runs from
                // 0 to 10000, so 45 becomes 4500 and 100 fills the bar.
                setSupportProgress(newProgress * 100);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A non-null mTitle is what makes onPrepareOptionsMenu add the share item; the
                // same title is shown on the action bar.
                mTitle = title;
                setTitle(mTitle);
            }
        });

        mGestureListener = new GestureListener();
        // The detector only watches touches to drive the toolbar. Its return value is passed back,
        // so when it reports false the WebView still gets the event and scrolls as usual.
        final GestureDetector gestureDetector = new GestureDetector(mGestureListener);
        mWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        loadUrl();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after each invalidateOptionsMenu, so the menu is cleared and rebuilt from the
        // current mTitle and mUrl. Until a title arrives, no share item is shown.
        menu.clear();
        if (mTitle != null) {
            MenuItem shareItem = menu.add(R.string.share);
            shareItem.setIcon(R.drawable.ic_action_share);
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

            BaseShareActionProvider shareActionProvider = new BaseShareActionProvider(getApplicationContext(), mWxApi);
            shareActionProvider.setHasWechat(true);
            shareActionProvider.setShareDataType("text/plain");
            shareActionProvider.setOnShareLaterListener(new BaseShareActionProvider.OnShareLaterListener() {

                @Override
                public void onShareClick(Intent shareIntent) {
                    // The text is read at click time, so it holds the title, a space, and the URL
                    // of the page on screen at that moment.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, mTitle + " " + mUrl);
                    startActivity(shareIntent);
                }
            });
            shareActionProvider.setOnWechatListener(new BaseShareActionProvider.OnWechatListener() {

                @Override
                public WXMediaMessage onWechatClick() {
                    // Both WeChat targets build the same message: the page link, its title, and
                    // the launcher icon converted to thumbnail bytes. Only the destination the
                    // provider picks differs.
                    WXWebpageObject webpageObject = new WXWebpageObject(mUrl);
                    webpageObject.webpageUrl = mUrl;
                    WXMediaMessage msg = new WXMediaMessage(webpageObject);
                    msg.title = mTitle;
                    msg.mediaObject = webpageObject;
                    msg.thumbData = ImageUtils.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.drawable.icon_launcher), true);
                    return msg;
                }

                @Override
                public WXMediaMessage onMomentsClick() {
                    WXWebpageObject webpageObject = new WXWebpageObject(mUrl);
                    webpageObject.webpageUrl = mUrl;
                    WXMediaMessage msg = new WXMediaMessage(webpageObject);
                    msg.title = mTitle;
                    msg.mediaObject = webpageObject;
                    msg.thumbData = ImageUtils.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.drawable.icon_launcher), true);
                    return msg;
                }
            });
            shareItem.setActionProvider(shareActionProvider);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    private void loadUrl() {
        mWebView.setVisibility(View.VISIBLE);
        // The URL comes only from the "web_url" extra. Without it nothing loads, the WebView is
        // hidden and mUrl stays null.
        mUrl = getIntent().getStringExtra("web_url");
        if (mUrl != null) {
            mWebView.loadUrl(mUrl);
        } else {
            mWebView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key first steps back through the page history, and falls through to
        // the default handling only when there is nothing to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.nav_back)
    void onBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    @OnClick(R.id.nav_forward)
    void onForward() {
        if (mWebView.canGoForward()) {
            mWebView.goForward();
        }
    }

    @OnClick(R.id.nav_refresh)
    void refresh() {
        // One button acts as both stop and reload, chosen by isLoading, which onPageStarted sets
        // and onPageFinished clears.
        if (isLoading) {
            mWebView.stopLoading();
        } else {
            mWebView.reload();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        try {
            // The WebView is destroyed before super.onDestroy; any exception is only printed, so
            // the rest of the activity teardown still runs.
            mWebView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    private GestureListener mGestureListener;
    private float mToolBarY;
    private void hideToolBar() {
        AnimatorProxy wrap = AnimatorProxy.wrap(mToolBar);
        // mToolBarY caches the toolbar's resting y the first time it reads above 0, so later hides
        // and shows animate from the original position, not from a half-moved one. If y is still 0
        // or less, hiding is skipped.
        if (mToolBarY <= 0)
            mToolBarY = wrap.getY();
        if (mToolBarY <= 0)
            return;
        // Moves the toolbar down by its measured height from the cached y. For example, y 1200
        // with height 96 animates to 1296 over 300 ms, after which onAnimationEnd sets it GONE.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mToolBar, "y", mToolBarY + mToolBar.getMeasuredHeight());
        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mToolBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        alpha.setDuration(300);
        alpha.start();
    }

    private void showToolBar() {
        // Visibility is restored first, undoing the GONE set after a hide. Without a cached y
        // there is no position to animate back to.
        mToolBar.setVisibility(View.VISIBLE);

        if (mToolBarY <= 0)
            return;

        ObjectAnimator alpha = ObjectAnimator.ofFloat(mToolBar, "y", mToolBarY);
        alpha.setDuration(300);
        alpha.start();
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // e1 is the down event and e2 the current one, so a negative difference means the
            // finger moved down the screen. For example, e1 at y 300 and e2 at y 420 give -120,
            // which shows the toolbar; moving up, or a difference of 0, hides it. Each scroll
            // callback starts a new 300 ms animation.
            if ((e1.getY() - e2.getY()) < 0) {
                showToolBar();
            } else {
                hideToolBar();
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

}
