/*
 * Hosts a content page whose header is a web view loading a URL built by the subclass, sized to
 * the page's rendered height, with a native bottom pager below. Each bindData rebuilds the web
 * view, registers an interceptor that answers the request for the content's share path with
 * rawContent as JSON, and passes the frame to setupHeaderView. Page start schedules two
 * measurements and page finish a third; each accepted one resizes a placeholder and the web view
 * and schedules the header resize 480 ms later. Scroll offsets then slide and scroll the web view,
 * and near the end of the range a back-to-top overlay may appear.
 */
package com.talderex.frodo.structure.activity;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.rexxar.resourceinterceptor.ResourceInterceptor;
import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarView;
import com.talderex.frodo.baseproject.util.WebViewHelper;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.structure.helper.AuthorPositionWidget;
import com.talderex.frodo.structure.helper.OptionsMenuWidget;
import com.talderex.frodo.structure.helper.UserFollowStatusWidget;
import com.talderex.frodo.structure.view.BackToTopToolbarOverlayView;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.UIUtils;
import com.talderex.rexxar.utils.Utils;
import com.talderex.rexxar.utils.io.IOUtils;
import com.talderex.rexxar.view.RexxarWebViewCore;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class RexxarHeaderContentStructureActivity<T extends IShareable> extends ContentStructureActivity<T> implements AuthorPositionWidget.AuthorPositionCallback, OptionsMenuWidget.OptionsMenuActionCallback, UserFollowStatusWidget.FollowStatusCallback, RexxarWebViewCore.WebCallbacks {

    public FrodoRexxarView rexxarView;
    private WebViewHelper webViewHelper;
    /**
     * Height given to the web view: contentHeight capped at maxRexxarHeight; onOffsetUpdated lets
     * the view slide by contentHeight minus this.
     */
    private int rexxarHeight;
    /**
     * Last accepted page height in px, the smaller of the two measurements, stored before any
     * margin is added.
     */
    private int contentHeight;
    /**
     * Built in onPageStarted and posted by setEnabled; it reads contentHeight when it runs.
     */
    private Runnable heightUpdateRunnable;
    private boolean refreshing = false;
    /**
     * Sits under the web view in the same frame and carries the full page height, so the frame
     * grows past the capped web view; invisible until updateHeaderHeight.
     */
    private View placeholderView;
    private int maxRexxarHeight;
    /**
     * Non-null from the moment the web view is built until onPageLoadFinished removes it.
     */
    protected DataResourceInterceptor dataInterceptor;

    @Override
    protected void onDataLoaded(T item) {
        bindData(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Example: a 2400 px screen, 72 px status bar and density 3 give 2400 - 72 - 144 = 2184
        // px.
        maxRexxarHeight =
                UIUtils.getScreenHeight(this) - UIUtils.getStatusBarHeight(this) - UIUtils.dip2px(this, 48);

    }

    @Override
    public final void onPageStarted() {
        // 网页加载后分两次重新计算头部高度
        rexxarView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setEnabled(false);
            }
        }, 500);

        rexxarView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setEnabled(true);
            }
        }, 1000);
        // Adds the related-content amounts (52 dp and 40 dp) or a 10 dp margin back onto the raw
        // content height before resizing the header.
        heightUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtils.info("StructureActivity", "rexxar  onGetHeaderHeight: " + contentHeight);
                if (isRelatedContentEnabled()) {
                    updateHeaderHeight(true, contentHeight + UIUtils.dip2px(AppContext.getApplication(), 52) + UIUtils.dip2px(AppContext.getApplication(), 40));
                } else {
                    updateHeaderHeight(true, contentHeight + UIUtils.dip2px(AppContext.getApplication(), 10));
                }
            }
        };

    }

    /**
     * The flag selects which measurements are accepted; an accepted one resizes the placeholder
     * and web view and reschedules the header resize.
     */
    private void setEnabled(boolean immediately) {
        if (isFinishing()) {
            return;
        }
        if (rexxarView == null || rexxarView.mRexxarWebview == null) {
            return;
        }
        // WebView.getContentHeight is in CSS pixels, so it is converted with dip2px before being
        // compared with the view's own reported height.
        int height = UIUtils.dip2px(this, rexxarView.mRexxarWebview.getWebView().getContentHeight());
        int fancyHeight = rexxarView.getWebContentHeight();

        height = Math.min(height, fancyHeight);
        // Heights below 10 dp are ignored, leaving earlier sizes in place.
        if (height < UIUtils.dip2px(this, 10)) {
            return;
        }

        // At density 3, 425 dp is 1275 px: with the flag set, 1200 px returns here; with it clear,
        // exactly 1275 px returns.
        if (immediately && height != UIUtils.dip2px(this, 425)) {
            return;
        } else if (height == UIUtils.dip2px(this, 425) && !immediately) {
            return;
        }

        // Saved before the 10 dp margin, so the header runnable and the scroll math both see the
        // raw height.
        contentHeight = height;

        if (!isRelatedContentEnabled()) {
            height += UIUtils.dip2px(AppContext.getApplication(), 10);
        }

        // The placeholder gets the height including any margin, which sets the frame's height even
        // when the web view is capped.
        ViewGroup.LayoutParams lp = placeholderView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height);
        } else {
            lp.height = height;
        }
        placeholderView.setBackgroundColor(getResources().getColor(R.color.background));
        placeholderView.setLayoutParams(lp);

        // Example: content 3000 px and cap 2184 px give a 2184 px web view that may slide by 816
        // px.
        rexxarHeight = Math.min(maxRexxarHeight, contentHeight);
        lp = rexxarView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    rexxarHeight);
        } else {
            lp.height = rexxarHeight;
        }
        rexxarView.setLayoutParams(lp);

        // Removing first means repeated measurements lead to one header resize, 480 ms after the
        // last.
        rexxarView.removeCallbacks(heightUpdateRunnable);
        rexxarView.postDelayed(heightUpdateRunnable, 480);
    }

    @Override
    protected final int getEmptyViewResId() {
        return R.drawable.ic_new_empty_view_article;
    }

    @Override
    public final void onPageLoadFinished() {
        // A final measurement after load; if it differs from contentHeight it goes through
        // setEnabled(false), which still rejects exactly 425 dp.
        int viewHeight = UIUtils.dip2px(this, rexxarView.mRexxarWebview.getWebView().getContentHeight());
        int reportedHeight = rexxarView.getWebContentHeight();
        int min = Math.min(viewHeight, reportedHeight);
        if (min != contentHeight) {
            setEnabled(false);
        }

        // After the page has loaded, the interceptor is unregistered, so later requests are no
        // longer answered from rawContent.
        if (dataInterceptor != null) {
            if (rexxarView.resourceInterceptors != null) {
                rexxarView.resourceInterceptors.remove(dataInterceptor);
            }
            dataInterceptor = null;
        }
    }

    protected FrodoRexxarView createRexxarView() {
        return new FrodoRexxarView(this);
    }

    protected void onFullScreenEntered() {
        // The placeholder is added first and the web view later, so the web view is drawn over it;
        // the placeholder starts at 15 dp and fully transparent.
        String url = buildUrl(uri);

        FrameLayout frameLayout = new FrameLayout(this);
        placeholderView = new View(this);
        placeholderView.setBackgroundResource(R.drawable.background);
        placeholderView.setAlpha(0.0f);
        frameLayout.addView(
                placeholderView,
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        UIUtils.dip2px(this, 15)));

        rexxarView = createRexxarView();
        webViewHelper = new WebViewHelper(this, rexxarView);

        // The interceptor is registered before loadUrlWithoutTitle so that requests made by the
        // first load can be answered.
        dataInterceptor = new DataResourceInterceptor();
        if (dataInterceptor != null) {
            if (rexxarView.resourceInterceptors == null) {
                rexxarView.resourceInterceptors = new ArrayList<>();
            }
            if (!rexxarView.resourceInterceptors.contains(dataInterceptor)) {
                rexxarView.resourceInterceptors.add(dataInterceptor);
            }
        }

        rexxarView.loadUrlWithoutTitle(url);
        rexxarView.setRefreshEnabled(false);
        rexxarView.setLayerTypeNone(false);
        rexxarView.setWebviewCallback(this);
        rexxarView.setShouldRecordPosition(true);
        rexxarView.addWidget(new OptionsMenuWidget(this));
        rexxarView.addWidget(new AuthorPositionWidget(this));
        rexxarView.addWidget(new UserFollowStatusWidget(this));
        rexxarView.mRexxarWebview.getWebView().setHorizontalScrollBarEnabled(false);

        rexxarView.setMinimumHeight(UIUtils.dip2px(this, 100));
        try {
            // With recommended content the web view gets a fixed maxRexxarHeight; otherwise, or if
            // adding with params throws, it is added with the frame's default params.
            if (onShowRecommendContent()) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        maxRexxarHeight);
                frameLayout.addView(rexxarView, params);
            } else {
                frameLayout.addView(rexxarView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            frameLayout.addView(rexxarView);
        }

        // The bottom pager is shown before the frame is handed to setupHeaderView.
        mBottomViewPagerLayout.setVisibility(View.VISIBLE);
        setupHeaderView(frameLayout);
    }

    protected boolean onShowRecommendContent() {
        return false;
    }

    protected String onFullScreenExited() {
        return null;
    }

    @Override
    protected final void showOverlayWhenReady() {
        // While mShowBottomLayout is null and the subclass shows no recommended content, this
        // calls itself again every 100 ms on the app bar.
        if (mShowBottomLayout != null || onShowRecommendContent()) {
            // An explicit mShowBottomLayout wins; when it is null and recommended content is on,
            // showOverlay is false and the delayed branch below runs.
            boolean showOverlay = mShowBottomLayout == null ? !onShowRecommendContent() : mShowBottomLayout;
            if (showOverlay) {
                // With the overlay requested, the strip is shown and its tab restored only when
                // initialPosition is above 0; at 0 nothing is done.
                if (initialPosition > 0) {
                    mBottomTabStrip.setVisibility(View.VISIBLE);
                    // Posting runs the restore on a later pass of the main loop, after the
                    // visibility change.
                    mBottomTabStrip.post(new Runnable() {
                        @Override
                        public void run() {
                            restoreTabPosition();
                            bottomSheetBehavior.setState(3);
                        }
                    });
                }
            } else {
                if (mShowBottomLayout != null) {
                    mBottomTabStrip.setVisibility(View.VISIBLE);
                    mBottomTabStrip.post(new Runnable() {
                        @Override
                        public void run() {
                            restoreTabPosition();
                            bottomSheetBehavior.setState(3);
                        }
                    });
                } else {
                    // Reached only when mShowBottomLayout is null and recommended content is on;
                    // the strip appears 100 ms later.
                    mAppBarLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBottomTabStrip.setVisibility(View.VISIBLE);
                            mBottomTabStrip.post(new Runnable() {
                                @Override
                                public void run() {
                                    restoreTabPosition();
                                    bottomSheetBehavior.setState(3);
                                }
                            });
                        }
                    }, 100);
                }
            }
        } else {
            mAppBarLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showOverlayWhenReady();
                }
            }, 100);
        }
    }

    @Override
    public void onAuthorPosition(int position) {

    }

    @Override
    public void onFollowStatusChanged(boolean follow) {
        // Rebuilding the menu makes onCreateOptionsMenu check the follow item again; the passed
        // flag itself is not used.
        invalidateOptionsMenu();
    }

    /**
     * The id of the content's author, once setupAuthor has fetched it.
     */
    private String authorId;

    /**
     * Sets up the author part of the page for the loaded content; subclasses fetch their author
     * with fetchAuthor.
     */
    protected void setupAuthor(IShareable shareable) {
    }

    /**
     * Loads the author's profile, and with it whether the user follows the author.
     */
    protected final void fetchAuthor(String userId) {
        // An empty id sends no request and leaves authorId as it was.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        authorId = userId;
        addRequest(BaseApi.getUserById(userId, new Listener<User>() {
            @Override
            public void onSuccess(User user) {
                // The menu is refreshed only if the activity is still running and a user came
                // back.
                if (!isFinishing() && user != null) {
                    onFollowStatusChanged(user.followed);
                }
            }
        }, null));
    }

    /**
     * Whether the user follows the content's author; subclasses read it from their content.
     */
    protected boolean isAuthorFollowed(IShareable shareable) {
        return false;
    }

    /**
     * Whether the author's bar is in the toolbar (the author scrolled out of view) and the author
     * may be followed from it; subclasses decide.
     */
    protected boolean shouldShowUserToolbar(IShareable shareable) {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The follow item goes after the superclass's items, and only when data and authorId are
        // set, the subclass shows the user bar and the author is not yet followed.
        boolean result = super.onCreateOptionsMenu(menu);
        // While the author's bar shows, an author not yet followed can be followed from the toolbar.
        if (data != null && authorId != null && shouldShowUserToolbar(data) && !isAuthorFollowed(data)) {
            menu.add(Menu.NONE, R.id.follow, Menu.NONE, R.string.follow)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without a known authorId the item falls through to the superclass; otherwise the follow
        // request is sent and the event consumed.
        if (item.getItemId() == R.id.follow && authorId != null) {
            addRequest(BaseApi.followUser(authorId, getActivityUri(), new Listener<User>() {
                @Override
                public void onSuccess(User user) {
                    if (!isFinishing()) {
                        onFollowStatusChanged(true);
                    }
                }
            }, null));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void updateHeaderHeight(boolean animate, int height) {
        super.updateHeaderHeight(animate, height);
        // The placeholder stays transparent until the first header resize, then becomes opaque.
        if (placeholderView != null) {
            placeholderView.setAlpha(1f);
        }
    }


    @Override
    public void onOffsetUpdated(int verticalOffset, int range) {
        super.onOffsetUpdated(verticalOffset, range);

        // Example: content 3000 px and web view 2184 px give a limit of 816; an offset of 500
        // moves the view 500 px, an offset of 1000 only 816, while its inner scroll follows the
        // full offset.
        int max = contentHeight - rexxarHeight;
        max = Math.max(max, 0);
        int translation = Math.min(verticalOffset, max);

        if (rexxarView == null) {
            return;
        }
        rexxarView.setTranslationY(translation);
        rexxarView.mRexxarWebview.getWebView().setScrollY(verticalOffset);
        // Example: range 2000 px, toolbar 168 px, offset 1830 px leaves 2 px, within the 5 px
        // threshold.
        if (range - verticalOffset - mStructureToolBarLayout.getToolbarHeight() <= 5) {
            boolean hasBack = toolbarOverlayView != null && toolbarOverlayView instanceof BackToTopToolbarOverlayView;
            // The overlay is replaced only when the subclass gives text and a back-to-top overlay
            // is not already present.
            if (!TextUtils.isEmpty(onFullScreenExited()) && !hasBack) {
                setToolbarOverlayView(null);
                BackToTopToolbarOverlayView backToTopView = new BackToTopToolbarOverlayView(this);
                backToTopView.bindData(onFullScreenExited(), new BackToTopToolbarOverlayView.BackToTopCallback() {
                    @Override
                    public void onBackToTop() {
                        // Posts bus event 1097 carrying this uri, then after 200 ms expands the
                        // app bar, scrolls the pager to its start and has the pager's scrolling
                        // behavior re-lay it out against the app bar.
                        Bundle bundle = new Bundle();
                        bundle.putString("uri", uri);

                        BusProvider.getInstance().post(new BusProvider.BusEvent(1097, bundle));

                        mAppBarLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mAppBarLayout.setExpanded(true);
                                pagerStatusHelper.scrollToStart();
                                final AppBarLayout.ScrollingViewBehavior behavior =
                                        (AppBarLayout.ScrollingViewBehavior) ((CoordinatorLayout.LayoutParams) mBottomViewPagerLayout.getLayoutParams()).getBehavior();
                                if (null != behavior) {
                                    behavior.onDependentViewChanged(mCoordinatorLayout, mBottomViewPagerLayout, mAppBarLayout);
                                }
                            }
                        }, 200);
                    }
                });
                setToolbarOverlayView(backToTopView);
            }
        }
    }

    private View menuAnchorView;
    @Override
    public final void onMenuAction(int x, int y) {
        if (menuAnchorView == null) {
            if (x == 0) {
                x = UIUtils.px2dip(this, UIUtils.getScreenWidth(this)) - 45;
            }
            if (y == 0) {
                y = 90;
            }
            menuAnchorView = new View(this);
            menuAnchorView.setBackgroundResource(R.color.transparent);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(1, 1);
            rexxarView.addView(menuAnchorView, lp);
            menuAnchorView.setX(UIUtils.dip2px(this, x));
            // The page's scroll is subtracted so the anchor lines up with where the page point
            // currently sits inside the web view.
            menuAnchorView.setY(UIUtils.dip2px(this, y) - rexxarView.mRexxarWebview.getWebView().getScrollY());
        }
        // An existing anchor is reused without moving; it is removed when the menu closes, so the
        // next action places a new one.
        showContentOptionsMenu(menuAnchorView);
    }

    @Override
    public final void onOptionsMenuClosed(Menu menu) {
        if (menuAnchorView != null) {
            rexxarView.removeView(menuAnchorView);
            menuAnchorView = null;
        }
    }

    @Override
    public void onRefreshClick() {
        super.onRefreshClick();
        refreshing = true;
    }

    @Override
    protected void bindData(T data) {
        // A null item is ignored; any other item tears down the previous web view and rebuilds the
        // whole header frame.
        if (data == null) {
            return;
        }
        if (rexxarView != null) {
            rexxarView.destroy();
        }
        // This must come before the lines below, which use the new rexxarView.
        onFullScreenEntered();

        T shareable = data;
        rexxarView.setLayerTypeNone(isDeletable(shareable));

        // 页面处于错误状态时自动触发重试
        if (rexxarView.mEmptyView.isError()) {
            EmptyView emptyView = rexxarView.mEmptyView;
            if (emptyView.isError()) {
                // Clicking the error view starts its retry.
                emptyView.errorView.performClick();
            }
        }

        super.bindData(shareable);
        setupAuthor(shareable);
        refreshing = false;
    }

    @Override
    public void onBackPressed() {
        // When the helper reports that it handled back, the activity stays open.
        if (webViewHelper == null || !webViewHelper.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The helper is dropped and the web view destroyed before the superclass tears down the
        // activity.
        webViewHelper = null;
        if (rexxarView != null) {
            rexxarView.destroy();
        }
        super.onDestroy();
    }

    protected boolean isDeletable(T shareable) {
        return false;
    }

    protected abstract String buildUrl(String url);

    /**
     * Answers a request whose URL path ends with the path of the content's share URI, e.g.
     * /api/item/5 against /item/5, with rawContent as a UTF-8 JSON response; any other request, or
     * any exception such as a missing share URI, returns null.
     */
    public class DataResourceInterceptor implements ResourceInterceptor{

        @TargetApi(21)
        @Override
        public final WebResourceResponse shouldInterceptRequest(String s) {
            try {
                if (!TextUtils.isEmpty(s)) {
                    Uri uri = Uri.parse(s);
                    String requestPath = uri.getPath();
                    Uri sUri = Uri.parse(((IShareable) data).getShareUri());
                    String path = sUri.getPath();
                    if (requestPath != null && path != null) {
                        if (requestPath.endsWith(path)) {
                            WebResourceResponse response = new WebResourceResponse(
                                "application/json",
                                    "utf-8",
                                    IOUtils.toInputStream(rawContent));
                            // The wildcard CORS header is only added when Utils.isLollipopOrLater() is true.
                            if (Utils.isLollipopOrLater()) {
                                Map<String, String> headers = new HashMap<>();
                                headers.put("Access-Control-Allow-Origin", "*");
                                response.setResponseHeaders(headers);
                            }
                            return response;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
