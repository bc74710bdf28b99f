/*
 * Turns a topic link into a rebuilt app-scheme link, fetches the topic over the network, and then
 * opens either the topic's venue link or the topics screen. The work is asynchronous. A loading
 * toast is shown before the request is queued and hidden in both the success and the error
 * listener.
 */
package com.talderex.frodo.fangorns.topic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.topic.model.GalleryTopic;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.AppContext;

public class TopicUriHelper {

    public static void openTopicUri(final Activity activity, final String uri, final Intent successIntent) {
        final Uri parse = Uri.parse(uri);
        String inviterId = parse.getQueryParameter("inviter");
        Uri result = null;
        // Stays -1 when the path is empty. Later, a positive value makes the topics screen open on
        // tab index 1 instead of 0.
        int lastNew = -1;
        String path = parse.getEncodedPath();
        if (!TextUtils.isEmpty(path)) {
            // Example: the path "/gallery/topic/42/new" gives lastNew 17, so the path becomes
            // "/gallery/topic/42". A "/new" at index 0 is left in place, because only values above
            // 0 pass.
            lastNew = path.lastIndexOf("/new");
            if (lastNew > 0) {
                path = path.substring(0, lastNew);
            }
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            Uri.Builder builder = new Uri.Builder().scheme("douban").authority("talderex.com");
            // Only event_source and inviter are copied from the incoming link. Every other query
            // parameter is dropped.
            String eventSource = parse.getQueryParameter("event_source");
            if (eventSource != null) {
                builder.appendQueryParameter("event_source", eventSource);
            }
            result = builder.appendEncodedPath(path).build();
            if (!TextUtils.isEmpty(inviterId)) {
                // The same builder is reused, so this result keeps the path and event_source and
                // gains inviter after them.
                result = builder.appendQueryParameter("inviter", inviterId).build();
            }
        }

        // An empty path leaves result null, so no toast is shown and no request is made.
        if (result == null) {
            return;
        }
        final String uriString = result.toString();
        Toaster.showTextRes(AppContext.getApplication(), R.string.loading, AppContext.getApplication());

        final int finalLastNew = lastNew;
        // The fetch uses only the path of the rebuilt link. The query parameters reach the topics
        // screen through uriString but do not affect the request.
        HttpRequest.Builder requestBuilder = TopicApi.getGalleryTopic(Uri.parse(uriString).getPath());
        requestBuilder.listener = (Listener<GalleryTopic>) galleryTopic -> {
            Toaster.hide(AppContext.getApplication().getApplicationContext());
            if (galleryTopic != null) {
                // A non-empty venueUri takes priority over the topics screen. A null topic opens
                // nothing.
                if (!TextUtils.isEmpty(galleryTopic.venueUri)) {
                    Utils.openUriWithFallback(activity, galleryTopic.venueUri);
                } else {
                    TopicsActivity.startTopicWithIntent(activity, uriString, finalLastNew > 0 ? 1 : 0, successIntent);
                }
            }
        };
        // On failure the toast is hidden and no screen opens. The listener then returns true.
        requestBuilder.errorListener = error -> {
            Toaster.hide(AppContext.getApplication().getApplicationContext());
            return true;
        };
        requestBuilder.tag = AppContext.getApplication().getBaseContext();
        HttpRequest request = requestBuilder.build();
        FrodoApi.getInstance().addRequest(request);
    }

}
