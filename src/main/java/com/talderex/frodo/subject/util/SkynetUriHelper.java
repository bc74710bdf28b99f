/*
 * Opens a Skynet link after fetching vendor settings while a loading toast shows. The response
 * decides whether to open SkynetActivity on an event tab, open it with the installed vendor apps,
 * or start SkynetSettingActivity. On error the toast is hidden and a page view is tracked. The
 * install check uses the activity passed in, while screens are started from the application's
 * contexts.
 */
package com.talderex.frodo.subject.util;

import android.app.Activity;
import android.text.TextUtils;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.skynet.SkynetApi;
import com.talderex.frodo.skynet.activity.SkynetActivity;
import com.talderex.frodo.skynet.activity.SkynetSettingActivity;
import com.talderex.frodo.skynet.model.SkynetVendorSetting;
import com.talderex.frodo.skynet.model.SkynetVendorSettingList;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Tracker;
import com.mcxiaoke.next.utils.PackageUtils;

public class SkynetUriHelper {

    public static void openSkynet(final Activity activity, String url) {
        Toaster.showTextRes(AppContext.getApp(), R.string.is_loading, AppContext.getApp());
        HttpRequest.Builder<SkynetVendorSettingList> requestBuilder = SkynetApi.getVendorSettings();
        requestBuilder.listener = new Listener<SkynetVendorSettingList>() {
            @Override
            public void onSuccess(SkynetVendorSettingList vendorSettingList) {
                if (vendorSettingList == null) {
                    return;
                }
                Toaster.hide(AppContext.getApp().getApplicationContext());
                // An event tab with a non-empty title takes precedence, and the installed-app scan
                // and login check are then skipped.
                if (vendorSettingList.eventTab != null && !TextUtils.isEmpty(vendorSettingList.eventTab.title)) {
                    SkynetActivity.startWithEventTab(AppContext.getApp().getBaseContext(), vendorSettingList.eventTab, url);
                } else {
                    // 已安装的视频应用 id，以逗号分隔
                    StringBuilder apps = new StringBuilder();
                    // settingsInfo must be non-null on this path, since size() is called on it
                    // without a check.
                    for (int i = 0; i < vendorSettingList.settingsInfo.size(); i++) {
                        SkynetVendorSetting vendorSetting = vendorSettingList.settingsInfo.get(i);
                        // Only settings for which PackageUtils.isAppInstalled returns true are
                        // joined. With ids 3 and 7 the result is "3,7", and with none it is empty.
                        if (PackageUtils.isAppInstalled(activity, vendorSetting.appBundleId)) {
                            if (apps.length() > 0) {
                                apps.append(',');
                            }
                            apps.append(vendorSetting.id);
                        }
                    }
                    String installApps = apps.toString();
                    // Logged-in users with selectedCount 0 go to settings instead. Logged-out
                    // users always get SkynetActivity with the installed list, even when it is
                    // empty.
                    if (FrodoAccountManager.getInstance().isLogin()) {
                        if (vendorSettingList.selectedCount > 0) {
                            SkynetActivity.startWithInstallApps(AppContext.getApp().getBaseContext(), url,
                                    installApps);
                        } else {
                            SkynetSettingActivity.start(AppContext.getApp().getApplicationContext(), false);
                        }
                    } else {
                        SkynetActivity.startWithInstallApps(AppContext.getApp().getBaseContext(), url,
                                installApps);
                    }
                }
            }
        };
        requestBuilder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Hides the toast and records an enter_recommendation page view, then returns
                // false to the request's error handling.
                Toaster.hide(AppContext.getApp());
                Tracker.trackPageView(AppContext.getApp().getBaseContext(), "enter_recommendation");
                return false;
            }
        };
        // The request is tied to the application's base context as lifecycle owner, not to the
        // activity passed in.
        requestBuilder.lifecycleOwner = AppContext.getApp().getBaseContext();
        requestBuilder.submit();
    }
}
