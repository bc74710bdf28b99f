/*
 * Handles WebView widget URLs whose path is exactly /widget/nav_menu and whose "data" query
 * parameter carries a JSON array of menu items. The array is parsed on a background task. On
 * success, the parsed list replaces the menuItems list of the hosting RexxarActivity, and the
 * options menu is invalidated so Android rebuilds it. Any other URL is declined so other widgets
 * can handle it.
 */
package com.talderex.frodo.baseproject.rexxar.widget.menu;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talderex.frodo.baseproject.rexxar.view.RexxarActivity;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.rexxar.view.RexxarWidget;
import com.google.gson.reflect.TypeToken;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class MenuWidget implements RexxarWidget {

    static final String TAG = MenuWidget.class.getSimpleName();

    /**
     * Returns true as soon as the path matches. Parsing runs later, so a missing or bad data
     * parameter still counts as handled.
     */
    @Override
    public final boolean handle(final WebView webView, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        final Uri uri = Uri.parse(url);

        // Only the path is compared, so any scheme or host with path "/widget/nav_menu" matches. A
        // URL with a trailing slash does not match.
        if (!TextUtils.equals(uri.getPath(), "/widget/nav_menu")) {
            return false;
        }

        TaskBuilder.create(new Callable<ArrayList<MenuItem>>() {
            @Override
            public ArrayList<MenuItem> call() {
                // getQueryParameter returns the decoded value, so the JSON may be percent-encoded
                // in the URL.
                String dataJson = uri.getQueryParameter("data");
                if (!TextUtils.isEmpty(dataJson)) {
                    Type dataType = new TypeToken<ArrayList<MenuItem>>() {}.getType();
                    return GsonHelper.getGson().fromJson(dataJson, dataType);
                }
                // A missing or empty data parameter yields null, which the callback treats like an
                // empty list.
                return null;
            }
        }, new SimpleTaskCallback() {
            @Override
            public void onTaskSuccess(Object result, Bundle params) {
                ArrayList<MenuItem> menuItems = (ArrayList<MenuItem>) result;
                // Null or empty results leave the current menu unchanged, rather than clearing it.
                if (menuItems == null || menuItems.isEmpty()) {
                    return;
                }

                // Menu items only reach an activity that is the WebView's own context and is a
                // RexxarActivity. In any other case the parsed list is dropped.
                if (webView != null && webView.getContext() instanceof RexxarActivity) {
                    RexxarActivity activity = (RexxarActivity) webView.getContext();
                    if (menuItems == null || menuItems.size() == 0) {
                        return;
                    }
                    // Clearing before adding replaces the previous items instead of appending, so
                    // repeated calls do not accumulate entries.
                    activity.menuItems.clear();
                    activity.menuItems.addAll(menuItems);
                    // Asks Android to recreate the options menu so the new list takes effect.
                    activity.invalidateOptionsMenu();
                }
            }
        }, TAG).start();

        return true;
    }
}
