/*
 * Handles a failed token request during account binding: unless the helper's activity is gone or
 * finishing, it reports the token failure text to the bind listener with the error's ApiError when
 * there is one, then tracks the failure flagged as a bind attempt.
 */
package com.talderex.frodo.baseproject.login;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;

public class WeChatBindErrorListener implements ErrorListener {
    final WeChatLoginHelper helper;
    final LoginUtils.OnBindListener bindListener;


    public WeChatBindErrorListener(WeChatLoginHelper helper, LoginUtils.OnBindListener bindListener) {
        this.helper = helper;
        this.bindListener = bindListener;
    }

    @Override
    public boolean onError(FrodoError error) {
        // Stops before any callback or tracking touches a closing screen, yet still returns true.
        if (helper.activity == null || helper.activity.isFinishing()) {
            return true;
        }

        if (bindListener != null) {
            bindListener.onBindError(helper.activity.getResources().getString(R.string.access_third_token_failed),
                    error != null ? error.apiError : null, "110");
        }


        // sign-in tracking:
        LoginTracker.trackWechatTokenFailed(helper.activity, true, ErrorMessageHelper.getErrorMessage(error));

        // Returns true on every path.
        return true;
    }
}
