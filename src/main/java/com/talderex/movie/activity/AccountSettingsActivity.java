/*
 * Shows the signed-in account's password and security-center entries, its user id and a license
 * line with two clickable spans, and closes at once when no user is stored. onCreate binds the
 * cached user from FrodoAccountManager. When a new intent reaches a live instance while logged in,
 * onNewIntent fetches the user again with the stored access token, rebinds the views and hands the
 * fresh user back to the account manager. bindUser rebuilds both setting items each time it runs.
 * A per-user preference records whether the set-password entry was ever clicked, and its indicator
 * stays hidden once it has been.
 */
package com.talderex.movie.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.login.DoubanLoginHelper;
import com.talderex.frodo.baseproject.login.UserLicenseActivity;
import com.talderex.frodo.baseproject.rexxar.view.RexxarActivity;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.PrefUtils;
import com.talderex.movie.R;
import com.talderex.movie.view.ItemAccountSetting;

public class AccountSettingsActivity extends BaseActivity {

    @BindView(R.id.change_password)
    ItemAccountSetting changePassword;
    @BindView(R.id.security_center)
    ItemAccountSetting securityCenter;
    @BindView(R.id.user_id)
    TextView userId;
    @BindView(R.id.license)
    AutoLinkTextView license;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes the activities above an instance that is already in the
     * task. That instance gets the intent through onNewIntent only if its launch mode allows it;
     * otherwise it is recreated and onCreate runs again.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AccountSettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_account_settings);
        // Binding runs after the layout is set so that the @BindView lookups find their views.
        ButterKnife.bind(this);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(R.drawable.transparent);
            actionBar.setTitle(R.string.title_account_and_security);
        }
        User user = FrodoAccountManager.getInstance().getUser();
        // With no stored user there is nothing to show, so the activity finishes before any view
        // is filled.
        if (user == null) {
            finish();
            return;
        }
        bindUser(user);
        String use = getString(R.string.account_license);
        // The license text is split at the first occurrence of the separator character. The part
        // before it opens the agreement page, the part after it opens the privacy page, and the
        // separator itself stays plain. For a 10-character text with the separator at index 4, the
        // spans cover [0,4) and [5,10).
        int index = use.indexOf("和");
        SpannableString secureItem = new SpannableString(use);
        secureItem.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                UserLicenseActivity.start(AccountSettingsActivity.this, "https://www.talderex.com/about/agreement");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the linked text in the theme green with no underline, in place of the
                // default link style.
                ds.setColor(getResources().getColor(R.color.douban_green));
                ds.setUnderlineText(false);
            }
        }, 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        secureItem.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                UserLicenseActivity.start(AccountSettingsActivity.this, "https://www.talderex.com/about/privacy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.douban_green));
                ds.setUnderlineText(false);
            }
        }, index + 1, use.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        license.setStyleText(secureItem);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a logged-in session refreshes; the request carries the stored access token and is
        // registered through addRequest.
        if (FrodoAccountManager.getInstance().isLogin()) {
            String userId = FrodoAccountManager.getInstance().getUserId();
            String accessToken = FrodoAccountManager.getInstance().getAccessToken();
            HttpRequest<User> request = BaseApi.getUserById(String.valueOf(userId), new Listener<User>() {
                @Override
                public void onSuccess(User user) {
                    // The response can arrive after the activity has begun finishing, and in that
                    // case the views are left untouched.
                    if (isFinishing()) {
                        return;
                    }

                    LogUtils.log("AccountSetting", "bindUser, phone=" + user.isPhoneBound
                            + ", email=" + !TextUtils.isEmpty(user.email) + ", wechat=" + user.isWeChatBound
                            + ", weibo=" + user.isWeiboBound);
                    bindUser(user);
                    // The views are rebound first, then the account manager receives the fresh
                    // user as well.
                    FrodoAccountManager.getInstance().updateUserInfo(user);
                }
            }, new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    // The returned flag is true only while the activity is finishing.
                    return isFinishing();
                }
            });
            request.accessToken = accessToken;
            addRequest(request);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen, and the call still reaches super so that other items keep their
        // default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void bindUser(final User user) {
        // The preference key includes the user id, e.g. user 42 gives
        // "42_key_has_click_set_password", so the click marker is kept separately for each
        // account.
        final String key = user.id + "_key_has_click_set_password";
        // The indicator is shown only when the account has no password and this user has never
        // clicked the item.
        boolean unSet = !user.hasPassword && !PrefUtils.getBoolean(this, key, false);
        changePassword.setItem(getString(user.hasPassword ? R.string.reset_password : R.string.set_password),
                unSet, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the indicator at once and records the click, so later bindUser
                        // calls also pass false for it.
                        changePassword.indicator.setVisibility(View.GONE);
                        PrefUtils.putBoolean(AccountSettingsActivity.this, key, true);
                        // Passes 1 when a password already exists and 0 when one has to be set.
                        if (user.hasPassword) {
                            DoubanLoginHelper.openUpdatePassword(AccountSettingsActivity.this, 1);
                        } else {
                            DoubanLoginHelper.openUpdatePassword(AccountSettingsActivity.this, 0);
                        }
                    }
                });

        // This item never shows an indicator, and its click opens the security center with the
        // user's current phone-binding state.
        securityCenter.setItem(getString(R.string.title_security_center), false, view -> openSecurityCenter(user, view));
        userId.setText(getString(R.string.account_user_info, user.id));
    }

    /**
     * Builds the security-center URI with bindPhone=1 or 0 from the user's phone flag and opens it
     * through RexxarActivity using the application context; the clicked view is not read.
     */
    private static void openSecurityCenter(User user, View itemView) {
        Uri uri = Uri.parse("douban://talderex.com/account/safe")
                .buildUpon()
                .appendQueryParameter("bindPhone", user.isPhoneBound ? "1" : "0")
                .build();
        RexxarActivity.start(AppContext.getContext(), uri.toString());
    }
}
