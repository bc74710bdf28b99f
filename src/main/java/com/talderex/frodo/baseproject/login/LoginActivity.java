/*
 * Hosts the sign-in screen: static starters pack extras into an intent, and onCreate or
 * onNewIntent read them to build a LoginFragment and to begin a WeChat, Meizu or prebuilt-session
 * sign-in, while bus events feed in sessions from elsewhere. A session goes to
 * DoubanLoginHelper.signInWithSession, and the resulting user either completes login or first
 * opens third-party binding under request code 100, whose OK result completes it. The fields user,
 * session, signInType, signInSource and dest carry state across these callbacks and survive
 * recreation through the saved-instance bundle. finish() reports an abandoned sign-in on the bus
 * unless notifyLoginFinished marked it complete.
 */
package com.talderex.frodo.baseproject.login;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.JSession;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.account.Session;
import com.talderex.frodo.baseproject.account.SignInType;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.util.PrefUtils;
import com.talderex.frodo.baseproject.util.StatusBarCompat;
import com.talderex.frodo.baseproject.util.StatusbarUtil;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.network.ApiError;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements DoubanLoginHelper.OnLoginListener,
        DoubanLoginHelper.OnSessionListener, DoubanLoginHelper.OnStartGetSessionListener {
    /**
     * Either created fresh in setupFragment or, after recreation, looked up in content_container;
     * bus events and activity results reach it directly, and its signInType is used for sessions
     * arriving from intents or the bus.
     */
    protected LoginFragment loginFragment;
    /**
     * Set by onLoginSuccess; completeLogin does nothing while it is null.
     */
    private User user;
    /**
     * Latest session from onSessionSuccess; its access token is sent to third-party binding when
     * the user is not normal.
     */
    private Session session;
    protected String signInSource = "unknown";
    /**
     * Reassigned by each onSessionSuccess and saved as its int value; used by completeLogin
     * tracking and the request-code 100 result.
     */
    protected SignInType signInType = SignInType.DOUBAN;
    private WeChatLoginHelper weChatLoginHelper;
    private DoubanLoginHelper doubanLoginHelper;
    /**
     * Where to go after a completed login; only "account_setting" is acted on, in finish().
     */
    private String dest;

    /**
     * Opens login with type 1 and set_login_type false, so the fragment is not told to use a
     * chosen type.
     */
    public static void start(Context context, String signInSrc) {
        launch(context, signInSrc, 1, false, null, null, false);
    }

    /**
     * Like start but marks set_login_type true; isBind travels under the "boolean" key, which
     * setupFragment reads back as the force-login flag.
     */
    public static void startWithOptions(Context context, String signInSrc, int loginType, boolean isBind, String dest, String phone) {
        launch(context, signInSrc, loginType, isBind, dest, phone, true);
    }

    public static void startWithType(Context context, String signInSrc, int loginType) {
        startWithOptions(context, signInSrc, loginType, false, null, null);
    }

    /**
     * Shared by start, startWithOptions and startWithType. NEW_TASK lets a non-activity context
     * start it; the screen slides in from the bottom while the caller keeps its place. Failures to
     * start are reported to the crash reporter instead of propagating.
     */
    private static void launch(Context context, String signInSrc, int loginType, boolean isBind, String dest, String phone, boolean multiLoginType) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("sign_in_src", signInSrc);
        intent.putExtra("type", loginType);
        intent.putExtra("boolean", isBind);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("dest", dest);
        intent.putExtra("phone", phone);
        intent.putExtra("set_login_type", multiLoginType);
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                ActivityCompat.startActivity(context, intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_from_bottom, R.anim.keep).toBundle());
            } else {
                ActivityOptions options = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_from_bottom, R.anim.keep);
                context.startActivity(intent, options.toBundle());
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Hands over a serialized session as JSON text with no type extra or animation; onCreate or
     * onNewIntent parse it and start the sign-in right away.
     */
    public static void startWithSession(Context context, String jSessionString, String signInSrc) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("session", jSessionString);
        intent.putExtra("sign_in_src", signInSrc);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Packs a WeChat code under open type 600. Because sign_in_src is "invalid", a fresh instance
     * finishes in onCreate before reading it, so the code is acted on only when the intent arrives
     * through onNewIntent.
     */
    public static void startWithCode(Activity activity, int requestCode, String code) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("intent_open_type", 600);
        intent.putExtra("code", code);
        intent.putExtra("sign_in_src", "invalid");

        activity.startActivity(intent);
    }

    /**
     * Analytics helper; its startTime is cleared after a login error and checked before
     * unlock_success is tracked.
     */
    LoginTracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        signInSource = intent.getStringExtra("sign_in_src");
        // A new instance launched with source "invalid" closes at once; since loginCompleted is
        // false, finish() still posts event 1028.
        if ("invalid".equals(signInSource)) {
            finish();
            return;
        }
        // Helpers are created before setupFragment and the sign-in branches below, which use them.
        tracker = new LoginTracker(this);
        weChatLoginHelper = new WeChatLoginHelper(this);
        doubanLoginHelper = new DoubanLoginHelper(this);

        setupFragment(intent, savedInstanceState);

        // 600 carries a WeChat code, 601 a Meizu open id and token; with neither, a serialized
        // session may be present instead.
        int intentOpenType = intent.getIntExtra("intent_open_type", 0);
        if (intentOpenType != 0) {
            if (intentOpenType == 600) {
                String code = intent.getStringExtra("code");
                // The current time is passed here, while onNewIntent passes tracker.startTime.
                weChatLoginHelper.signInWithWeChat(System.currentTimeMillis(), code, this);
            } else if (intentOpenType == 601) {
                String access_token = intent.getStringExtra("access_token");
                String open_id = intent.getStringExtra("open_id");
                LoginUtils.signInMeizu(this, open_id, access_token, this);
            }
        } else {
            String jSessionString = intent.getStringExtra("session");
            if (!TextUtils.isEmpty(jSessionString)) {
                try {
                    // Runs after setupFragment so loginFragment exists to supply the type;
                    // malformed JSON is only printed.
                    onSessionSuccess(new Session(new JSONObject(jSessionString)), loginFragment.signInType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        // Paired with the unregister in onDestroy.
        BusProvider.getBus().register(this);

        boolean isLogin = FrodoAccountManager.getInstance().isLogin();
        // A logged-in user skips the license prompt regardless of the stored flag.
        boolean accept = isLogin || PrefUtils.getBoolean2(this, "accept_user_license", false);
        if (!accept) {
            // The license screen opens 550 ms later on the main looper; its result comes back to
            // onActivityResult under UserLicenseActivity.requestCode.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    UserLicenseActivity.startWithAccept(LoginActivity.this, UserLicenseActivity.requestCode);
                }
            }, 550L);
        }
    }

    private void setAcceptUserLicense(boolean accepted) {
        PrefUtils.setBoolean(this, "accept_user_license", accepted);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        BusProvider.getBus().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(BusProvider.BusEvent event) {
        // 1027 closes the screen; 1082 brings a session as JSON text; 1105 puts a chosen district
        // name into the fragment's field; 1106 brings a parcelable session from a third-party
        // flow; 1111 records unlock success.
        if (event.type == 1027) {
            finish();
        } else if (event.type == 1082) {
            String jSession = event.extras.getString("session");
            try {
                JSONObject obj = new JSONObject(jSession);
                onSessionSuccess(new Session(obj), loginFragment.signInType);
            } catch (JSONException e) {
                // Malformed JSON drops the event silently.
                return;
            }
        } else if (event.type == 1105) {
            String name = event.extras.getString("name");
            loginFragment.mDistrictNumber.setText(name);
        } else if (event.type == 1106) {
            JSession jSession = event.extras.getParcelable("com.talderex.frodo.SUBJECT");
            if (jSession != null) {
                // Marked third-party so token and login tracking report it as such.
                thirdPartyLogin = true;
                onSessionSuccess(jSession, loginFragment.signInType);
            }
        } else if (event.type == 1111) {
            // only tracked when an unlock was started
            if (tracker.startTime != 0L) {
                TrackUtils.trackEvent(tracker.context, "unlock_success", new Pair[0]);
                tracker.trackDurationEvent("unlock_success_duration");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This check is separate from the chain below, so unless the license code equals 121, 122,
        // 100 or 101, the same result is also forwarded to the fragment.
        if (requestCode == UserLicenseActivity.requestCode) {
            if (resultCode == Activity.RESULT_OK) { // 同意
                setAcceptUserLicense(true);
            } else {
                // Declining stores false and leaves; finish() then posts 1028 because login did
                // not complete.
                setAcceptUserLicense(false);
                finish();
            }
        }

        // 121 and 122 return from phone binding for WeChat and Weibo sign-ups; an OK result
        // without a session extra is reported as a failed third-party registration, and non-OK
        // results are ignored.
        if ((requestCode == 121
                || requestCode == 122)) {
            if (resultCode == RESULT_OK) {
                Session session = null;
                if (data != null) {
                    session = data.getParcelableExtra("session");
                }

                if (requestCode == 121) {
                    if (session == null) {
                        onSessionError(getString(R.string.third_party_register_failed), null, SignInType.WECHAT);
                    } else {
                        tracker.trackBindPhoneSuccess(SignInType.WECHAT);
                        thirdPartyLogin = true;
                        onSessionSuccess(session, SignInType.WECHAT);
                    }
                } else {
                    if (session != null) {
                        tracker.trackBindPhoneSuccess(SignInType.WEIBO);
                        thirdPartyLogin = true;
                        onSessionSuccess(session, SignInType.WEIBO);
                    } else {
                        onSessionError(getString(R.string.third_party_register_failed), null, SignInType.WEIBO);
                    }
                }
            }
        } else if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                LoginUtils.trackCompleteThirdEvent(this, signInType);
                completeLogin();
            }
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                Toaster.showTextRes(this, R.string.set_password_success, this);
            }
        } else {
            if (loginFragment != null) {
                loginFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Shared by onCreate and onNewIntent. Saved state, when given, overrides the fields first; a
     * null bundle builds a new fragment from the intent extras and replaces whatever is in
     * content_container, otherwise the fragment the system restored is reused.
     */
    private void setupFragment(Intent intent, Bundle savedInstanceState) {
        StatusBarCompat.setStatusBarTranslucent(LoginActivity.this, true);
        hideDivider();
        hideToolBar();
        StatusbarUtil.setStatusBarDark(this);

        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable("user");
            session = savedInstanceState.getParcelable("session");
            signInSource = savedInstanceState.getString("source");
            int signInTypeInt = savedInstanceState.getInt("type");
            dest = savedInstanceState.getString("dest");
            signInType = SignInType.getTypeFromInt(signInTypeInt);
        }

        // Falls back to the key name itself when neither intent nor saved state gave a source.
        if (TextUtils.isEmpty(signInSource)) {
            signInSource = "sign_in_src";
        }

        if (savedInstanceState == null) {
            // Defaults: type 1, no chosen type, not forced.
            int initialType = intent.getIntExtra("type", 1);
            boolean setSignLoginType = intent.getBooleanExtra("set_login_type", false);
            boolean isForceLogin = intent.getBooleanExtra("boolean", false);
            String phone = intent.getStringExtra("phone");
            dest = intent.getStringExtra("dest");
            loginFragment = LoginFragment.newInstance(signInSource, initialType, phone, isForceLogin, setSignLoginType);

            getSupportFragmentManager().beginTransaction().replace(R.id.content_container, loginFragment, "url").commit();
        } else {
            loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentById(R.id.content_container);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("user", user);
        outState.putParcelable("session", session);
        outState.putString("source", signInSource);
        outState.putInt("type", signInType.getValue());
        outState.putString("dest", dest);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int intentOpenType = intent.getIntExtra("intent_open_type", 0);
        if (intentOpenType != 0) {
            showSignInToast();
            if (intentOpenType == 600) {
                String code = intent.getStringExtra("code");
                weChatLoginHelper.signInWithWeChat(tracker.startTime, code, this);
            } else if (intentOpenType == 601) {
                String access_token = intent.getStringExtra("access_token");
                String open_id = intent.getStringExtra("open_id");
                LoginUtils.signInMeizu(this, open_id, access_token, this);
            }
        } else {
            String jSessionString = intent.getStringExtra("session");
            if (!TextUtils.isEmpty(jSessionString)) {
                try {
                    showSignInToast();
                    onSessionSuccess(new Session(new JSONObject(jSessionString)), loginFragment.signInType);
                    // Returns so the type check below cannot rebuild the fragment during a session
                    // sign-in.
                    return;
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    return;
                }
            }

            // -1 means no type was sent; any other value, e.g. 1 from start(), passes null saved
            // state so a new fragment replaces the current one.
            int displayType = intent.getIntExtra("type", -1);
            if (displayType != -1) {
                setupFragment(intent, null);
            }
        }
    }

    @Override
    public void onResume() {
        // Page timing begins on resume and ends on stop.
        MobclickAgent.onPageStart(LoginActivity.class.getSimpleName());
        super.onResume();
    }

    @Override
    public void onStop() {
        MobclickAgent.onPageEnd(LoginActivity.class.getSimpleName());
        super.onStop();
    }

    private void showSignInToast() {
        // Loading toast with 10000 as its duration argument and a loading view.
        Toaster.showTextWithViews(this, getString(R.string.sign_in_ing),
                10000, Utils.createLoadingView((Context) this), null, this);
    }

    /**
     * True when the session came from a third-party path (bus 1106 or results 121/122); reset by
     * onStartGetSession and reported with token, login-success and login-fail tracking.
     */
    private boolean thirdPartyLogin = false;

    @Override
    public final void onStartGetSession() {
        thirdPartyLogin = false;
        showSignInToast();
    }

    @Override
    public final void onSessionSuccess(Session session, SignInType type) {
        // Ignores results that arrive after the screen started closing.
        if (isFinishing()) {
            return;
        }

        signInType = type;
        this.session = session;
        // Passes this activity as listener, so the user result comes back through onLoginSuccess
        // or onLoginError.
        doubanLoginHelper.signInWithSession(this.session, type, this);
        tracker.trackDoubanTokenSuccess(type, thirdPartyLogin);
    }

    @Override
    public final void onSessionError(String message, ApiError error, SignInType signInType) {
        if (isFinishing()) {
            return;
        }

        // Error code 128 counts as a locked account: no toast, and the tracker starts unlock
        // timing instead.
        boolean locked = error != null && error.code == 128;
        if (!locked) {
            Toaster.showAltTextInWindow(this, message, null, null);
            if (error != null) {
                tracker.trackDoubanTokenFail(error.message, error.code, signInType);
            }
        } else {
            tracker.trackUnlockStart();
        }

        // Only account, phone and foreign-phone sign-ins re-enable the fragment's sign-in control,
        // and only while the fragment is attached.
        if (signInType == SignInType.DOUBAN || signInType == SignInType.PHONE || signInType == SignInType.FORIGN_PHONE) {
            if (loginFragment != null && loginFragment.isAdded()) {
                loginFragment.enableSignIn();
            }
        }
    }

    @Override
    public final void onLoginSuccess(User user) {
        if (user != null) {
            this.user = user;
            // A user that is not normal must finish third-party binding first; request code 100
            // returns to onActivityResult, which calls completeLogin.
            if (this.user.isNormal) {
                completeLogin();
            } else {
                Toaster.showTextResInWindow(this, R.string.title_login_user_info_complete, null, null);
                DoubanLoginHelper.openThirdPartyBind(this, 100, session.accessToken);
            }
        }
    }

    /**
     * Requires onLoginSuccess to have stored a user. The toast uses the application context so it
     * can outlive this activity, which notifyLoginFinished closes.
     */
    private void completeLogin() {
        if (user != null) {
            doubanLoginHelper.handleLogin(LoginActivity.this, user, session);
            tracker.trackLoginSuccess(signInType, thirdPartyLogin);
            Toaster.showTextResInWindow(AppContext.getApplication(), R.string.sign_in_successful, null, null);
            notifyLoginFinished();
        }
    }

    @Override
    public final void onLoginError(String message, ApiError error, SignInType signInType) {
        if (isFinishing()) {
            return;
        }

        // Same lock test as onSessionError; for other errors with an ApiError, failure events are
        // recorded and tracker.startTime is cleared, so a later 1111 event is not counted as
        // unlock success.
        boolean locked = error != null && error.code == 128;
        if (!locked) {
            Toaster.showAltTextInWindow(this, message, null, null);
            if (error != null) {
                tracker.trackErrorEvent("login_fail", error.message, error.code);
                if (thirdPartyLogin) {
                    tracker.trackErrorEvent("register_login_fail", error.message, error.code);
                }
                tracker.startTime = 0L;
            }
        } else {
            tracker.trackUnlockStart();
        }

        if (signInType == SignInType.DOUBAN || signInType == SignInType.PHONE || signInType == SignInType.FORIGN_PHONE) {
            if (loginFragment != null && loginFragment.isAdded()) {
                loginFragment.enableSignIn();
            }
        }
    }

    private void notifyLoginFinished() {
        // loginCompleted is set before finish() so it skips the 1028 event and may open the
        // account setting destination.
        LoginUtils.broadcastLoginStatusChanged(signInSource);
        loginCompleted = true;
        finish();
    }

    @Override
    public String getSpareActivityUri() {
        // Fixed deep link for this screen.
        return "douban://talderex.com/accounts/login";
    }

    @Override
    public void cancelRequest() {
        super.cancelRequest();
        // Also cancels API requests tagged "sign_in".
        FrodoApi.getInstance().cancel("sign_in");
    }

    /**
     * Set only by notifyLoginFinished.
     */
    private boolean loginCompleted = false;

    @Override
    public void finish() {
        if (!loginCompleted) {
            BusProvider.getBus().post(new BusProvider.BusEvent(1028, null));
        } else if (TextUtils.equals(dest, "account_setting")) {
            Utils.openUriWithFallback(this, "douban://talderex.com/account_setting");
        }
        super.finish();
        overridePendingTransition(R.anim.keep, R.anim.slide_out);
    }
}
