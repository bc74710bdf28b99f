/*
 * Records navigation from page to page as tracking events. The current and previous page URIs are
 * kept in static fields shared by all callers. Each new URI is sent with the prior page as its
 * referer, and an empty URI or a call to reset clears that history.
 */
package com.talderex.frodo.baseproject.toolbox;

import android.text.TextUtils;

import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page flow stats
 */

public class PageFlowStats {

    public static String currentUri;
    public static String previousUri;

    public static void trackPage(String uri) {
        if (TextUtils.isEmpty(uri)) {
            currentUri = null;
            previousUri = null;
        } else {
            // Repeating the current URI sends nothing, so the same page is not counted twice in a
            // row.
            if (TextUtils.equals(uri, currentUri)) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uri", uri);
                if (!TextUtils.isEmpty(currentUri)) {
                    jsonObject.put("referer", currentUri);
                }

                Tracker.trackEvent(AppContext.getInstance(),
                        "page_flow", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            previousUri = currentUri;
            currentUri = uri;
        }
    }

    public static void reset() {
        currentUri = null;
        previousUri = null;
    }
}
