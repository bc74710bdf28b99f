/*
 * Opens a ceremony link by showing a loading toast and fetching the ceremony by the url's path. It
 * then opens the ceremony's venueUri, or starts CeremonyActivity with the ceremony's own uri. The
 * toast is hidden on both success and error. Nothing is opened on error or when the response body
 * is null.
 */
package com.talderex.frodo.subject.util;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.activity.CeremonyActivity;
import com.talderex.frodo.subject.model.celebrity.Ceremony;
import com.talderex.frodo.utils.AppContext;

/**
 * 根据「电影节」详情 url 判断并打开活动详情 or 电影节首页
 */
public class CeremonyUriHelper {
    public static void openCeremony(final Activity activity, String url) {
        Toaster.showTextRes(AppContext.getApp(), R.string.is_loading, AppContext.getApp());
        // Only the path reaches the request: scheme, host and query are dropped. A url whose path
        // is /ceremony/12 and which carries a query string sends just /ceremony/12.
        String path = Uri.parse(url).getPath();
        HttpRequest.Builder<Ceremony> request = SubjectApi.getCeremony(path);
        request.listener = new Listener<Ceremony>() {
            @Override
            public void onSuccess(Ceremony ceremony) {
                Toaster.hide(AppContext.getApp().getApplicationContext());
                if (ceremony != null) {
                    // A non-empty venueUri takes priority, and CeremonyActivity is started only
                    // when venueUri is null or empty; the venue is opened from the application's
                    // base context, the activity page from the activity passed in.
                    if (!TextUtils.isEmpty(ceremony.venueUri)) {
                        com.talderex.frodo.baseproject.util.Utils.openUriWithFallback(
                                AppContext.getApp().getBaseContext(), ceremony.venueUri);
                    } else {
                        CeremonyActivity.start(activity, ceremony.uri);
                    }
                }
            }
        };
        request.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                Toaster.hide(AppContext.getApp().getApplicationContext());
                return true;
            }
        };
        request.lifecycleOwner = AppContext.getApp().getBaseContext();
        request.submit();
    }
}
