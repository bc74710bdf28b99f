/*
 * Sends tracking calls for a status ad. reportAd sends one request to the impression URL and one
 * to each monitor URL. sendMonitorRequest builds each of these requests and submits it directly to
 * the shared FrodoApi instance. The Void response is not read, and no caller is notified of the
 * outcome.
 */
package com.talderex.frodo.status;

import android.text.TextUtils;

import com.talderex.frodo.baseproject.status.StatusAdInfo;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;

public class StatusAdHelper {

    private static void sendMonitorRequest(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        HttpRequest.Builder builder = new HttpRequest.Builder<>()
                .method(0)
                .url(url)
                .responseType(Void.class);
        // Every error goes to a listener that returns true and does nothing else, so a failed
        // tracking call is never reported back to reportAd's caller.
        builder.errorListener = new ErrorListener() {
            @Override
            public final boolean onError(FrodoError error) {
                return true;
            }
        };
        HttpRequest httpRequest = builder.build();
        FrodoApi.getInstance().submit(httpRequest);
    }

    public static void reportAd(StatusAdInfo adInfo) {
        if (adInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(adInfo.impressionUrl)) {
            sendMonitorRequest(adInfo.impressionUrl);
        }
        // A null or empty list is skipped. sendMonitorRequest drops empty entries inside the list,
        // and duplicate URLs are each requested again.
        if (adInfo.monitorUrls != null && adInfo.monitorUrls.size() > 0) {
            for (String url : adInfo.monitorUrls) {
                sendMonitorRequest(url);
            }
        }
    }
}
