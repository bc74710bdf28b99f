/*
 * Handles two kinds of app-internal function URI: a toast request and a logout request. handleUri
 * tests the string against each pattern in turn. A toast is shown at once, while a logout opens a
 * confirmation dialog whose positive button clears the account and then restarts the home screen
 * in a fresh task. It returns true when either pattern matched and false otherwise.
 */
package com.talderex.frodo.baseproject.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.util.apicache.ApiCacheHelper;
import com.talderex.frodo.utils.AppContext;

import java.util.regex.Pattern;

public class FunctionUriHandler {

    /**
     * Both patterns must match the whole string with only an optional trailing slash and an
     * optional query after the path, so ".../toast/?level=info&message=hi" matches but a longer
     * path does not.
     */
    static Pattern toastPattern = Pattern.compile("douban://talderex.com/toast[/]?(\\?.*)?");
    static Pattern logoutPattern = Pattern.compile("douban://talderex.com/func/logout[/]?(\\?.*)?");

    public static boolean handleUri(final Context context, String uriString) {
        if (toastPattern.matcher(uriString).matches()) {
            String level = Uri.parse(uriString).getQueryParameter("level");
            String message = Uri.parse(uriString).getQueryParameter("message");
            // Levels compare case-insensitively; a missing or unknown level shows nothing yet
            // still returns true.
            if ("info".equalsIgnoreCase(level)) {
                Toaster.showText(AppContext.getInstance(), message, AppContext.getInstance());
            } else if ("error".equalsIgnoreCase(level)) {
                Toaster.showAltText(AppContext.getInstance(), message, AppContext.getInstance());
            } else if ("fatal".equalsIgnoreCase(level)) {
                Toaster.showAltTwoText(AppContext.getInstance(), message, AppContext.getInstance());
            }
            return true;
        } else if (logoutPattern.matcher(uriString).matches()) {
            // context must be able to host a dialog, and the listener keeps it to start the home
            // screen later.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.douban_exit_comfirm_info)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FrodoAccountManager.getInstance().clearAccount(new FrodoAccountManager
                                    .OnRemoveAccountListener() {
                                @Override
                                public void removed() {
                                    // Runs inside the removal callback, so the cache is cleared
                                    // and the home screen restarted only once the account is gone.
                                    ApiCacheHelper.clearCache();
                                    Intent startMain = new Intent("com.talderex.frodo.home");
                                    startMain.setPackage(AppContext.getApplication().getPackageName());
                                    // CLEAR_TASK takes effect only together with NEW_TASK; the
                                    // pair empties the existing task so no screen from the old
                                    // session stays on the back stack.
                                    startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(startMain);
                                }
                            });
                        }
                    }).setNegativeButton(R.string.cancel, null);
            AlertDialog dialog = alertDialogBuilder.create();
            dialog.show();
            // Returns as soon as the dialog is shown, before the user chooses; cancel just
            // dismisses it.
            return true;
        } else {
            return false;
        }
    }
}
