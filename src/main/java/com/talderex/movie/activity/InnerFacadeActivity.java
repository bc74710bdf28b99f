/*
 * Takes a URI from its launch intent, picks the screen that should open it, then closes itself.
 * The static starters put the parsed URI in the intent data. onCreate and onNewIntent both pass
 * their intent to handleIntent. URIs with another scheme go to the dispatcher or a web page. URIs
 * with the app's scheme are tried against the showing-movies entry, the route table, the native
 * dispatcher and finally the remote service. Every branch reached with intent data calls finish.
 */
package com.talderex.movie.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.activity.WebActivity;
import com.talderex.frodo.baseproject.rexxar.view.RexxarActivity;
import com.talderex.frodo.subject.util.url.SubjectCollectionUriHandler;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.movie.RexxarRemoteService;
import com.talderex.rexxar.route.RouteManager;
import com.talderex.rexxar.utils.LogUtils;

public class InnerFacadeActivity extends BaseActivity {
    /**
     * Like startWithUri, but it also sets the two extras that fallbackToWeb reads.
     */
    public static void startWithRedirectFlags(final Context context, final String uri,
                                              final boolean customSchema, final Bundle bundle) {
        final Intent intent = new Intent(context, InnerFacadeActivity.class);
        try {
            // An empty or null uri leaves the data unset, so the launched activity finishes at
            // once in handleIntent.
            if (!TextUtils.isEmpty(uri)) {
                intent.setData(Uri.parse(uri));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Intent.FLAG_ACTIVITY_NEW_TASK is needed when the context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This extra sends the web fallback through openWithIntentAndFlag. The custom_schema extra
        // carries the boolean argument.
        intent.putExtra("should_upload_redirect", true);
        intent.putExtra("custom_schema", customSchema);
        context.startActivity(intent);
    }

    /**
     * Opens the URI with no redirect extras, so a web fallback goes through plain openWithIntent.
     */
    public static void startWithUri(final Context context, final String uri) {
        final Intent intent = new Intent(context, InnerFacadeActivity.class);
        try {
            if (!TextUtils.isEmpty(uri)) {
                intent.setData(Uri.parse(uri));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Needed because the context may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The native dispatcher gets one more try before the web page. For example, a URI with an
     * https scheme that no native page claims is opened with openWithIntent, unless
     * should_upload_redirect is true.
     */
    private void fallbackToWeb(final String uri, final Intent intent, final Intent intent2) {
        if (!UriDispatcher.dispatch(this, uri, intent, null)) {
            final boolean shouldUploadRedirect = intent.getBooleanExtra("should_upload_redirect", false);
            final boolean customSchema = intent.getBooleanExtra("custom_schema", false);
            if (shouldUploadRedirect) {
                WebActivity.openWithIntentAndFlag(this, uri, customSchema, null);
            } else {
                WebActivity.openWithIntent(this, uri, null);
            }
        }
        // Runs whether or not the dispatcher handled the URI, so this activity never stays on
        // screen.
        this.finish();
    }

    private void handleIntent(final Intent intent) {
        // A null intent is ignored.
        if (intent == null) {
            return;
        }
        final Uri data = intent.getData();
        if (data == null) {
            this.finish();
            return;
        }
        // The string is trimmed and parsed again, so leading or trailing spaces do not hide the
        // scheme. TextUtils.equals is null-safe: a URI with no scheme yields null and goes to the
        // web fallback.
        final String uriString = data.toString().trim();
        if (!TextUtils.equals(Uri.parse(uriString).getScheme(), "douban")) {
            this.fallbackToWeb(uriString, intent, null);
            return;
        }
        this.routeUri(uriString, intent, null);
    }

    /**
     * The order matters. An exact match on movieShowingUri opens MainActivity before the route
     * table is checked. Route-table URIs win over native pages. Only a URI that no earlier step
     * accepts is sent to RexxarRemoteService.
     */
    private void routeUri(final String uri, final Intent intent, final Intent intent2) {
        if (TextUtils.equals(uri, SubjectCollectionUriHandler.movieShowingUri)) {
            MainActivity.start(this, false);
            this.finish();
        } else if (RouteManager.getInstance().supportsUri(uri)) {
            LogUtils.d(TAG, "hybirdNative handled : " + uri);
            RexxarActivity.startWithIntents(this, uri, null);
            this.finish();
        } else if (UriDispatcher.dispatch(this, uri, intent, null)) {
            LogUtils.d(TAG, "native page handled : " + uri);
            this.finish();
        } else {
            LogUtils.d(TAG, "request rexxar remote : " + uri);
            RexxarRemoteService.launchWithUri(this, uri, false);
            this.finish();
        }
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // The launch intent is only read here. Later intents arrive through onNewIntent.
        this.handleIntent(this.getIntent());
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // The delivered intent is passed directly, because getIntent still returns the original
        // launch intent.
        this.handleIntent(intent);
    }
}
