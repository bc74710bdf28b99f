/*
 * Decides whether the current user may post content, checking in a fixed order: signed in, a user
 * record present, not read-only, not abnormal, phone verified, and profile set. The first check
 * that fails sends the user to the matching screen or shows a message, then returns false. The
 * three static flags force the read-only, unverified-phone and missing-profile results even when
 * the user record does not call for them.
 */
package com.talderex.frodo.baseproject.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.login.DoubanLoginHelper;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;

public class PostContentHelper {
    public static boolean sAlwaysShow;
    public static boolean sSetAccountReadOnly;
    public static boolean sSetAccountNotPhoneVerified;

    public static boolean canPostContent(Context context) {
        // The login screen is opened with the application context, not the context passed in.
        if (!FrodoAccountManager.getInstance().isLogin()) {
            LoginUtils.login(AppContext.getApplication(), "post content");
            return false;
        }
        User user = FrodoAccountManager.getInstance().getUser();
        if (user == null) {
            return false;
        }
        // The server-supplied readOnlyMessage is shown when present; otherwise the default string
        // resource is used.
        if (user.isReadOnly || sSetAccountReadOnly) {
            String msg = user.readOnlyMessage;
            if (TextUtils.isEmpty(msg)) {
                msg = Res.getStringById(R.string.toast_account_read_only);
            }
            Toaster.showAltText(AppContext.getApplication(), msg, AppContext.getApplication());
            return false;
        }

        if (user.isAbnormal) {
            DoubanLoginHelper.openAccountPageWithTitle(AppContext.getApplication(),
                    "verifyPhone", "https://accounts.example/passport/abnormal");
            return false;
        }

        if (!user.isPhoneVerified || sSetAccountNotPhoneVerified) {
            DoubanLoginHelper.openAccountPageWithTitle(AppContext.getApplication(),
                    "verifyPhone", "https://accounts.example/passport/verify");
            return false;
        }

        // Posting is allowed only when show did not open the profile editor.
        return !show(context);
    }

    /**
     * Returns true only when it actually navigated. A context that is not an Activity returns
     * false even if the profile is unset, and canPostContent then allows posting.
     */
    private static boolean show(Context context) {
        if (context == null) {
            return false;
        }
        if (!FrodoAccountManager.getInstance().isLogin()) {
            return false;
        }
        User user = FrodoAccountManager.getInstance().getUser();
        if (user == null) {
            return false;
        }
        // sAlwaysShow opens the profile editor even for users who have already set their profile.
        if (!user.hasSetProfile || sAlwaysShow) {
            if (context instanceof Activity) {
                Tracker.trackPageView(context, "click_set_profile");
                UriDispatcher.open((Activity) context, "douban://talderex.com/edit_profile?source=guide");
                return true;
            }
        }

        return false;
    }
}
