/*
 * Lets a page on a RexxarActivity replace the toolbar menu with a share menu parsed from the
 * "data" JSON query value. The parsed ShareMenu becomes the only entry of the activity's
 * menuItems. Invalidating the options menu makes onCreateOptionsMenu rebuild the toolbar from that
 * list.
 */
package com.talderex.frodo.baseproject.rexxar.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talderex.rexxar.view.RexxarWidget;
import com.talderex.frodo.baseproject.rexxar.view.RexxarActivity;
import com.talderex.frodo.baseproject.rexxar.widget.menu.MenuItem;
import com.talderex.frodo.baseproject.rexxar.widget.menu.ShareMenu;
import com.talderex.frodo.utils.GsonHelper;
import com.google.gson.JsonParseException;
/**
 * Lets the page take over the share button: the page's share "data" (a share menu) replaces the screen's own.
 */
public class InterceptShareWidget implements RexxarWidget {

    static final String PATH = "/widget/intercept_share";

    @Override
    public boolean handle(WebView webView, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (!TextUtils.equals(uri.getPath(), PATH)) {
            return false;
        }
        Context context = webView.getContext();
        String data = uri.getQueryParameter("data");
        // Other hosts and empty data are claimed but change nothing.
        if (context instanceof RexxarActivity && !TextUtils.isEmpty(data)) {
            ShareMenu menu = null;
            try {
                menu = GsonHelper.getGson().fromJson(data, ShareMenu.class);
            } catch (JsonParseException e) {
                // data is not a share menu; keep the current menu
            }
            if (menu != null) {
                // The type is forced to share, whatever the JSON said.
                menu.type = MenuItem.TYPE_SHARE;
                RexxarActivity activity = (RexxarActivity) context;
                // Clearing first means repeated calls swap the menu rather than piling up items.
                activity.menuItems.clear();
                activity.menuItems.add(menu);
                activity.invalidateOptionsMenu();
            }
        }
        return true;
    }
}
