/*
 * Handles failed API requests as a DefaultErrorListener. It tracks every error and toasts a
 * message unless the caller flags the default case, then reacts to specific API status and code
 * pairs. Five 400 codes clear the stored account and restart the home screen in a fresh task. A
 * 403 with code 1000 starts login when logged out. Any other API error that carries a solution URI
 * opens that URI. The context given at construction is used for toasts, navigation and tracking.
 */
package com.talderex.frodo.baseproject.network;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.account.AccountError;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.login.DoubanLoginHelper;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.network.ApiError;
import com.talderex.frodo.network.DefaultErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Tracker;

public class FrodoRequestErrorHelper implements DefaultErrorListener {

    Context context;

    /**
     * Passed only to the account page opened for code 128.
     */
    public String source;

    public FrodoRequestErrorHelper(Context context) {
        this.context = context;
    }

    @Override
    public final boolean onError(boolean defaultError, final FrodoError error) {
        Utils.trackApiError(error);
        // When defaultError is true only the toast is skipped; the account handling below still
        // runs.
        if (!defaultError) {
            String msg = ErrorMessageHelper.getErrorMessage(error);
            Toaster.showAltText(context, msg, context);
        }
        if (error.apiError != null) {
            final ApiError apiError = error.apiError;
            // Only these five codes with status 400 clear the account. For example, status 400
            // with code 104 falls through to the solution-URI branch.
            if (apiError.status == 400 && (apiError.code == 106 || apiError.code == 103 || apiError.code == 108 || apiError.code == 123 || apiError.code == 122)) {
                if (BaseProjectModuleApplication.debugMode) {
                    LogUtils.errorMessage("request relogin, apiError status=" + apiError.status + ", code=" + apiError.code);
                }
                // Codes 103 and 106 also put show_login on the home intent; codes 108, 122 and 123
                // only clear the account.
                final boolean showLogin = apiError.code == 106 || apiError.code == 103;

                // Navigation, tracking and the toast run inside the removal callback rather than
                // directly here.
                FrodoAccountManager.getInstance().clearAccount(new FrodoAccountManager.OnRemoveAccountListener(){
                    @Override
                    public void removed() {
                        Intent intent = new Intent("com.talderex.frodo.home");
                        intent.setPackage(AppContext.getApplication().getPackageName());
                        // CLEAR_TASK takes effect only together with NEW_TASK, and it drops the
                        // existing back stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if(showLogin){
                            intent.putExtra("show_login", true);
                        }
                        context.startActivity(intent);
                        Tracker.trackEvent(context, "account_error", apiError.code + " : " + AccountError.build());
                        Toaster.showAltText(context, ErrorMessageHelper.getApiErrorMessage(apiError), context);
                    }
                });

            } else if (apiError.status == 403 && apiError.code == 1000) {
                // While a session is active this 403 is left alone; only a logged-out user is sent
                // to login, tagged "invalid_access_token".
                if (!FrodoAccountManager.getInstance().isLogin()) {
                    LoginUtils.login(context, "invalid_access_token");
                }

            } else if (apiError.extra != null && !TextUtils.isEmpty(apiError.extra.solutionUri)) {
                // Code 128 opens the URI through the account page with source; any other code
                // opens it through the generic URI handler.
                if (apiError.code == 128) {
                    DoubanLoginHelper.openAccountPage(AppContext.getInstance(), apiError.extra.solutionUri, source);
                } else {
                    Utils.openUri(apiError.extra.solutionUri);
                }
            }
        }
        // Always reports the error as handled, whichever branch ran.
        return true;
    }
}
