/*
 * Opens a URL in an in-app web page. The static entry points check the URL, put it and its flags
 * into Intent extras, start this activity and, on some paths, record where the open came from.
 * onCreate reads those extras back, strips the start_logging_* query parameters, applies
 * _disable_actions, builds the UrlObject used for sharing, and puts either a VideoWebFragment or a
 * BaseWebFragment into content_container. The fragment later sends page data back through
 * updateUrlObject and setTitle, and both refresh the options menu. Back presses, activity results
 * and orientation changes reach the fragment before the activity's own handling.
 */
package com.talderex.frodo.baseproject.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.fragment.BaseWebFragment;
import com.talderex.frodo.baseproject.fragment.VideoWebFragment;
import com.talderex.frodo.baseproject.share.ShareDialog;
import com.talderex.frodo.baseproject.util.FrodoActiveManager;
import com.talderex.frodo.fangorns.model.ILinkOpenAble;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.UrlObject;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Tracker;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends ShareableActivity implements ILinkOpenAble {
    /**
     * Holds the url, page title and dou-list flag that the share dialog receives. updateUrlObject
     * can replace it, but the dou-list flag is carried over.
     */
    protected UrlObject urlObject;

    protected boolean forceOpenByWebview = false;
    /**
     * Starts false in the shown code, and only updateUrlObject can set it to true. It gates both
     * isShareEnabled and getShareable.
     */
    protected boolean shareEnabled = false;
    protected BaseWebFragment webFragment;
    /**
     * After onCreate, this is the intent URL with any "&start_logging_*=value" pieces removed. The
     * fragment, the spare uri and getLinkUrl all use it.
     */
    protected String loadUrl;
    protected boolean shouldUploadRedirect = false;
    protected boolean disableCustomSchema = false;

    /**
     * Starts the page with the given dou-list choice, with forceOpenByWebview false and the option
     * menu enabled.
     */
    public static void open(Context context, String url, boolean addToDouList) {
        openWithUploadFlag(context, url, addToDouList, false);
    }

    /**
     * Same as open, with addToDouList set to true.
     */
    public static void openUrl(Context context, String url) {
        openWithUploadFlag(context, url, true, false);
    }

    private static void openWithUploadFlag(
            Context context, String url, boolean addToDouList, boolean shouldUploadRedirect) {
        // Redirect upload and custom schema disabling both reach startWebActivity as false on this
        // path.
        openWithWebviewFlags(context, url, addToDouList, false, true, false);
    }

    public static void openWithNavFlags(
            Context context, String url, boolean addToDouList,
            boolean forceOpenByWebview, boolean enableOptionMenu) {
        openWithWebviewFlags(context, url, addToDouList,
                forceOpenByWebview, enableOptionMenu, false);
    }

    private static void openWithWebviewFlags(
            Context context, String url, boolean addToDouList,
            boolean forceOpenByWebview, boolean enableOptionMenu, boolean shouldUploadRedirect) {
        startWebActivity(context, url, addToDouList, forceOpenByWebview,
                enableOptionMenu, false, false);
    }

    /**
     * Only builder of the extras that onCreate reads back, so each key here must match the key
     * read there.
     */
    private static void startWebActivity(
            Context context, String url, boolean addToDouList,
            boolean forceOpenByWebview, boolean enableOptionMenu,
            boolean shouldUploadRedirect, boolean disableCustomSchema) {
        if (!isUrlOpenable(url)) {
            return;
        }

        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("com.talderex.frodo.LOAD_URL", url);
        intent.putExtra("add_to_dou_list", addToDouList);
        intent.putExtra("is_force_open_by_webview", forceOpenByWebview);
        intent.putExtra("enable_option_menu", enableOptionMenu);
        intent.putExtra("should_upload_redirect", shouldUploadRedirect);
        intent.putExtra("disable_custom_schema", disableCustomSchema);
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application, start the
        // page.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Runs only after the URL passed isUrlOpenable and the activity was started.
        trackOpenSource(context);
    }

    /**
     * Returns false in four cases: an empty URL or a URL without a scheme (both show the
     * web_url_invalid toast), a parse exception, and a URL equal to FrodoActiveManager's jump url
     * (both silent). For example, a bare host with no "scheme:" prefix parses with a null scheme
     * and is refused with the toast.
     */
    private static boolean isUrlOpenable(String url) {
        if (TextUtils.isEmpty(url)) {
            Toaster.showError(AppContext.getApplication(), AppContext.getApplication()
                            .getString(R.string.web_url_invalid),
                    AppContext.getApplication());
            return false;
        }

        try {
            Uri uri = Uri.parse(url);
            if (TextUtils.isEmpty(uri.getScheme())) {
                Toaster.showError(AppContext.getApplication(), AppContext.getApplication()
                                .getString(R.string.web_url_invalid),
                        AppContext.getApplication());
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        String jumpUrl = FrodoActiveManager.getInstance().getJumpUrl();
        return !TextUtils.equals(url, jumpUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shows the back arrow; onOptionsItemSelected finishes the activity when that home item is
        // tapped.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBar supportActionBar = getSupportActionBar();
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black90);
        }

        Intent intent = getIntent();
        forceOpenByWebview = intent.getBooleanExtra("is_force_open_by_webview", false);
        shouldUploadRedirect = intent.getBooleanExtra("should_upload_redirect", false);
        disableCustomSchema = intent.getBooleanExtra("disable_custom_schema", false);
        // Defaults to true when the extra is absent, as on the openWithIntent path, which puts
        // only the URL.
        boolean addToDouList = intent.getBooleanExtra("add_to_dou_list", true);

        loadUrl = intent.getStringExtra("com.talderex.frodo.LOAD_URL");
        // 没有链接，就关闭
        Uri uri = null;
        try {
            if (!TextUtils.isEmpty(loadUrl)) {
                uri = Uri.parse(loadUrl);
            }
        } catch (Exception ignored) {
        }
        // getQueryParameter throws UnsupportedOperationException on an opaque uri such as
        // "mailto:x", so such URLs are closed here, before any query is read.
        if (uri == null || uri.isOpaque()) {
            finish();
            return;
        }

        String startLoggingUrlHost = uri.getQueryParameter("start_logging_url_host");
        String startLoggingAdId = uri.getQueryParameter("start_logging_ad_id");
        String startLoggingAdUnit = uri.getQueryParameter("start_logging_ad_unit");
        // True unless the query holds disable_nest_scroll=true. A missing parameter gives true,
        // and "true" gives false; the value is passed on to BaseWebFragment as is.
        boolean disableNestScroll = !TextUtils.equals(uri.getQueryParameter("disable_nest_scroll"), "true");

        // Keeps the extra read above, and is also true when the page host equals
        // start_logging_url_host, and also when both are null.
        shouldUploadRedirect = shouldUploadRedirect
                || TextUtils.equals(startLoggingUrlHost, uri.getHost());

        // Each parameter that was found is cut out of loadUrl, so the page loads without the
        // logging parameters, while the ad id and unit still reach BaseWebFragment.
        if (startLoggingUrlHost != null || startLoggingAdId != null || startLoggingAdUnit != null) {
            if (startLoggingUrlHost != null) {
                loadUrl = removeQueryParam(loadUrl, "start_logging_url_host", startLoggingUrlHost);
            }
            if (startLoggingAdId != null) {
                loadUrl = removeQueryParam(loadUrl, "start_logging_ad_id", startLoggingAdId);
            }
            if (startLoggingAdUnit != null) {
                loadUrl = removeQueryParam(loadUrl, "start_logging_ad_unit", startLoggingAdUnit);
            }
        }
        try {
            // Comma-separated actions the page asks to hide
            String disableActions = uri.getQueryParameter("_disable_actions");
            if (!TextUtils.isEmpty(disableActions)) {
                String[] actions = disableActions.split(",");
                for (String action : actions) {
                    // Unknown action names fall through and change nothing. For example,
                    // "share,doulist" turns off both sharing and the dou-list flag.
                    switch (action) {
                        case "share":
                            shareEnabled = false;
                            break;
                        case "doulist":
                            addToDouList = false;
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built from the stripped loadUrl and the final addToDouList, after _disable_actions has
        // been applied.
        urlObject = new UrlObject(loadUrl, addToDouList);

        if (BaseProjectModuleApplication.debugMode) {
            LogUtils.debug("WebActivity", String.format("url[%1$s]", loadUrl));
        }
        // Adds a fragment only on first creation. After recreation the fragment manager has
        // restored the old one, which is looked up instead so that a second copy is not added.
        if (savedInstanceState == null) {
            // Plain prefix match on the http scheme only; the same hosts under https go to
            // BaseWebFragment.
            boolean isIqiyiOrTencentVideo = loadUrl.startsWith("http://m.v.qq.com/") ||
                    loadUrl.startsWith("http://v.qq.com/") ||
                    loadUrl.startsWith("http://v.youku.com/") ||
                    loadUrl.startsWith("http://beta.youku.com/");
            if (isIqiyiOrTencentVideo) {
                webFragment = VideoWebFragment.newVideoFragment(loadUrl);
            } else {
                // Positional arguments: the null and the two true values are fixed on this path,
                // and the rest come from the extras and the query parsed above.
                webFragment = BaseWebFragment.newInstance(loadUrl, forceOpenByWebview,
                        null, shouldUploadRedirect, true, true, disableCustomSchema,
                        startLoggingAdId, startLoggingAdUnit, disableNestScroll);
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.content_container, webFragment,
                    "load_url["+ loadUrl + "]").commit();
        } else {
            // The cast assumes that whatever sits in content_container is a BaseWebFragment;
            // VideoWebFragment is assigned to this type as well.
            webFragment = (BaseWebFragment) getSupportFragmentManager().findFragmentById(R.id.content_container);
        }
    }

    /**
     * Plain text replace of "&key=value" with an empty string. For example,
     * "p?x=1&start_logging_ad_id=7" becomes "p?x=1". A parameter placed right after "?" has no
     * leading "&" and stays in the URL.
     */
    private static String removeQueryParam(String url, String key,  String value) {
        return url.replace("&" + key + "=" + value, "");
    }

    /**
     * With a null natIntent, this behaves like openUrl. Otherwise natIntent is started first and
     * the web page last, so the web page is on top and back returns to natIntent's screen. The
     * other extras are not set, so onCreate uses its defaults.
     */
    public static void openWithIntent(Context context, String url, Intent natIntent) {
        if (natIntent == null) {
            openUrl(context, url);
            return;
        }
        if (!isUrlOpenable(url)) {
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("com.talderex.frodo.LOAD_URL", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!(context instanceof Activity)) {
            // When the context is not an Activity, the first intent of startActivities also needs
            // NEW_TASK.
            natIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivities(new Intent[]{natIntent, intent});
    }

    /**
     * Same as openWithIntent, but should_upload_redirect is set to true and disableCustomSchema is
     * passed on, on both the null and non-null natIntent paths.
     */
    public static void openWithIntentAndFlag(
            Context context, String url, boolean disableCustomSchema, Intent natIntent) {
        if (natIntent == null) {
            startWebActivity(context, url, true,
                    false, true, true, disableCustomSchema);
            return;
        }
        if (!isUrlOpenable(url)) {
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("com.talderex.frodo.LOAD_URL", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("should_upload_redirect", true);
        intent.putExtra("disable_custom_schema", disableCustomSchema);
        if (!(context instanceof Activity)) {
            natIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivities(new Intent[]{natIntent, intent});
    }

    /**
     * Any caller class under com.talderex.frodo.group is reported as "topic"; everything else,
     * including the application context, is "others".
     */
    public static void trackOpenSource(Context context) {
        // Returns without tracking for a null context. Otherwise it sends the
        // open_embedded_browser event with a JSON body such as {"source":"topic"}.
        if (context == null) {
            return;
        }
        String name = context.getClass().getName();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        String source = "others";
        if (name.startsWith("com.talderex.frodo.group")) {
            source = "topic";
        }

        JSONObject data = new JSONObject();
        try {
            data.put("source", source);
            Tracker.track(context, "open_embedded_browser", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // An empty title leaves the previous urlObject title in place, so a shared link keeps the
        // last non-empty page title.
        if (!TextUtils.isEmpty(title)) {
            urlObject.setTitle(title.toString());
            invalidateOptionsMenu();
        }
    }

    @Override
    protected boolean isShareEnabled() {
        // Requires both sharing turned on and a non-empty URL.
        return shareEnabled && !TextUtils.isEmpty(loadUrl);
    }

    @Override
    protected final IShareable getShareable() {
        // Returns null whenever sharing is off, so onClickShare then passes null to ShareDialog.
        if (shareEnabled) {
            return urlObject;
        }

        return null;
    }

    @Override
    public void onResume() {
        // Starts the analytics page before super.onResume, and onPause ends it before
        // super.onPause.
        MobclickAgent.onPageStart(WebActivity.class.getSimpleName());
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(WebActivity.class.getSimpleName());
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClickShare() {
        // The dou-list and report values come from the parent activity's getters.
        ShareDialog.show(this, getShareable(), getAddDouList(), getReportable(), this);
    }

    @Override
    public void onBackPressed() {
        if (webFragment != null) {
            // When the fragment returns true, it has handled back itself and the activity stays
            // open.
            if (webFragment.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected String getSpareActivityUri() {
        // Appends the raw loadUrl after "url=" with no encoding.
        return "douban://talderex.com/webview?url=" + loadUrl;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only a VideoWebFragment page hides the action bar in landscape and shows it again in any
        // other orientation.
        if (webFragment != null && webFragment instanceof VideoWebFragment) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                hideSupportActionBar();
            } else {
                showSupportActionBar();
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Reads the dou-list flag from the current urlObject before replacing it, so a page cannot
     * turn dou-list back on after onCreate turned it off. With a null urlObj, only shareEnabled
     * changes.
     */
    public final void updateUrlObject(boolean canShare, UrlObject urlObj) {
        shareEnabled = canShare;
        if (urlObj != null) {
            boolean canAddToDouList = urlObject.canAddDouList();
            urlObject = urlObj;
            urlObject.setCanAddToDouList(canAddToDouList);
        }
        invalidateOptionsMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webFragment != null) {
            // Forwards every result to the fragment before the activity's own handling.
            webFragment.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean linkCanOpenable() {
        return !TextUtils.isEmpty(loadUrl);
    }

    @Override
    public String getLinkUrl() {
        return loadUrl;
    }
}
