/*
 * Maps account-related in-app URIs to the actions behind them: login, logging in from a session
 * after registration, the phone-verification pages, password update and phone binding. Each static
 * UrlItem pairs a regular expression with an execute method that calls LoginUtils or
 * DoubanLoginHelper. getUrlItems hands all seven items, in a fixed order, to the UriHandler base
 * class.
 */
package com.talderex.frodo.baseproject.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.login.DoubanLoginHelper;
import com.talderex.frodo.uri.UriHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AccountUriHandler extends UriHandler {

    static UrlItem loginUrlItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/accounts/login(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent intent, Intent originIntent) {
            LoginUtils.login(activity, "webview");
        }
    };

    static UrlItem registerSuccessUrlItem = new UrlItem() {

        @Override
        public final Pattern getPattern() {
            // Uses the singular "account" path and needs an oauth query; the pattern allows any
            // text after "oauth=".
            return Pattern.compile("douban://talderex.com/account/register/success\\?oauth=.*[/]?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent intent, Intent originIntent) {
            Uri uri = Uri.parse(url);
            // The decoded oauth value is passed on as the session key; it is null if the parameter
            // is missing.
            String key = uri.getQueryParameter("oauth");
            LoginUtils.loginFromSession(activity, key, "unknown");
        }
    };

    static UrlItem verifyPhoneUrlItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            // Unlike the abnormal path below, this one has no "abnormal/" segment, so each URI
            // fits only one of the two patterns.
            return Pattern.compile("douban://talderex.com/accounts/phone/verify(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent intent, Intent originIntent) {
            DoubanLoginHelper.openAccountPageWithTitle(activity, "verifyPhone", "https://accounts.example/passport/verify");
        }
    };

    static UrlItem abnormalVerifyPhoneUrlItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/accounts/abnormal/phone/verify(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent intent, Intent originIntent) {
            // Opens the same "verifyPhone" titled page as the normal case, but at the
            // abnormal-verification address.
            DoubanLoginHelper.openAccountPageWithTitle(activity, "verifyPhone", "https://accounts.example/passport/abnormal");
        }
    };

    static UrlItem loginVerifyPhoneUrlItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            // A slash is allowed before the optional query, e.g. "login_verify_phone/?user_id=7".
            return Pattern.compile("douban://talderex.com/account/login_verify_phone[/]?(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent intent, Intent originIntent) {
            // The decoded user_id is concatenated into the page address; with no user_id the text
            // "null" ends up in the address.
            DoubanLoginHelper.openAccountPageWithTitle(activity, null, "https://accounts.example/passport/verify_phone?user_id=" + Uri.parse(url).getQueryParameter("user_id"));
        }
    };

    static UrlItem updatePasswordUrlItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/app/update_password(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent intent, Intent originIntent) {
            DoubanLoginHelper.openUpdatePassword(activity, 123);
        }
    };

    static UrlItem bindPhoneUrlItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/app/bind_phone(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent intent, Intent originIntent) {
            DoubanLoginHelper.openBindPhone(activity, 119);
        }
    };

    /**
     * Builds a new list on each call, so changes a caller makes to it do not affect later calls.
     */
    @Override
    public final List<UrlItem> getUrlItems() {
        List<UrlItem> items = new ArrayList<>();
        items.add(loginUrlItem);
        items.add(registerSuccessUrlItem);
        items.add(verifyPhoneUrlItem);
        items.add(abnormalVerifyPhoneUrlItem);
        items.add(loginVerifyPhoneUrlItem);
        items.add(updatePasswordUrlItem);
        items.add(bindPhoneUrlItem);
        return items;
    }
}
