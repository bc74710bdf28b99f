/*
 * Hosts a UriWebView inside a fragment, configures it from factory arguments or saved state, loads
 * the start URL, and drives a progress bar and a placeholder background from the view's page
 * callbacks. Options go from newInstance into the argument Bundle, and onCreate copies them into
 * fields. onCreateView builds the web view, onViewCreated binds views and attaches the JavaScript
 * bridge, and onActivityCreated starts the load, so that call order is required. When a page
 * finishes, an asset script is injected, and it reports share data back through the "ogInfo"
 * bridge to a hosting WebActivity. When redirect upload is on, load start, completion and leaving
 * before completion are reported.
 */
package com.talderex.frodo.baseproject.fragment;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.activity.WebActivity;
import com.talderex.frodo.baseproject.location.FrodoLocationManager;
import com.talderex.frodo.baseproject.util.WebViewHelper;
import com.talderex.frodo.baseproject.view.UriWebView;
import com.talderex.frodo.fangorns.model.Location;
import com.talderex.frodo.fangorns.model.UrlObject;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.AssetUtils;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Pattern;

import proguard.annotation.Keep;

public class BaseWebFragment extends BaseFragment implements UriWebView.WebCallbacks {

    protected UriWebView webView;

    /**
     * When true, onActivityCreated turns off the view's URI dispatch, so navigations stay inside
     * this web view.
     */
    protected boolean forceOpenByWebview = false;

    private String loadUrl;
    /**
     * Set in onCreate when the start URL begins with a fixed mobile-page prefix; it decides
     * whether the placeholder background is shown while loading.
     */
    private boolean isMobilePage = false;
    /**
     * When true, the bar is not made visible at view creation or page start; onPageFinished2 still
     * hides it, so it only needs setting before those points.
     */
    public boolean progressHidden = false;

    // 延迟开启自定义schema，页面加载完毕3秒后开启
    private boolean disableCustomSchema;

    /**
     * A full match needs a cinema path with two numeric segments and an optional trailing slash.
     * For example, ".../subject/123/cinema/45/" matches, but the same URL with a query string does
     * not, because matches() tests the whole string.
     */
    public static final Pattern CINEMA_URL_PATTERN = Pattern.compile("(http|https)://(.*)movie.douban.com/subject/(\\d+)/cinema/(\\d+)[/]?");

    @BindView(R.id.progress_bar)
    protected ProgressBar mProgressBar;

    @BindView(R.id.default_bg)
    FrameLayout mDefaultBg;

    /**
     * Set when a page finishes; onDestroy reports "quit" only while this is still false, so
     * leaving before any load completes is logged.
     */
    private boolean pageLoadFinished;
    /**
     * Gates every reportState call and is also handed to the web view as its bypass-account
     * setting before the first load.
     */
    private boolean shouldUploadRedirect;
    // 设置url是否自己加载
    protected boolean urlSelfLoading = true;

    /**
     * Applied to the web view in onViewCreated.
     */
    private boolean nestedScrollEnabled = true;

    /**
     * When non-null, the first load goes through loadUrlWithAuth instead of a plain loadUrl.
     */
    private String accessToken;

    private boolean enableOnReceivedTitle = true;
    /**
     * Runs timeoutRunnable; it is not cleared in onDestroy, so the runnable null-checks webView.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private WebViewHelper webViewHelper;

    //上报用
    private String adId;
    /**
     * Sent with adId as parameters of every state report.
     */
    private String adUnit;

    /**
     * Resulting options: not forced into the web view, no token, no redirect upload, self-loading
     * on, titles on, custom schemes on, nested scrolling on.
     */
    public static BaseWebFragment newInstance(String loadUrl) {
        return createFragment(loadUrl, false, null, false, true, true);
    }

    public static BaseWebFragment newInstance(String loadUrl, boolean forceOpenByWebview) {
        return createFragment(loadUrl, forceOpenByWebview, null, false, true, true);
    }

    /**
     * Unlike the shorter overloads, this one turns self-loading off, so the view is told not to
     * load URLs itself.
     */
    public static BaseWebFragment newInstance(String loadUrl, boolean forceOpenByWebview, boolean shouldUploadRedirect) {
        return createFragment(loadUrl, forceOpenByWebview, null, shouldUploadRedirect, false, true);
    }

    /**
     * Forwards null for the token and true for titles, so the accessToken and
     * enableOnReceivedTitle given here do not reach the fragment.
     */
    private static BaseWebFragment createFragment(String loadUrl, boolean forceOpenByWebview,
                                                  String accessToken, boolean shouldUploadRedirect, boolean urlSelfLoading, boolean enableOnReceivedTitle) {
        return createFragment(loadUrl, forceOpenByWebview, null, shouldUploadRedirect, urlSelfLoading, true, false);
    }

    /**
     * Forwards false for disabling custom schemes, no ad identifiers, and nested scrolling on; the
     * disableCustomSchema argument is not passed on.
     */
    private static BaseWebFragment createFragment(String loadUrl, boolean forceOpenByWebview,
                                                  String accessToken, boolean shouldUploadRedirect, boolean urlSelfLoading, boolean enableOnReceivedTitle,
                                                  boolean disableCustomSchema) {
        return newInstance(loadUrl, forceOpenByWebview, accessToken, shouldUploadRedirect, urlSelfLoading, enableOnReceivedTitle, false, null, null, true);
    }

    /**
     * Writes every option under the same keys that onCreate reads and onSaveInstanceState writes,
     * so a renamed key must change in all three places.
     */
    public static BaseWebFragment newInstance(String loadUrl, boolean forceOpenByWebview,
                                              String accessToken, boolean shouldUploadRedirect, boolean urlSelfLoading, boolean enableOnReceivedTitle,
                                              boolean disableCustomSchema, String adId, String adUnit, boolean nestedScrollEnabled) {
        BaseWebFragment fragment = new BaseWebFragment();
        Bundle args = new Bundle();
        args.putString("com.talderex.frodo.LOAD_URL", loadUrl);
        args.putBoolean("is_force_open_by_webview", forceOpenByWebview);
        args.putString("access_token", accessToken);
        args.putBoolean("should_upload_redirect", shouldUploadRedirect);
        args.putBoolean("disable_custom_schema", disableCustomSchema);
        args.putBoolean("url_self_loading", urlSelfLoading);
        args.putBoolean("enable_onReceived_title", enableOnReceivedTitle);
        args.putString("ad_id", adId);
        args.putString("ad_unit", adUnit);
        args.putBoolean("enable_nest", nestedScrollEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state wins over arguments, so after recreation the last saved values replace the
        // factory options. From arguments, force-open defaults to false and self-loading to true;
        // the rest fall back to false or null.
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (savedInstanceState != null) {
            loadUrl = savedInstanceState.getString("com.talderex.frodo.LOAD_URL");
            forceOpenByWebview = savedInstanceState.getBoolean("is_force_open_by_webview");
            urlSelfLoading = savedInstanceState.getBoolean("url_self_loading");
            accessToken = savedInstanceState.getString("access_token");
            shouldUploadRedirect = savedInstanceState.getBoolean("should_upload_redirect");
            disableCustomSchema = savedInstanceState.getBoolean("disable_custom_schema");
            enableOnReceivedTitle = savedInstanceState.getBoolean("enable_onReceived_title");
            adId = savedInstanceState.getString("ad_id");
            adUnit = savedInstanceState.getString("ad_unit");
            nestedScrollEnabled = savedInstanceState.getBoolean("enable_nest");
        } else if (args != null) {
            loadUrl = args.getString("com.talderex.frodo.LOAD_URL");
            forceOpenByWebview = args.getBoolean("is_force_open_by_webview", false);
            urlSelfLoading = args.getBoolean("url_self_loading", true);
            accessToken = args.getString("access_token");
            shouldUploadRedirect = args.getBoolean("should_upload_redirect");
            disableCustomSchema = args.getBoolean("disable_custom_schema");
            enableOnReceivedTitle = args.getBoolean("enable_onReceived_title");
            adId = args.getString("ad_id");
            adUnit = args.getString("ad_unit");
            nestedScrollEnabled = args.getBoolean("enable_nest");
        }

        // A plain prefix test; a null or empty URL leaves isMobilePage false.
        if (!TextUtils.isEmpty(loadUrl) &&
                loadUrl.startsWith("https://m.talderex.com/page/")) {
            isMobilePage = true;
        }

        // Pairs with the unregister in onDestroy; events arrive in onEventMainThread.
        BusProvider.getBus().register(this);
    }

    /**
     * Switches both the root view and the web view to software rendering. Each call is skipped
     * while its view is absent, so calling this before onCreateView changes nothing.
     */
    public final void setSoftwareLayer() {
        if (getView() != null) {
            getView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (webView!=null) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the current field values. Because timeoutRunnable may have reset
        // disableCustomSchema, the saved value can differ from the original argument.
        outState.putString("com.talderex.frodo.LOAD_URL", loadUrl);
        outState.putBoolean("is_force_open_by_webview", forceOpenByWebview);
        outState.putBoolean("url_self_loading", urlSelfLoading);
        outState.putString("access_token", accessToken);
        outState.putBoolean("should_upload_redirect", shouldUploadRedirect);
        outState.putBoolean("disable_custom_schema", disableCustomSchema);
        outState.putBoolean("enable_onReceived_title", enableOnReceivedTitle);
        outState.putString("ad_id", adId);
        outState.putString("ad_unit", adUnit);
        outState.putBoolean("enable_nest", nestedScrollEnabled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The web view is created in code rather than in the layout, so construction failures can
        // be caught below.
        View fragmentView = inflater.inflate(R.layout.fragment_web, container, false);
        FrameLayout layout = (FrameLayout) fragmentView;
        try {
            webView = new UriWebView(getContext());
            webView.setEnableOnReceivedTitle(enableOnReceivedTitle);
            webView.customSchemaEnabled = !disableCustomSchema;
            // Inserted at index 0 so it sits beneath the progress bar and placeholder in the
            // FrameLayout.
            layout.addView(webView, 0, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
            // On failure a toast is shown and the host activity finishes. webView stays null,
            // which every later null check relies on.
            e.printStackTrace();
            Toaster.showAltTextRes(AppContext.getApplication(), R.string.webview_missing,
                    AppContext.getApplication());
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        return layout;
    }

    @SuppressWarnings({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills mProgressBar and mDefaultBg through the generated binding; they must not be
        // touched before this.
        ButterKnife.bind(this, view);

        if (webView != null) {
            // Exposes the bridge to page scripts as "ogInfo"; the open-graph script injected after
            // each load calls its updateOGObject.
            webView.addJavascriptInterface(new OGJavaScriptInterface(), "ogInfo");
            webView.setNestedScrollingEnabled(nestedScrollEnabled);
            // onBackPressed dereferences this helper, so back handling works only after this
            // point.
            webViewHelper = new WebViewHelper(getActivity(), webView);
            if (isMobilePage) {
                mDefaultBg.setVisibility(View.VISIBLE);
            } else {
                mDefaultBg.setVisibility(View.GONE);
            }
            if (!progressHidden) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Falls back to the start URL when no web view exists, such as after onDestroy or a failed
     * creation.
     */
    public final String getCurrentUrl() {
        if (webView != null) {
            return webView.getUrl();
        }
        return loadUrl;
    }

    /**
     * Needs a live web view; it must not be called after destruction or a failed creation.
     */
    public final void scrollToTop() {
        webView.setScrollY(0);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Enables cookies process-wide before any load, even when the web view is missing.
        CookieManager.getInstance().setAcceptCookie(true);
        if (webView == null) {
            return;
        }
        // Set before loading so that the first request already carries this setting.
        webView.setByPassAccount(shouldUploadRedirect);
        if (accessToken != null) {
            webView.loadUrlWithAuth(loadUrl, accessToken);
        } else {
            webView.loadUrl(loadUrl);
        }

        // Routes onPageStarted2, onProgressChanged2, onPageFinished2 and onPageLeft back to this
        // fragment.
        webView.setWebviewCallback(this);
        if (forceOpenByWebview) {
            // 强制使用WebView打开，不使用Uri分发逻辑
            webView.uriDispatchEnabled = false;
        }
        webView.setUrlSelfLoading(urlSelfLoading);
    }

    /**
     * Null or empty URLs are ignored instead of reaching the web view.
     */
    public final void loadUrlIfNotEmpty(String url) {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView!= null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (webView!= null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Loading a blank page and stopping before destroy halts the current page's work. Nulling
        // webView afterwards makes posted runnables and callbacks that check it do nothing.
        super.onDestroy();
        if (webView != null) {
            webViewHelper = null;
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.destroy();
            webView.removeAllViews();
            webView = null;
        }

        // A start-state report with no completion becomes a "quit" report.
        if (!pageLoadFinished) {
            reportState("quit");
        }

        BusProvider.getBus().unregister(this);
    }

    /**
     * The helper gets the first chance. Returns true only when the web view went back in its
     * history; when the helper handles the press, or there is no history, it returns false.
     */
    public final boolean onBackPressed() {
        if (!webViewHelper.onBackPressed() && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public final void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public final void onProgressChanged2(int newProgress) {
        // Only mobile pages use the placeholder. For example, progress 51 hides it, while 50
        // leaves it visible.
        if (isMobilePage && newProgress > 50) {
            if (mDefaultBg.getVisibility() == View.VISIBLE) {
                mDefaultBg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onPageStarted2() {
        // Each navigation resets the bar and shows it again unless progressHidden is set.
        if (!progressHidden) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        if (isMobilePage) {
            mDefaultBg.setVisibility(View.VISIBLE);
            // The placeholder is hidden after 1500 ms regardless of progress, so a slow page does
            // not stay covered.
            mDefaultBg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDefaultBg.setVisibility(View.GONE);
                }
            }, 1500);
        }
        mProgressBar.setProgress(0);
        mProgressBar.setMax(100);
        // Animates 0 to 97 over 1500 ms so the bar never looks full until onPageFinished2 sets
        // 100.
        ObjectAnimator animator = ObjectAnimator.ofInt(
                mProgressBar, "progress", 97);
        animator.setDuration(1500);
        // Set Interpolator to make progress value change fast at begin.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        // Reported on every page start, including later navigations, but always with the start
        // URL.
        reportState("start");
    }

    @Override
    public final void onPageLeft(String url) {
        LogUtils.debug("BaseWebFragment", "onPageRedirect, url=" + url);
    }

    @Override
    public void onPageFinished2(final String url) {
        LogUtils.debug("BaseWebFragment", "onPageLoadFinished, url=" + url + ", mShouldUploadRedirect="
                + shouldUploadRedirect);

        // Only matching pages get the user's location pushed into window.locating.
        if (CINEMA_URL_PATTERN.matcher(url).matches()) {
            FrodoLocationManager.getInstance().requestLocation(new FrodoLocationManager.UserLocationUpdateCallback() {
                @Override
                public void onLocationUpdated(Location location) {
                    // The coordinates come from the manager's last location, while the id comes
                    // from the callback's location. For example, 39.9 and 116.4 become
                    // "39.9,116.4".
                    if (isAdded() && webView != null && location != null && FrodoLocationManager.getInstance().lastLocation != null) {
                        double lat = FrodoLocationManager.getInstance().lastLocation.getLatitude();
                        double lng = FrodoLocationManager.getInstance().lastLocation.getLongitude();
                        String lastLocationStr = String.valueOf(lat) + "," + String.valueOf(lng);
                        String locatingUrl = "javascript:window.locating('" + lastLocationStr + "', '" + location.id + "')";
                        webView.loadUrl(locatingUrl);
                    }
                }

                @Override
                public void onLocationFailed() {
                    if (isAdded() && webView != null) {
                        // On failure the page still gets a call, with empty coordinates and a
                        // fixed id.
                        String locatingUrl = "javascript:window.locating('', '10828')";
                        webView.loadUrl(locatingUrl);
                    }
                }
            });
        }

        // Set before the report so that onDestroy no longer sends "quit".
        pageLoadFinished = true;
        reportState("complete");

        if (isMobilePage) {
            mDefaultBg.setVisibility(View.GONE);
        }

        mProgressBar.setProgress(100);
        // The 300 ms delay keeps the full bar visible briefly before it hides.
        mProgressBar.postDelayed(new Runnable() {
            public void run() {
                mProgressBar.setVisibility(View.GONE);
            }
        }, 300);

        if (isAdded() && webView != null) {
            // Reads the whole asset in one token, because the \Z delimiter only matches at end of
            // input. The "javascript:" prefix makes loadUrl run it, and the finally block closes
            // the scanner even if next() throws.
            Scanner scanner = new Scanner(AssetUtils.openAsset("js/open_graph.js"));
            final String s;
            try {
                s = "javascript:" + scanner.useDelimiter("\\Z").next();
            } finally {
                scanner.close();
            }
            // Posted to the view's queue; the null check covers onDestroy clearing webView before
            // the runnable runs.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.loadUrl(s);
                    }
                }
            });
        }
        // 3秒后开启自定义schema
        mainHandler.removeCallbacks(timeoutRunnable);
        // Removing first leaves at most one pending run, so a second page finish restarts the 3 s
        // countdown instead of stacking runs.
        mainHandler.postDelayed(timeoutRunnable, 3000);
    }

    /**
     * After it runs, custom schemes stay enabled for later pages, because nothing in this class
     * sets the flag back to true after onCreate.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            disableCustomSchema = false;
            if (webView != null) {
                webView.customSchemaEnabled = !disableCustomSchema;
            }
        }
    };

    /**
     * Sends only when a start URL exists and redirect upload is on. The logged URL is always the
     * start URL, with the state "start", "complete" or "quit" plus the ad identifiers.
     */
    private void reportState(String state) {
        if (!TextUtils.isEmpty(loadUrl) && shouldUploadRedirect) {

            HttpRequest<Void> request = BaseApi.logUrl(loadUrl).param("state", state).param("ad_id", adId).param("ad_unit", adUnit).build();
            FrodoApi.getInstance().submit(request);
        }
    }

    /**
     * Event type 1027 makes the web view run setupWebView again, but only when a start URL exists;
     * all other events are ignored.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event == null) {
            return;
        }

        if (event.type == 1027
                && !TextUtils.isEmpty(loadUrl)) {
            if (webView != null) {
                webView.setupWebView();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The web view's file chooser gets the result first, and only unhandled results fall
        // through.
        if (webView == null || !webView.handleFileChooserResult(requestCode, resultCode, data)) {
            // For request 104 with RESULT_OK, the returned location is serialized by Gson and
            // passed as a JavaScript object literal to window.set_selected_city.
            if (resultCode == Activity.RESULT_OK && requestCode == 104) {
                Location location = data.getParcelableExtra("location");
                String locationJson = new Gson().toJson(location);
                String locationStr = "javascript:window.set_selected_city(" + locationJson + ")";
                webView.loadUrl(locationStr);
            }
        }
    }



    /**
     * Kept through code shrinking because only page scripts call it, by method name.
     */
    @Keep
    public class OGJavaScriptInterface {
        @JavascriptInterface
        public void updateOGObject(String object) {
            // Bridge methods run on a WebView background thread, which is why work touching the
            // view is posted.
            if (BaseProjectModuleApplication.debugMode)
                Log.d("BaseWebFragment", object);
            Map<String, String> objectMap = new HashMap<>();
            // Malformed JSON leaves the map empty, so every field is null and the page is treated
            // as shareable.
            try {
                objectMap = new Gson().fromJson(object, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

            // Only the exact value "0" disables sharing; "1", "false" or a missing key all give
            // true.
            final boolean shareable = !TextUtils.equals(objectMap.get("og:sharable"), "0");
            // share url
            final String url = objectMap.get("og:url");
            final String title = objectMap.get("og:title");
            final String description = objectMap.get("og:description");
            final String image = objectMap.get("og:image");
            final String type = objectMap.get("og:type");
            final String siteName = objectMap.get("og:site_name");
            final String locale = objectMap.get("og:locale");
            final String miniProgramName = objectMap.get("og:mini_program_name");
            final String miniProgramPage = objectMap.get("og:mini_program_page");
            final String screenshotUrl = objectMap.get("og:screenshot_url");
            final String screenshotType = objectMap.get("og:screenshot_type");

            // 如果url为空，或者URL.isUrl不通过，转换为WebView的原始url
            if (TextUtils.isEmpty(url) || !Patterns.WEB_URL.matcher(url).matches()) {
                webView.post(new Runnable() {
                    public void run() {
                        UrlObject urlObject = new UrlObject(getOuterFragment().getCurrentUrl(), title,
                                description, image, type, siteName, locale, true, miniProgramName, miniProgramPage, screenshotUrl, screenshotType);
                        openShare(shareable, urlObject);
                    }
                });
                return;
            }

            // Valid URLs are passed straight on; openShare does its own posting.
            UrlObject urlObject = new UrlObject(url, title, description, image, type, siteName, locale, true, miniProgramName, miniProgramPage, screenshotUrl, screenshotType);
            openShare(shareable, urlObject);
        }

        /**
         * Gives the posted runnable a way to reach the enclosing fragment.
         */
        BaseWebFragment getOuterFragment() {
            return BaseWebFragment.this;
        }

        private void openShare(final boolean shareable, final UrlObject urlObject) {
            // Only a WebActivity host receives share data; other hosts get nothing.
            if (getActivity() instanceof WebActivity) {
                webView.post(new Runnable() {
                    public void run() {
                        // The fragment may have been destroyed between posting and running.
                        if (webView == null) {
                            return;
                        }
                        // Empty fields are filled from the web view's own title and URL before the
                        // activity is updated.
                        if (TextUtils.isEmpty(urlObject.getTitle())) {
                            urlObject.setTitle(webView.getTitle());
                        }

                        if (TextUtils.isEmpty(urlObject.getShareUrl())) {
                            urlObject.setUrl(webView.getUrl());
                        }
                        ((WebActivity) getActivity()).updateUrlObject(shareable, urlObject);
                    }
                });
            }
        }
    }
}
