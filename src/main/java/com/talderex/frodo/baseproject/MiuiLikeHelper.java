/*
 * Sends a page's URL, data, title and image as a favorite broadcast to the package in miuiPackage.
 * This happens only when Utils.isMiui() holds and component is non-empty. Before the first
 * broadcast the user is asked through a dialog, and BasePrefUtils stores both the answer and the
 * fact that the tip was shown. A yes leads straight to sendFavoriteBroadcast, which later calls
 * also use while the setting stays enabled.
 */
package com.talderex.frodo.baseproject;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.BasePrefUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Tracker;

public class MiuiLikeHelper {

    /**
     * Sent as the match-component extra; addToMiuiFavorites does nothing while it is null or
     * empty.
     */
    private static String component;
    public static String favoriteAction = "com.miui.personalassistant.action.FAVORITE";
    public static String miuiPackage = "com.miui.personalassistant";
    public static String favoritePermission = "com.miui.personalassistant.permission.FAVORITE";
    public static String extraMatchComponent = "matchComponent";
    public static String extraTargetUrl = "targetUrl";
    public static String extraTargetData = "targetData";
    public static String extraTargetTitle = "targetTitle";
    public static String extraTargetImage = "targetImage";

    /**
     * There are three outcomes. If the user opted in, the broadcast is sent right away. If not,
     * and the tip was not yet shown, the dialog opens. If not, and the tip was already shown,
     * nothing happens, so after a refusal later calls stay silent as long as the prefs keep both
     * flags.
     */
    public static void addToMiuiFavorites(final Context context, final String url, final String data,
                                          final String title, final String image) {
        if (!(Utils.isMiui() && !TextUtils.isEmpty(component))) {
            return;
        }

        boolean hasChoosedYes = BasePrefUtils.isMiuiLikeEnabled(AppContext.get());
        if (hasChoosedYes) {
            sendFavoriteBroadcast(context, url, data, title, image);
        } else {
            boolean hasShownTip = BasePrefUtils.hasShownMiuiLikeTip(AppContext.get());
            if (!hasShownTip) {
                Dialog dialog = new AlertDialog.Builder(context)
                        .setMessage(R.string.miui_like_tip_message)
                        .setPositiveButton(R.string.miui_like_tip_positive, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BasePrefUtils.setMiuiLikeEnabled(AppContext.get(), true);
                                sendFavoriteBroadcast(context, url, data, title, image);
                            }
                        })
                        .setNegativeButton(R.string.miui_like_tip_negative, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BasePrefUtils.setMiuiLikeEnabled(AppContext.get(), false);
                            }
                        }).create();
                // Marks the tip as shown whether the user tapped either button or cancelled the
                // dialog, since a button tap also dismisses it.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        BasePrefUtils.setMiuiLikeTipShown(AppContext.get());
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Logs a tracking event, packs the five values into extras, and sends the broadcast only to
     * miuiPackage, requiring receivers to hold favoritePermission. The broadcast goes through the
     * AppContext context, and the passed context is used only for tracking.
     */
    private static void sendFavoriteBroadcast(final Context context, final String url,
                                              final String data, final String title, final String image) {
        Tracker.track(context, "miui_like");
        Intent intent = new Intent(favoriteAction);
        Bundle bundle = new Bundle();
        bundle.putString(extraMatchComponent, component);
        bundle.putString(extraTargetUrl, url);
        bundle.putString(extraTargetData, data);
        bundle.putString(extraTargetTitle, title);
        bundle.putString(extraTargetImage, image);
        intent.putExtras(bundle);
        intent.setPackage(miuiPackage);
        AppContext.get().sendBroadcast(intent, favoritePermission);
    }
}
