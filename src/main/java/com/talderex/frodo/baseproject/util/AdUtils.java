/*
 * Sends each non-empty tracking URL as its own request through FrodoApi.submit, adding the
 * business-type=ad parameter and expecting no response body. One overload discards errors, and the
 * other hands each request's outcome to listeners supplied by the caller.
 */
package com.talderex.frodo.baseproject.util;

import android.text.TextUtils;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;

import java.util.List;

public class AdUtils {

    /**
     * A null list does nothing, and null or empty entries are skipped without stopping the loop.
     */
    public static void sendTrackUrls(List<String> trackUrls) {
        if (trackUrls != null) {
            for (String url : trackUrls) {
                if (!TextUtils.isEmpty(url)) {
                    HttpRequest.Builder builder = new HttpRequest.Builder<>()
                            .url(url)
                            .method(0)
                            .param("business-type", "ad");
                    // Errors go to a handler that ignores them, so a failed tracking call has no
                    // effect on the caller.
                    builder.errorListener = e -> isSuccessResponse(e);
                    HttpRequest request = builder.responseType(Void.class).build();
                    FrodoApi.getInstance().submit(request);
                }
            }
        }
    }
    /**
     * The same listener pair is attached to every request, so a list of n URLs can invoke them up
     * to n times.
     */
    public static void sendTrackUrls(List<String> trackUrls, Listener listener, ErrorListener errorListener) {
        if (trackUrls != null) {
            for (String url : trackUrls) {
                if (!TextUtils.isEmpty(url)) {
                    HttpRequest.Builder builder = new HttpRequest.Builder<>()
                            .url(url)
                            .method(0)
                            .param("business-type", "ad");
                    builder.listener = listener;
                    builder.errorListener = errorListener;
                    HttpRequest request = builder.responseType(Void.class).build();
                    FrodoApi.getInstance().submit(request);
                }
            }
        }
    }

    private static boolean isSuccessResponse(FrodoError e) {
        return true;
    }
}
