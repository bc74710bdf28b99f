/*
 * Reports failures of a session request to an OnSessionListener. Errors are ignored once the
 * helper's activity is finishing. Otherwise the message is first recorded for tracking together
 * with the current network type, then forwarded with the ApiError and the sign-in type. Every path
 * returns true.
 */
package com.talderex.frodo.baseproject.login;

import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.account.SignInType;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.utils.NetworkUtils;

class SessionErrorListener implements ErrorListener {
    final DoubanLoginHelper helper;
    final DoubanLoginHelper.OnSessionListener listener;
    final SignInType type;

    SessionErrorListener(DoubanLoginHelper helper, DoubanLoginHelper.OnSessionListener listener, SignInType type) {
        this.helper = helper;
        this.listener = listener;
        this.type = type;
    }

    @Override
    public boolean onError(FrodoError error) {
        if (helper.activity.isFinishing()) {
            return true;
        }

        String errorMsg = ErrorMessageHelper.getErrorMessage(error);
        TrackUtils.trackLoginError(
                helper.activity, NetworkUtils.getNetworkType(helper.activity), errorMsg);
        if (listener != null) {
            listener.onSessionError(errorMsg, error.apiError, type);
        }
        return true;
    }
}
