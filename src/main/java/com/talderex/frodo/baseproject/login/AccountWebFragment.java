/*
 * Shows account web pages in a WebView and turns special navigation URLs into native actions.
 * While the fragment is attached, every link goes through reportState. That method closes the
 * screen, records events, shows toasts, sets results, signs out, opens SMS or login screens, or
 * hands the URL to UriDispatcher. A JavaScript bridge named current_app gives client variables
 * only to pages on the host of the creation URL. pageUrl is updated in onPageStarted, and each
 * finished page decides whether the register item is shown.
 */
package com.talderex.frodo.baseproject.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.Session;
import com.talderex.frodo.baseproject.activity.WebActivity;
import com.talderex.frodo.baseproject.fragment.BaseWebFragment;
import com.talderex.frodo.baseproject.util.FrodoUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.util.apicache.ApiCacheHelper;
import com.talderex.frodo.baseproject.view.UriWebView;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.wxapi.WeixinHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.Keep;

public class AccountWebFragment extends BaseWebFragment {
    /**
     * Set in onCreateOptionsMenu; it stays null until the menu is inflated, which is why
     * onPrepareOptionsMenu checks it.
     */
    private MenuItem registerItem;
    /**
     * True while the URL of the last finished page contains app/login; it drives the register
     * item's visibility.
     */
    private boolean loginPage = false;
    /**
     * Written on the UI thread in onPageStarted and read by isTrustedPage during bridge calls,
     * which WebView runs on its own thread, hence volatile.
     */
    private volatile String pageUrl;

    @Keep
    class JavaScriptInterface {

        @JavascriptInterface
        public String getClientVariables() {
            // Returns null to any page whose host differs from the creation URL's host.
            if (!isTrustedPage()) {
                return null;
            }
            IWXAPI api = WeixinHelper.getApi(getActivity());
            // Counts as installed only when the app is present and reports a supported API level
            // above zero.
            final boolean weixinInstalled = api.isWXAppInstalled()
                    && (api.getWXAppSupportAPI() > 0);
            try {
                JSONObject json = new JSONObject();
                // The result is a JSON string holding apiKey and weixinInstalled. On a
                // JSONException the method falls through and returns null.
                json.put("apiKey", FrodoUtils.getAesKey());
                json.put("weixinInstalled", weixinInstalled);
                final String jsonString = json.toString();
                if (BaseProjectModuleApplication.debugMode) {
                    Log.d("LoginWebFragment", "getClientVaraiables, weixinInstalled=" + weixinInstalled);
                }
                return jsonString;
            } catch (JSONException e) {
            }
            return null;
        }

        @JavascriptInterface
        public String networkOperator() {
            return Utils.getMobileOperatorCode();
        }
    }

    /**
     * The URL is stored under the LOAD_URL key, which isTrustedPage reads later. The token is
     * stored only when it is non-null, so a missing token leaves no key at all.
     */
    public static AccountWebFragment newInstance(String url, String accessToken) {
        AccountWebFragment fragment = new AccountWebFragment();
        Bundle args = new Bundle();
        args.putString("com.talderex.frodo.LOAD_URL", url);
        if (accessToken != null) {
            args.putString("access_token", accessToken);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the host activity calls onCreateOptionsMenu and the register item can appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The client and the bridge are installed only when the base class has created a WebView.
        if(webView != null) {
            webView.setWebViewClient(new UriWebView.FrodoBaseWebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView,
                                                        String url) {
                    WebView.HitTestResult result = webView.getHitTestResult();

                    // A detached fragment cannot reach its activity, so returning false lets the
                    // WebView load the URL itself instead of passing it to reportState.
                    if (isAdded()) {
                        boolean isUserClick = result != null && (!TextUtils.isEmpty(result.getExtra()) || result.getType() != WebView.HitTestResult.UNKNOWN_TYPE);

                        return reportState(url);
                    } else {
                        return false;
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Recorded before the base callback, so bridge calls from the new page are
                    // checked against that page's URL.
                    pageUrl = url;
                    onPageStarted2();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    onPageFinished2(url);
                }
            });

            // Pages loaded after this call can see the bridge object.
            webView.addJavascriptInterface(new JavaScriptInterface(), "current_app");
            setSoftwareLayer();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_account, menu);
        registerItem = menu.findItem(R.id.register);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (registerItem != null) {
            // Shown and enabled only on the login page. onPageFinished2 updates loginPage and
            // invalidates the menu, which runs this method again.
            registerItem.setVisible(loginPage);
            registerItem.setEnabled(loginPage);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.register) {
            // Loads the registration page in the same WebView, so reportState still handles its
            // links.
            webView.loadUrl("https://accounts.example/app/register#");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true when the URL is consumed here and the WebView must not load it. The close and
     * event patterns are tested first; after that, UriHandler.toLoginStatus classifies the URL.
     * Nearly every branch uses getActivity(), so the caller must make sure the fragment is
     * attached.
     */
    protected final boolean reportState(String urlString) {
        if (BaseProjectModuleApplication.debugMode) {
            Log.d("LoginWebFragment", "override url:" + urlString);
        }

        if (UriHandler.webviewClosePattern.matcher(urlString).matches()) {
            // Finishes without setting a result, so a caller waiting for one receives
            // RESULT_CANCELED.
            getActivity().finish();

            return true;
        } else if (UriHandler.rohanEventPattern.matcher(urlString).matches()) {
            Uri uri = Uri.parse(urlString);
            if (uri == null) {
                return true;
            }

            String event = uri.getQueryParameter("event");
            String label = uri.getQueryParameter("label");
            // getQueryParameter has already decoded the label once, so it is decoded a second time
            // here. For example, a label of a%2520b reaches the tracker as "a b".
            label = Uri.decode(label);
            if (!TextUtils.isEmpty(event)) {
                Tracker.trackEvent(getContext(), event, label);
            }

            return true;
        } else {
            switch (UriHandler.toLoginStatus(urlString)) {
                case LOGIN_ERROR_TOAST: {
                    String level = Uri.parse(urlString).getQueryParameter("level");
                    String message = Uri.parse(urlString).getQueryParameter("message");
                    // Only the levels info, error and fatal, in any letter case, show a toast,
                    // each in its own style. Any other level shows nothing, but the URL is still
                    // consumed.
                    if ("info".equalsIgnoreCase(level)) {
                        Toaster.showText(AppContext.getInstance(), message, this);
                    } else if ("error".equalsIgnoreCase(level)) {
                        Toaster.showAltText(AppContext.getInstance(), message, this);
                    } else if ("fatal".equalsIgnoreCase(level)) {
                        Toaster.showAltTwoText(AppContext.getInstance(), message, this);
                    }

                    return true;
                }
                case OPEN_URL: {
                    String url = Uri.parse(urlString).getQueryParameter("url");
                    if (BaseProjectModuleApplication.debugMode) {
                        Log.d("LoginWebFragment", "openurl, url:" + urlString);
                    }
                    // An empty url parameter is ignored, yet the navigation is still consumed.
                    if (!TextUtils.isEmpty(url)) {
                        WebActivity.open(getActivity(), url, false);
                    }
                    return true;
                }
                case SET_PASSWORD:
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    return true;
                case UPDATE_PASSWORD:
                    Toaster.showTextRes(AppContext.getApplication(), R.string.update_password_successful, AppContext.getApplication());
                    // Home opens only from the removal callback, after the account has been
                    // cleared.
                    FrodoAccountManager.getInstance().clearAccount(
                            new FrodoAccountManager.OnRemoveAccountListener() {
                                @Override
                                public void removed() {
                                    goHome();
                                }
                            });
                    return true;
                case UPDATE_PROFILE:
                    Toaster.showTextRes(AppContext.getApplication(), R.string.update_profile_success, AppContext.getApplication());
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    return true;
                case VERIFY_SUCCESS: {
                    Toaster.showTextRes(AppContext.getApplication(), R.string.verify_phone_successful, AppContext.getApplication());
                    User user = FrodoAccountManager.getInstance().getUser();
                    if (user != null) {
                        // Marks the cached user verified at once, then fetches the full user from
                        // the server. A failed fetch does nothing further, so the local change
                        // remains.
                        user.isPhoneVerified = true;
                        FrodoAccountManager.getInstance().updateUserInfo(user);
                        HttpRequest<User> request = BaseApi.getCurrentUser(new Listener<User>() {
                            @Override
                            public void onSuccess(User user) {
                                FrodoAccountManager.getInstance().updateUserInfo(user);
                            }
                        }, new ErrorListener() {
                            @Override
                            public boolean onError(FrodoError error) {
                                return true;
                            }
                        });
                        FrodoApi.getInstance().addRequest(request);

                        // Reads the user object taken before the fetch, so hasSetProfile reflects
                        // the cached profile.
                        if (!user.hasSetProfile) {
                            Utils.openUriWithFallback(AppContext.getApplication(), "douban://talderex.com/edit_profile?source=guide");
                        }
                    }
                    // Finishes whether or not a user was found.
                    getActivity().finish();
                    return true;
                }
                case SEND_MESSAGE: {
                    Uri uri = Uri.parse(urlString);
                    String phoneNum = uri.getQueryParameter("phone_number");
                    // The checks run in order: phone present, phone all digits, content present.
                    // The first failure shows its toast and stops. For example, 13800 passes the
                    // digit check, while +86 13800 fails because of the plus sign and the space.
                    if (TextUtils.isEmpty(phoneNum)) {
                        Toaster.showAltText(AppContext.getApplication(), Res.getStringById(R.string.toast_empty_phone_number), AppContext.getApplication());
                        return true;
                    }

                    Pattern pattern = Pattern.compile("^\\d+$");
                    Matcher matcher = pattern.matcher(phoneNum);
                    if (!matcher.matches()) {
                        Toaster.showAltText(AppContext.getApplication(), Res.getStringById(R.string.toast_invalid_phone_number), AppContext.getApplication());
                        return true;
                    }

                    String content = uri.getQueryParameter("content");
                    if (TextUtils.isEmpty(content)) {
                        Toaster.showAltText(AppContext.getApplication(), Res.getStringById(R.string.toast_empty_message_content), AppContext.getApplication());
                        return true;
                    }

                    try {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SENDTO);
                        // The intent is started from the application context, which is not an
                        // Activity, so the new-task flag is required.
                        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sendIntent.setData(Uri.parse("smsto:" + phoneNum));
                        sendIntent.putExtra("sms_body", content);
                        AppContext.getInstance().startActivity(sendIntent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return true;
                }
                case BIND_PHONE:
                    Toaster.showTextRes(AppContext.getApplication(), R.string.bind_phone_successful, AppContext.getApplication());
                    // The result codes 1216 and 1217 let the caller tell a phone bind from a phone
                    // unbind; the other success cases return RESULT_OK.
                    getActivity().setResult(1216);
                    getActivity().finish();
                    return true;
                case UNBIND_PHONE:
                    Toaster.showTextRes(AppContext.getApplication(), R.string.unbind_phone_successful, AppContext.getApplication());
                    getActivity().setResult(1217);
                    getActivity().finish();
                    return true;
                case BIND_EMAIL:
                    Toaster.showTextRes(AppContext.getApplication(), R.string.bind_email_successful, AppContext.getApplication());
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    return true;
                case UNBIND_EMAIL:
                    Toaster.showTextRes(AppContext.getApplication(), R.string.unbind_email_successful, AppContext.getApplication());
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    return true;
                case UNLOCK_SUCCESS:
                    Toaster.showTextRes(AppContext.getApplication(), R.string.unlock_successful, AppContext.getApplication());
                    // When the user is signed in, home opens after the account is cleared.
                    // Otherwise a bus event with code 1111 and no data is posted and home opens at
                    // once.
                    if (FrodoAccountManager.getInstance().isLogin()) {
                        FrodoAccountManager.getInstance().clearAccount(
                                new FrodoAccountManager.OnRemoveAccountListener() {
                                    @Override
                                    public void removed() {
                                        goHome();
                                    }
                                });
                    } else {
                        BusProvider.getBus().post(new BusProvider.BusEvent(1111, null));
                        goHome();
                    }
                    return true;
                case UNBIND_THIRD_SUCCESS:
                    Toaster.showTextRes(AppContext.getApplication(), R.string.unbind_third_successful, AppContext.getApplication());
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    return true;
                case UNBIND_WEIBO:
                    Toaster.showTextRes(AppContext.getApplication(), R.string.unbind_weibo_successful, AppContext.getApplication());
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    return true;
                case UNBIND_WECHAT:
                    Toaster.showTextRes(AppContext.getApplication(), R.string.unbind_wechat_success, AppContext.getApplication());
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    return true;
                case WEIBO_REGISTER_BIND:
                case WECHAT_REGISTER_BIND: {
                    // Both bind cases return the parsed session to the caller in the session
                    // extra. If parsing fails, a toast is shown and the page stays open.
                    Session session = UriHandler.parseSession(Uri.parse(urlString));
                    if (session != null) {
                        Intent data = new Intent();
                        data.putExtra("session", session);
                        getActivity().setResult(Activity.RESULT_OK, data);
                        getActivity().finish();
                    } else {
                        Toaster.showAltTwoTextRes(AppContext.getInstance(), R.string.get_session_failed,
                                this);
                    }
                    return true;
                }
                case LOGIN_VERIFY_PHONE_SUCCESS: {
                    // A non-empty session is posted on the bus under code 1082 inside a Bundle;
                    // the activity finishes either way.
                    String session = Uri.parse(urlString).getQueryParameter("session");
                    if (!TextUtils.isEmpty(session)) {
                        Bundle data = new Bundle();
                        data.putString("session", session);
                        BusProvider.getBus().post(new BusProvider.BusEvent(1082, data));
                    }
                    getActivity().finish();
                    return true;
                }
                case INVOKE_LOGIN: {
                    Uri uri = Uri.parse(urlString);
                    String type = uri.getQueryParameter("type");
                    String dest = uri.getQueryParameter("dest");
                    String number = uri.getQueryParameter("phone_number");
                    // type phone maps to 0, email to 1 and foreign_phone to 2. Any other or
                    // missing type leaves -1, so no login screen opens, but the activity still
                    // finishes with RESULT_CANCELED.
                    int loginType = -1;
                    if (TextUtils.equals(type, "phone")) {
                        loginType = 0;
                    } else if (TextUtils.equals(type, "email")) {
                        loginType = 1;
                    } else if (TextUtils.equals(type, "foreign_phone")) {
                        loginType = 2;
                    }
                    if (loginType != -1) {
                        LoginActivity.startWithOptions(getActivity(), "webview", loginType, false, dest, number);
                    }
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    getActivity().finish();
                    return true;
                }
                default:
                    // Any other URL goes to UriDispatcher, and its return value decides whether
                    // the WebView loads the URL.
                    return UriDispatcher.open(getActivity(), urlString);
            }
        }
    }

    /**
     * True only when both the creation URL and the current page URL are known and their hosts
     * match, ignoring case; a creation URL with no host never matches. For example, after a link
     * to another host, getClientVariables returns null until a page on the original host starts.
     */
    private boolean isTrustedPage() {
        Bundle args = getArguments();
        String loadUrl = args != null ? args.getString("com.talderex.frodo.LOAD_URL") : null;
        String current = pageUrl;
        if (loadUrl == null || current == null) {
            return false;
        }
        String host = Uri.parse(loadUrl).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(current).getHost());
    }

    private void goHome() {
        // Clears cached API responses, then starts the home action limited to this app's package.
        // CLEAR_TASK together with NEW_TASK drops the existing back stack, so home becomes the
        // task's only screen.
        ApiCacheHelper.clearCache();
        Intent intent = new Intent("com.talderex.frodo.home");
        intent.setPackage(AppContext.getApplication().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public final void onPageFinished2(String url) {
        super.onPageFinished2(url);
        // This callback can arrive after the fragment is detached, when getActivity() would return
        // null.
        if (!isAdded()) {
            return;
        }
        // For example, a finished URL ending in /app/login?next=x sets loginPage to true, while
        // the register page sets it to false.
        loginPage = url.contains("app/login");
        getActivity().invalidateOptionsMenu();
    }
}
