/*
 * Runs a login screen with three modes that share one pair of text fields: phone number with SMS
 * code, account with password, and account with password plus a region prefix. It also offers
 * sign-in through third-party helpers. The show*Login methods rebuild the fields and the bottom
 * links for a mode. loginType, userName and phone hold the current mode and the text kept for each
 * mode, both across mode switches and, through saveInputState and preferences, across launches.
 * Sign-in runs through network requests or login helpers, and every result goes to the host
 * activity through the two session listeners it must implement. A code request can detour through
 * a captcha dialog that calls back into onConfirm, and RequestHandler then runs a countdown before
 * the next request is allowed.
 */
package com.talderex.frodo.baseproject.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.account.JCaptcha;
import com.talderex.frodo.baseproject.account.JRequestCode;
import com.talderex.frodo.baseproject.account.JSession;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.account.Session;
import com.talderex.frodo.baseproject.account.SignInType;
import com.talderex.frodo.baseproject.activity.WebActivity;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.login.DoubanLoginHelper.OnSessionListener;
import com.talderex.frodo.baseproject.login.DoubanLoginHelper.OnStartGetSessionListener;
import com.talderex.frodo.baseproject.util.BasePrefUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.network.ApiError;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.Tracker;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.ref.WeakReference;

/**
 * Implements the captcha listener so that a CapatchaFragment it shows can pass the captcha id and
 * the typed answer back through onConfirm.
 */
public class LoginFragment extends BaseFragment implements CapatchaFragment.OnClickCaptchaListener {

    /**
     * Mode values. saveInputState writes the current one to preferences and onCreateView reads it
     * back, so renumbering them changes how stored values are read. The preference reads fall back
     * to 1, which is LOGIN_TYPE_DOUBAN.
     */
    private static final int LOGIN_TYPE_PHONE = 0;
    private static final int LOGIN_TYPE_DOUBAN = 1;
    private static final int LOGIN_TYPE_FORIGN_PHONE = 2;
    /**
     * Seeds the district view before preferences are read. In the region-prefix mode, a prefix
     * equal to this value is left off the account string sent to the login helper.
     */
    private static final String CN_REGION_CODE = "+86";

    /**
     * The bound views below are filled by ButterKnife.bind in onCreateView, so they are null
     * before that call and must not be touched from onCreate.
     */
    @BindView(R.id.close)
    ImageView mClose;

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.input_user_name)
    EditText mInputUserName;

    @BindView(R.id.district_number)
    TextView mDistrictNumber;

    @BindView(R.id.delete)
    ImageView mDeleteInput;

    @BindView(R.id.phone_divider)
    View mDistrictDivider;

    /**
     * Doubles as the countdown label: RequestHandler disables it and rewrites its text once a
     * second until the count reaches zero.
     */
    @BindView(R.id.request_identify_code)
    TextView mRequestCode;

    @BindView(R.id.input_password)
    EditText mInputPassword;

    /**
     * Toggles password visibility. Only the two password modes make it visible, and only while the
     * password field has focus and text.
     */
    @BindView(R.id.show_password)
    ImageView mShowPassword;

    /**
     * The submit button for all three modes. The text watchers enable it only when both fields
     * have text, and each sign-in path disables it while a request is in flight.
     */
    @BindView(R.id.sign_in_douban)
    Button mSignInDouban;

    /**
     * Mode-switching and help links. Each show*Login method replaces their text, colour,
     * visibility and click listeners, so a listener always belongs to the mode last shown.
     */
    @BindView(R.id.left)
    TextView mLeft;

    @BindView(R.id.middle)
    TextView mMiddle;

    @BindView(R.id.right)
    TextView mRight;

    @BindView(R.id.sign_in_qq)
    ImageView mSignInQQ;

    @BindView(R.id.sign_in_weibo)
    ImageView mSignWeibo;

    @BindView(R.id.title_hint)
    TextView mHint;

    @BindView(R.id.new_user_hint)
    TextView mNewUserHint;

    @BindView(R.id.sign_in_area)
    View mSignInArea;

    @BindView(R.id.sign_in_wechat)
    View mSignInWechat;

    /**
     * Created lazily on the first signInWeibo call and kept, because onActivityResult forwards
     * auth results to it only when it exists.
     */
    private WeiboLoginHelper weiboLoginHelper;
    private WeChatLoginHelper weChatLoginHelper;
    private DoubanLoginHelper doubanLoginHelper;
    /**
     * Assigned in onAttach from the host activity and receives every final success or error from
     * all sign-in paths.
     */
    OnSessionListener sessionListener;
    private OnStartGetSessionListener startGetSessionListener;
    /**
     * Set only when the host is a LoginActivity, which is why every use is null-checked.
     */
    LoginTracker tracker;
    /**
     * Current mode, one of the LOGIN_TYPE constants. The text watchers, focus listeners, onResume
     * and signInDouban all branch on it, so it must be updated before the views are reconfigured.
     */
    private int loginType;
    /**
     * When true, the close button is hidden, the new-user hint is shown, and the stored last login
     * type is not applied.
     */
    private boolean isNewUser = false;
    /**
     * Debounce handler for auto-submitting a four-digit code. It is created on first use from the
     * text watcher on the UI thread.
     */
    private Handler handler;
    /**
     * A captcha dialog show that was deferred because state had been saved. onResume posts it and
     * clears it.
     */
    Runnable pendingRunnable;
    /**
     * True between onSaveInstanceState and the next onResume. While it is set, a captcha dialog is
     * not shown directly but stored in pendingRunnable.
     */
    boolean stateSaved = false;
    /**
     * When true, the login type passed in the arguments wins over the type last stored in
     * preferences.
     */
    private boolean setLoginType;
    /**
     * Account text kept for the two password modes, so switching to phone mode and back restores
     * what was typed.
     */
    private String userName;
    /**
     * Phone text kept for the code mode. It is seeded from the arguments on a fresh create,
     * otherwise from preferences.
     */
    private String phone;
    /**
     * Makes trackLoginStart fire only once per mode. Each show*Login method resets it, and the
     * first non-empty edit sets it.
     */
    private boolean hasUserInput;
    /**
     * Sign-in kind reported to tracking and to the session listener. Each mode method and each
     * third-party button overwrites it.
     */
    SignInType signInType;

    /**
     * The argument keys written here must match those read in onCreate. "boolean" carries
     * isNewUser and "type" carries a LOGIN_TYPE value.
     */
    public static LoginFragment newInstance(String signInSrc, int loginType, String phone, boolean isNewUser,
                                            boolean setLoginType) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString("sign_in_src", signInSrc);
        args.putInt("type", loginType);
        args.putBoolean("boolean", isNewUser);
        args.putString("phone", phone);
        args.putBoolean("set_login_type", setLoginType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        weChatLoginHelper = new WeChatLoginHelper(getActivity());
        doubanLoginHelper = new DoubanLoginHelper(getActivity());
        // A missing "type" argument means phone mode, though onCreateView may replace it with the
        // stored type.
        loginType = getArguments().getInt("type", LOGIN_TYPE_PHONE);
        isNewUser = getArguments().getBoolean("boolean");
        setLoginType = getArguments().getBoolean("set_login_type");
        // The argument phone is applied only on a fresh create. After recreation the field starts
        // null, and onCreateView fills it from preferences instead.
        if (null == savedInstanceState) {
            phone = getArguments().getString("phone");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this, view);

        mDistrictNumber.setText(CN_REGION_CODE);

        // Returning users see the mode they last used, unless the caller forced one through
        // set_login_type. New users keep the mode from the arguments.
        if (!isNewUser) {
            int userType = BasePrefUtils.getLastLoginUserType(getActivity(), 1);
            if (!setLoginType) {
                loginType = userType;
            }
        }

        // Preferences are read again here so that the district and the stored texts can be applied
        // separately from the mode choice above.
        String userNameFromPref = BasePrefUtils.getLastLoginUserName(getActivity());
        String phoneFromPref = BasePrefUtils.getLastLoginPhoneNum(getActivity());
        int typeFromPref = BasePrefUtils.getLastLoginUserType(getActivity(), 1);
        String districtFromPref = BasePrefUtils.getLastLoginDistrictNum(getActivity(), CN_REGION_CODE);
        // Stored values are used only when a name or phone was ever saved. With both empty, the
        // district stays at the default prefix.
        if (!TextUtils.isEmpty(userNameFromPref) || !TextUtils.isEmpty(phoneFromPref)) {
            // The stored district is applied unless a forced mode differs from the stored one. For
            // example, a forced phone mode with a stored type of 2 keeps the default prefix.
            if (!setLoginType || typeFromPref == loginType) {
                mDistrictNumber.setText(districtFromPref);
            }

            // Only empty fields are filled, so a phone taken from the arguments in onCreate is not
            // overwritten by the stored one.
            userName = TextUtils.isEmpty(userName) ? userNameFromPref : userName;
            phone = TextUtils.isEmpty(phone) ? phoneFromPref : phone;
        }

        // An unknown stored value falls through to phone mode, so corrupt or future mode numbers
        // still give a working screen.
        switch (loginType) {
            case LOGIN_TYPE_PHONE:
                showPhoneLogin(phone);
                break;
            case LOGIN_TYPE_DOUBAN:
                showDoubanLogin(userName);
                break;
            case LOGIN_TYPE_FORIGN_PHONE:
                showForeignPhoneLogin(userName);
                break;
            default:
                showPhoneLogin(phone);
                break;
        }

        // The watchers are attached after the mode method above has filled the fields, so this
        // first fill does not count as user input. Later mode switches call setText with the
        // watchers in place.
        mInputUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear button in step with the content while typing. The focus listener
                // covers entering and leaving the field.
                if (s.length() > 0) {
                    mDeleteInput.setVisibility(View.VISIBLE);
                } else {
                    mDeleteInput.setVisibility(View.INVISIBLE);
                }
                String pass = mInputPassword.getText().toString();
                String userName = mInputUserName.getText().toString();
                // Enabling needs both fields non-empty. The same check runs in both watchers, so
                // editing either field updates the button.
                mSignInDouban.setEnabled(!TextUtils.isEmpty(pass) && !TextUtils.isEmpty(userName));
                // Reports the start of a login attempt on the first non-empty edit in either
                // field, then stays quiet until a mode method resets hasUserInput.
                if (!hasUserInput && s.length() > 0) {
                    hasUserInput = true;
                    if (tracker != null) {
                        tracker.trackLoginStart(signInType);
                    }
                }
            }
        });

        mInputPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The visibility toggle exists only in the password modes. In phone mode the field
                // holds a numeric code and the toggle stays hidden.
                if (loginType == LOGIN_TYPE_DOUBAN ||
                        loginType == LOGIN_TYPE_FORIGN_PHONE) {
                    if (s.length() > 0) {
                        mShowPassword.setVisibility(View.VISIBLE);
                    } else {
                        mShowPassword.setVisibility(View.INVISIBLE);
                    }
                }
                String pass = mInputPassword.getText().toString();
                String userName = mInputUserName.getText().toString();
                mSignInDouban.setEnabled(!TextUtils.isEmpty(pass) && !TextUtils.isEmpty(userName));
                if (!hasUserInput && s.length() > 0) {
                    hasUserInput = true;
                    if (tracker != null) {
                        tracker.trackLoginStart(signInType);
                    }
                }

                // In phone mode, reaching four characters schedules an automatic sign-in 150 ms
                // later. Removing earlier callbacks first means rapid edits leave at most one
                // pending attempt.
                if (s.length() == 4 && loginType == LOGIN_TYPE_PHONE) {
                    if (null == handler) {
                        handler = new Handler();
                    }

                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(() -> signInWhenComplete(s), 150L);
                }
            }

            private void signInWhenComplete(Editable s) {
                // The length is checked again when the delayed call runs. If the user typed a
                // fifth digit or deleted one within the 150 ms, no sign-in is sent.
                if (s.length() == 4) {
                    signInDouban();
                }
            }
        });

        // The clear button shows only while the name field is focused and non-empty, and it hides
        // as soon as focus moves away.
        mInputUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Editable s = mInputUserName.getEditableText();
                    if (s.length() > 0) {
                        mDeleteInput.setVisibility(View.VISIBLE);
                    } else {
                        mDeleteInput.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mDeleteInput.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The visibility toggle follows focus only in the password modes. In phone mode it stays
        // as the mode method left it.
        mInputPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Editable s = mInputPassword.getEditableText();
                    if (loginType == LOGIN_TYPE_DOUBAN ||
                            loginType == LOGIN_TYPE_FORIGN_PHONE) {
                        if (s.length() > 0) {
                            mShowPassword.setVisibility(View.VISIBLE);
                        } else {
                            mShowPassword.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    if (loginType == LOGIN_TYPE_DOUBAN ||
                            loginType == LOGIN_TYPE_FORIGN_PHONE) {
                        mShowPassword.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // The keyboard's done action submits in every mode. Other actions return false, so the
        // default editor handling still applies.
        mInputPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    signInDouban();
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    /**
     * Switches to SMS-code mode. It resets per-mode tracking, clears the password or code, and
     * puts the given phone in the name field with the cursor at its end.
     */
    private void showPhoneLogin(String phone) {
        hasUserInput = false;
        signInType = SignInType.PHONE;
        loginType = LOGIN_TYPE_PHONE;
        // The close button and the new-user hint are mutually exclusive. The same pair of lines
        // appears in each mode method.
        mClose.setVisibility(!isNewUser ? View.VISIBLE : View.GONE);
        mNewUserHint.setVisibility(isNewUser ? View.VISIBLE : View.GONE);
        mTitle.setVisibility(View.VISIBLE);
        showAgreementHint(true);
        mTitle.setText(R.string.title_login_without_password);
        mInputUserName.setHint(R.string.input_phone_hint);
        mInputPassword.setHint(R.string.input_identify_hint);
        mInputUserName.setInputType(InputType.TYPE_CLASS_PHONE);
        mInputPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
        mInputUserName.setText(phone);
        mInputPassword.setText(null);
        // A null phone cannot be measured, so the cursor goes to 0. setText(null) has already left
        // the field empty.
        if (null == phone) {
            mInputUserName.setSelection(0);
        } else {
            mInputUserName.setSelection(phone.length());
        }
        // Focus leaves the code field so that the focus listeners do not show its icons right
        // after the switch.
        mInputPassword.clearFocus();
        mDeleteInput.setVisibility(View.GONE);
        mShowPassword.setVisibility(View.GONE);
        mRequestCode.setVisibility(View.VISIBLE);
        mDistrictNumber.setVisibility(View.VISIBLE);
        mDistrictDivider.setVisibility(View.VISIBLE);
        mLeft.setVisibility(View.VISIBLE);
        mLeft.setTextColor(getResources().getColor(R.color.douban_green));
        mLeft.setText(R.string.title_login_password);
        mMiddle.setVisibility(View.GONE);
        mRight.setVisibility(View.VISIBLE);
        mRight.setTextColor(getResources().getColor(R.color.douban_gray_55_percent));
        mRight.setText(R.string.cannot_receive_identify);

        // Keeps the current phone text before leaving, so coming back to this mode restores it.
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginFragment.this.phone = mInputUserName.getText().toString();
                showDoubanLogin(userName);
            }
        });

        // Opens a help web page for users who receive no code. No navigation flags are turned on.
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.openWithNavFlags(getActivity(),
                        "https://m.app.example/page/wijmvyh", false, false, false);
            }
        });
    }

    @Override
    public final void onConfirm(JCaptcha jCaptcha, String captcha) {
        requestVerificationCode(jCaptcha.captchaId, captcha);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears stateSaved and runs any captcha show deferred while state was saved. Posting
        // rather than calling directly lets the resume finish first.
        stateSaved = false;
        if (pendingRunnable != null) {
            new Handler(Looper.getMainLooper()).post(pendingRunnable);
            pendingRunnable = null;
        }
        // In the password modes, this returns the password to hidden on every resume, undoing a
        // reveal by the toggle or by the error-120 path in signInDouban.
        if (loginType == LOGIN_TYPE_FORIGN_PHONE || loginType == LOGIN_TYPE_DOUBAN) {
            mShowPassword.setImageResource(R.drawable.ic_hide_password);
            mInputPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            mInputPassword.setSelection(mInputPassword.getText().length());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // From here until onResume, captcha dialogs are queued in pendingRunnable instead of
        // shown.
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    /**
     * Counts down on the thread it was created on. It holds the fragment weakly so that queued
     * messages neither keep a dead fragment alive nor touch it.
     */
    static class RequestHandler extends Handler {

        private WeakReference<LoginFragment> fragmentRef;

        public RequestHandler(LoginFragment loginFragment) {
            fragmentRef = new WeakReference<>(loginFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            // msg.obj holds a boxed Integer with the seconds left. Starting from 60, it shows 60
            // down to 1 with the button disabled, then at 0 re-enables it and restores the text.
            int remain = (int) msg.obj;
            if (remain == 0) {
                fragment.mRequestCode.setEnabled(true);
                fragment.mRequestCode.setText(R.string.request_identify_code);
            } else {
                fragment.mRequestCode.setEnabled(false);
                fragment.mRequestCode.setText(fragment.getResources().getString(
                        R.string.remain_request_identify_code, remain));
            }

            // Each message queues the next one a second later with one less. The chain stops after
            // the 0 message, about 60 seconds after the start.
            if (remain > 0) {
                Message m = obtainMessage();
                m.obj = remain - 1;
                sendMessageDelayed(m, 1000);
            }
        }
    }

    /**
     * Created on the first successful code request and reused. onDestroy drops its queued
     * messages.
     */
    RequestHandler requestHandler;

    /**
     * Requests an SMS code for the current phone and district. id and captcha are null for the
     * first try and filled when the captcha dialog confirms.
     */
    private void requestVerificationCode(String id, String captcha) {
        // Focus and the keyboard move to the code field before the request, so the user can type
        // as soon as the code arrives.
        mInputPassword.requestFocus();
        Utils.showSoftInput2(mInputPassword);

        final String userName = mInputUserName.getText().toString();
        final String districtCode = mDistrictNumber.getText().toString();
        HttpRequest.Builder<JRequestCode> builder = BaseApi.requestPhoneCode(userName, districtCode, id,
                captcha);
        builder.listener = new Listener<JRequestCode>() {
            @Override
            public void onSuccess(final JRequestCode code) {
                if (!isAdded()) {
                    return;
                }

                // The button is re-enabled on every response. When the countdown starts, its first
                // message, handled shortly after, disables it again.
                mRequestCode.setEnabled(true);
                // A response without a captcha id is either a failure, whose description is shown,
                // or a sent code, which starts the countdown.
                if (null == code.payload || null == code.payload.captchaId) {
                    if ("failed".equals(code.status)) {
                        Toaster.showAltText(getActivity(), code.description, getActivity());
                    } else {
                        if (requestHandler == null) {
                            requestHandler = new RequestHandler(LoginFragment.this);
                        }

                        // Any running countdown is dropped before starting a new one at 60, so two
                        // chains never run at once.
                        requestHandler.removeCallbacksAndMessages(null);
                        Message msg = requestHandler.obtainMessage();
                        msg.obj = 60;
                        requestHandler.sendMessage(msg);
                    }

                } else {
                    // A captcha dialog already shown under this tag is left alone, so repeated
                    // responses do not stack dialogs.
                    Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("capatcha");
                    if (fragment != null) {
                        return;
                    }

                    // While state is saved, the show is queued for onResume. The runnable checks
                    // isAdded again because the fragment may be gone by then.
                    if (stateSaved) {
                        pendingRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) {
                                    return;
                                }

                                CapatchaFragment capatchaFragment =
                                        CapatchaFragment.newInstance(code.payload, userName,
                                                districtCode);
                                capatchaFragment.captchaListener = LoginFragment.this;
                                capatchaFragment.show(getActivity().getSupportFragmentManager(), "capatcha");
                            }
                        };
                        return;
                    }

                    // The dialog gets the captcha payload plus the phone and district captured at
                    // request time, and this fragment as listener, which leads back to onConfirm.
                    CapatchaFragment capatchaFragment =
                            CapatchaFragment.newInstance(code.payload, userName, districtCode);
                    capatchaFragment.captchaListener = LoginFragment.this;
                    capatchaFragment.show(getActivity().getSupportFragmentManager(), "capatcha");
                }
            }
        };
        // On failure the button, which onClickRequestCode had disabled, is re-enabled so the user
        // can retry.
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (!isAdded()) {
                    return true;
                }
                mRequestCode.setEnabled(true);
                return false;
            }
        };
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }

    /**
     * Switches to account-and-password mode. It hides the district prefix and code button and puts
     * the given account text in the name field.
     */
    private void showDoubanLogin(String userName) {
        hasUserInput = false;
        signInType = SignInType.DOUBAN;
        loginType = LOGIN_TYPE_DOUBAN;
        mClose.setVisibility(!isNewUser ? View.VISIBLE : View.GONE);
        mNewUserHint.setVisibility(isNewUser ? View.VISIBLE : View.GONE);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.title_login_douban);
        showAgreementHint(false);
        mDistrictNumber.setVisibility(View.GONE);
        mDistrictDivider.setVisibility(View.GONE);
        mInputUserName.setHint(R.string.input_user_name_hint);
        mInputPassword.setHint(R.string.input_password_hint);
        mInputUserName.setInputType(InputType.TYPE_CLASS_TEXT);
        mInputPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        mInputUserName.setText(userName);
        mInputPassword.setText(null);
        if (null == userName) {
            mInputUserName.setSelection(0);
        } else {
            mInputUserName.setSelection(userName.length());
        }
        mInputPassword.clearFocus();
        mDeleteInput.setVisibility(View.GONE);
        mShowPassword.setVisibility(View.GONE);
        mShowPassword.setImageResource(R.drawable.ic_hide_password);
        mRequestCode.setVisibility(View.GONE);
        mLeft.setVisibility(View.VISIBLE);
        mMiddle.setVisibility(View.VISIBLE);
        mRight.setVisibility(View.VISIBLE);
        mLeft.setTextColor(getResources().getColor(R.color.douban_green));
        mLeft.setText(R.string.title_login_without_password);
        mMiddle.setText(R.string.title_login_forign_phone);
        mRight.setTextColor(getResources().getColor(R.color.douban_gray_55_percent));
        mRight.setText(R.string.retrieve_password);

        // Offers two ways to reset the password. Item 0 opens the phone reset page and any other
        // item opens the email one.
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(R.array.reset_password, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            openResetPasswordPage("https://accounts.app.example/passport/get_password?type=phone");
                        } else {
                            openResetPasswordPage("https://accounts.app.example/passport/get_password?type=email");
                        }
                    }
                });

                builder.show();
            }
        });

        // Keeps the current account text, then switches to phone mode with the phone kept earlier.
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginFragment.this.userName = mInputUserName.getText().toString();
                showPhoneLogin(phone);
            }
        });

        // Opens the region-prefix mode using the stored userName field, not the text now in the
        // name field.
        mMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForeignPhoneLogin(userName);
            }
        });
    }

    /**
     * Switches to password login with a region prefix. It shows the district picker and fills the
     * name field with the given text, which callers pass from userName.
     */
    private void showForeignPhoneLogin(String phone) {
        hasUserInput = false;
        signInType = SignInType.FORIGN_PHONE;
        loginType = LOGIN_TYPE_FORIGN_PHONE;
        mClose.setVisibility(!isNewUser ? View.VISIBLE : View.GONE);
        mNewUserHint.setVisibility(isNewUser ? View.VISIBLE : View.GONE);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.title_login_douban);
        showAgreementHint(false);
        mInputUserName.setHint(R.string.input_phone_hint);
        mInputPassword.setHint(R.string.input_password_hint);
        mInputUserName.setInputType(InputType.TYPE_CLASS_PHONE);
        mInputPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        mInputPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        mInputUserName.setText(phone);
        mInputPassword.setText(null);
        if (null == phone) {
            mInputUserName.setSelection(0);
        } else {
            mInputUserName.setSelection(phone.length());
        }
        mInputPassword.clearFocus();
        mDeleteInput.setVisibility(View.GONE);
        mShowPassword.setVisibility(View.GONE);
        mRequestCode.setVisibility(View.GONE);
        mDistrictNumber.setVisibility(View.VISIBLE);
        mDistrictDivider.setVisibility(View.VISIBLE);
        mLeft.setVisibility(View.VISIBLE);
        mMiddle.setVisibility(View.VISIBLE);
        mRight.setVisibility(View.VISIBLE);
        mLeft.setTextColor(getResources().getColor(R.color.douban_green));
        mLeft.setText(R.string.title_login_without_password);
        mMiddle.setText(R.string.title_login_mail_phone);
        mRight.setTextColor(getResources().getColor(R.color.douban_gray_55_percent));
        mRight.setText(R.string.retrieve_password);

        // Keeps the current text in userName before going to phone mode, the same field the
        // account mode uses.
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userName = mInputUserName.getText().toString();
                showPhoneLogin(LoginFragment.this.phone);
            }
        });

        // Returns to account mode using the stored userName field.
        mMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDoubanLogin(userName);
            }
        });

        // Uses the same reset choice as account mode: item 0 is phone, anything else is email.
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(R.array.reset_password, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            openResetPasswordPage("https://accounts.app.example/passport/get_password?type=phone");
                        } else {
                            openResetPasswordPage("https://accounts.app.example/passport/get_password?type=email");
                        }
                    }
                });

                builder.show();
            }
        });
    }

    /**
     * Opens the reset page in AccountWebActivity with request code 101 and records a click event.
     */
    final void openResetPasswordPage(String resetPasswordUrl) {
        AccountWebActivity.startForResult(getActivity(), resetPasswordUrl, 101);
        Tracker.trackEvent(getActivity(), "click_reset_password", null);
    }

    /**
     * Shows or hides the agreement line and rebuilds its clickable span each time, whether or not
     * the line is visible.
     */
    private void showAgreementHint(boolean show) {
        mHint.setVisibility(show ? View.VISIBLE : View.GONE);
        String hint = getString(R.string.title_login_hint);
        // Everything after the first space becomes the link. For a hint "Agree terms", p is 5 and
        // the span covers 6 to 11. With no space, p is -1 and the whole text is clickable.
        int p = hint.indexOf(" ");
        SpannableString spannableString = new SpannableString(hint);
        ClickableSpan keyCodeText = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                UserLicenseActivity.start(getActivity());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Drawing can happen after detach, when getResources would fail, so styling is
                // skipped then.
                if (!isAdded()) {
                    return;
                }

                ds.setColor(getResources().getColor(R.color.douban_green));
                ds.setUnderlineText(false);
            }
        };

        spannableString.setSpan(keyCodeText, p + 1, hint.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps on the ClickableSpan would not reach its onClick.
        mHint.setMovementMethod(LinkMovementMethod.getInstance());
        mHint.setText(spannableString);
    }

    /**
     * The host activity must implement both session listener interfaces, or these casts throw
     * ClassCastException at attach time.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        sessionListener = (OnSessionListener) activity;
        startGetSessionListener = (OnStartGetSessionListener) activity;
        if (activity instanceof LoginActivity) {
            LoginActivity loginActivity = (LoginActivity) activity;
            tracker = loginActivity.tracker;
        }
    }

    /**
     * Forwards results only to the Weibo helper, and only once signInWeibo has created it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (weiboLoginHelper != null) {
            weiboLoginHelper.onAuthActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Opens the district picker with the current prefix. How a new choice gets back into
     * mDistrictNumber is handled outside this method.
     */
    @OnClick
    void onClickDistrict() {
        DistrictActivity.start(getActivity(), mDistrictNumber.getText().toString());
    }

    /**
     * Validates the phone before requesting a code. Invalid input only shows a message and leaves
     * the button enabled.
     */
    @OnClick
    void onClickRequestCode() {
        boolean checkPass = checkPhone();
        if (!checkPass) {
            Toaster.showAltTextRes(getActivity(), R.string.phone_invalid, getActivity());
        }

        // The button is disabled before sending, to block repeat taps. The response or error
        // handler re-enables it.
        if (checkPass) {
            mRequestCode.setEnabled(false);
            requestVerificationCode(null, null);

            if (tracker != null) {
                TrackUtils.trackEvent(tracker.context, "click_get_phone_code", new Pair<>("platform",
                        TrackUtils.getSignInTypeName(signInType)));
            }
        }
    }

    /**
     * Whether the user name input holds a phone number.
     */
    private boolean checkPhone() {
        // matches() requires the whole text to fit Patterns.PHONE, so a number with trailing
        // letters fails.
        String phone = mInputUserName.getText().toString();
        return !TextUtils.isEmpty(phone) && Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * Handles submission for the current mode. Phone mode verifies the SMS code itself, and the
     * two password modes hand the account and password to the login helper.
     */
    @OnClick
    void signInDouban() {
        switch (loginType) {
            case LOGIN_TYPE_PHONE:
                final String userName = mInputUserName.getText().toString();
                final String districtNumber = mDistrictNumber.getText().toString();
                String identify = mInputPassword.getText().toString();

                // Empty fields stop the request with a message and leave the button as it is.
                if (TextUtils.isEmpty(userName)) {
                    Toaster.showAltText(getActivity(), getString(R.string.error_sign_in_user_name_empty),
                            this);
                    return;
                } else if (TextUtils.isEmpty(identify)) {
                    Toaster.showAltTextRes(getActivity(), R.string.need_capatcha, this);
                    return;
                }
                // Disabled while the request runs. Errors in this path go to the host listener,
                // and enableSignIn lets the host turn the button back on.
                mSignInDouban.setEnabled(false);

                // Saved before the request, so the typed phone is remembered even if verification
                // fails.
                saveInputState();

                // Tells the host a sign-in has begun before the request is sent.
                startGetSessionListener.onStartGetSession();
                HttpRequest.Builder<JSession> builder = BaseApi.verifyPhoneCode(userName, districtNumber,
                        identify);
                builder.listener = new Listener<JSession>() {
                    @Override
                    public void onSuccess(final JSession session) {
                        if (!isAdded()) {
                            return;
                        }
                        // An empty vtoken means the code matched an existing account. A non-empty
                        // one means the phone is unregistered and a registration prompt is shown.
                        if (TextUtils.isEmpty(session.vtoken)) {
                            sessionListener.onSessionSuccess(session, signInType);
                        } else {
                            LoginUtils.showRegisterWaringDialog(
                                    getActivity(), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startRegistration(userName, districtNumber,
                                                    session, dialog, which);
                                        }

                                        private void startRegistration(String userName,
                                                                       String districtNumber,
                                                                       JSession session,
                                                                       DialogInterface dialog,
                                                                       int which) {
                                            if (!isAdded()) {
                                                return;
                                            }

                                            if (tracker != null) {
                                                TrackUtils.trackEvent(tracker.context, "start_register",
                                                        new Pair<>("platform",
                                                                TrackUtils.getSignInTypeName(SignInType.PHONE)));
                                            }

                                            // Shows a loading toast for up to 10000 ms while
                                            // registration completes. Both the success and error
                                            // handlers hide it early.
                                            Toaster.showTextWithViews(getActivity(),
                                                    getString(R.string.title_complete_register), 10000,
                                                    Utils.createLoadingView(getActivity()),
                                                    null,
                                                    getActivity());
                                            HttpRequest.Builder<JSession> builder =
                                                    BaseApi.completeRegistration(userName,
                                                            districtNumber,
                                                            session.vtoken);
                                            builder.listener = new Listener<JSession>() {
                                                @Override
                                                public void onSuccess(JSession verifiedSession) {
                                                    if (!isAdded()) {
                                                        return;
                                                    }

                                                    if (tracker != null) {
                                                        TrackUtils.trackEvent(tracker.context,
                                                                "register_success",
                                                                new Pair<>("platform",
                                                                TrackUtils.getSignInTypeName(SignInType.PHONE)));
                                                    }

                                                    Toaster.hide(getActivity());

                                                    // Carry the registration token over to the new session
                                                    verifiedSession.vtoken = session.vtoken;
                                                    // Registration success goes to LoginUtils rather
                                                    // than to sessionListener.
                                                    LoginUtils.postRegisterComplete(verifiedSession);
                                                }
                                            };
                                            builder.errorListener = new ErrorListener() {
                                                @Override
                                                public boolean onError(FrodoError error) {
                                                    if (!isAdded()) {
                                                        return true;
                                                    }

                                                    if (tracker != null) {
                                                        TrackUtils.trackEvent(tracker.context,
                                                                "register_fail",
                                                                new Pair<>("platform",
                                                                TrackUtils.getSignInTypeName(SignInType.PHONE)));
                                                    }

                                                    mSignInDouban.setEnabled(true);
                                                    Toaster.hide(getActivity());
                                                    return false;
                                                }
                                            };

                                            HttpRequest request = builder.build();
                                            FrodoApi.getInstance().submit(request);
                                        }
                                    }, new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            if (!isAdded()) {
                                                return;
                                            }

                                            if (tracker != null) {
                                                TrackUtils.trackEvent(tracker.context,
                                                        "cancel_register",
                                                        new Pair<>("platform",
                                                                TrackUtils.getSignInTypeName(SignInType.PHONE)));
                                            }
                                        }
                                    });
                        }
                    }
                };
                // Verification errors are turned into a message and passed to the host, which
                // handles them, so this returns true.
                builder.errorListener = new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        if (!isAdded()) {
                            return true;
                        }

                        sessionListener.onSessionError(ErrorMessageHelper.getErrorMessage(error),
                                error.apiError, SignInType.PHONE);
                        return true;
                    }
                };
                HttpRequest request = builder.build();
                FrodoApi.getInstance().submit(request);

                // Tracked right after submitting, without waiting for the result.
                if (tracker != null) {
                    tracker.trackClickLogin(signInType);
                }

                break;
            case LOGIN_TYPE_DOUBAN:
            case LOGIN_TYPE_FORIGN_PHONE:
                // Both password modes share this path. They differ only in the prefix added to the
                // account string below.
                if (TextUtils.isEmpty(mInputUserName.getText())) {
                    Toaster.showAltText(getActivity(), getString(R.string.error_sign_in_user_name_empty),
                            this);
                    return;
                } else if (TextUtils.isEmpty(mInputPassword.getText())) {
                    Toaster.showAltText(getActivity(), getString(R.string.error_sign_in_password_empty
                    ), this);
                    return;
                }
                // The mode at submit time is captured, so the error callback can tell whether the
                // user switched modes while waiting.
                final int loginTypeValue = loginType;
                String userNameString = mInputUserName.getText().toString();
                // The trimmed account must look like an email address or a phone number, so a
                // plain nickname is rejected here before any request.
                boolean checkPass = !TextUtils.isEmpty(userNameString)
                        && (Patterns.EMAIL_ADDRESS.matcher(userNameString.trim()).matches()
                        || Patterns.PHONE.matcher(userNameString.trim()).matches());

                if (!checkPass) {
                    Toaster.showAltText(getActivity(),
                            getString(R.string.error_sign_in_user_name_format), this);
                    return;
                }
                startGetSessionListener.onStartGetSession();
                mSignInDouban.setEnabled(false);
                hideSoftInput(mInputUserName);

                saveInputState();

                // The region prefix is added only in the region-prefix mode and only when it
                // differs from the default. For example, "+1" and "5550100" give "+15550100",
                // while "+86" sends just the number.
                StringBuilder account = new StringBuilder();
                if (loginType == LOGIN_TYPE_FORIGN_PHONE) {
                    String districtPrefix = mDistrictNumber.getText().toString();
                    if (!TextUtils.equals(districtPrefix, CN_REGION_CODE)) {
                        account.append(districtPrefix);
                    }
                }
                account.append(mInputUserName.getText().toString());

                doubanLoginHelper.login(account.toString(),
                        mInputPassword.getText().toString(), signInType,
                        new OnSessionListener() {
                            @Override
                            public final void onSessionSuccess(Session session, SignInType type) {
                                sessionListener.onSessionSuccess(session, type);
                            }

                            @Override
                            public final void onSessionError(String message, ApiError error,
                                                             SignInType type) {
                                // For API error code 120, the password is revealed so the user can
                                // check it, but only while still attached and in the same mode.
                                if (isAdded() && error != null && error.code == 120
                                        && loginType == loginTypeValue) {
                                    mShowPassword.setImageResource(R.drawable.ic_show_password);
                                    mInputPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
                                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                                    mInputPassword.setSelection(mInputPassword.getText().length());
                                }

                                sessionListener.onSessionError(message, error, type);
                            }
                        });

                if (tracker != null) {
                    tracker.trackClickLogin(signInType);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Copies the name field into phone or userName according to the mode, then saves both, the
     * mode and the district, so the next launch can restore them.
     */
    private void saveInputState() {
        if (loginType == LOGIN_TYPE_PHONE) {
            phone = mInputUserName.getText().toString();
        } else {
            userName = mInputUserName.getText().toString();
        }

        // Preferences need a context, so nothing is persisted once the fragment has lost its
        // activity.
        if (getActivity() != null) {
            BasePrefUtils.saveLastLoginUserName(getActivity(), userName);
            BasePrefUtils.saveLastLoginPhoneNum(getActivity(), phone);
            BasePrefUtils.saveLastLoginUserType(getActivity(), loginType);
            BasePrefUtils.saveLastLoginDistrictNum(getActivity(), mDistrictNumber.getText().toString());
        }
    }

    /**
     * Starts Weibo sign-in. The helper is kept in a field because onActivityResult needs it when
     * the auth screen returns.
     */
    @OnClick
    void signInWeibo() {
        signInType = SignInType.WEIBO;
        startGetSessionListener.onStartGetSession();

        if (weiboLoginHelper == null) {
            weiboLoginHelper = new WeiboLoginHelper(getActivity());
        }

        if (tracker != null) {
            tracker.trackClickLogin(signInType);
        }

        // The start time passed to the auth listener comes from the tracker when present,
        // otherwise from now.
        long start = System.currentTimeMillis();
        if (tracker != null) {
            start = tracker.startTime;
        }
        // The auth listener gets the host's sessionListener directly, so results bypass this
        // fragment.
        weiboLoginHelper.signIn(new WeiboSignInAuthListener(weiboLoginHelper, getActivity(), start,
                sessionListener));
    }

    @OnClick
    void signInWechat() {
        // The check stops when the app is not installed or reports no supported API level, showing
        // a message before any state or tracking changes.
        boolean canStartWechatLogin = weChatLoginHelper.wxApi.isWXAppInstalled()
                && (weChatLoginHelper.wxApi.getWXAppSupportAPI() > 0);
        if (!canStartWechatLogin) {
            Toaster.showAltTextRes(getActivity(), R.string.title_login_wechat_not_installed, getActivity
                    ());
            return;
        }
        signInType = SignInType.WECHAT;
        startGetSessionListener.onStartGetSession();
        if (tracker != null) {
            tracker.trackClickLogin(signInType);
        }
        // The static loginTag and req.state carry the same value; change them together.
        WeChatLoginHelper.loginTag = "wechat_douban";
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_douban";
        weChatLoginHelper.wxApi.sendReq(req);
    }

    /**
     * Both the new-user hint and the close button just finish the host activity.
     */
    @OnClick
    void onClickNewUserHint() {
        getActivity().finish();
    }

    @OnClick
    void close() {
        getActivity().finish();
    }

    /**
     * Clears the name field only. The password field stays as it is and only loses focus.
     */
    @OnClick
    void deleteInput() {
        mInputUserName.setText("");
        mInputUserName.setSelection(0);
        mInputPassword.clearFocus();
    }

    /**
     * Toggles between hidden and visible password by comparing the exact input type. Any value
     * other than the plain hidden combination, including the visible one, switches back to hidden.
     */
    @OnClick
    void showPassword() {
        if (mInputPassword.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
            mShowPassword.setImageResource(R.drawable.ic_show_password);
            mInputPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            mShowPassword.setImageResource(R.drawable.ic_hide_password);
            mInputPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        // Puts the cursor back at the end of the password after the input type change.
        mInputPassword.setSelection(mInputPassword.getText().length());
    }

    /**
     * Lets the host re-enable the submit button after a sign-in error, since the sign-in paths
     * disable it and do not restore it themselves.
     */
    public final void enableSignIn() {
        mSignInDouban.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops queued countdown messages so the chain does not keep running after the fragment is
        // destroyed.
        if (requestHandler != null) {
            requestHandler.removeCallbacksAndMessages(null);
        }
    }
}
