/*
 * Intercepts web view URLs whose path is /partial/join_subject_group. It parses the group JSON
 * from the group query parameter and posts the group and its id on the app bus in a Bundle; any
 * other URL is left for other handlers.
 */
package com.talderex.frodo.subject.structure;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.rexxar.view.RexxarWidget;
import com.google.gson.JsonSyntaxException;

public class JoinGroupWidget implements RexxarWidget {
    @Override
    public final boolean handle(WebView webView, String url) {
        Uri uri = Uri.parse(url);
        if ((TextUtils.equals(uri.getPath(), "/partial/join_subject_group"))) {
            String groupJson = uri.getQueryParameter("group");
            // A matching URL is claimed (true) whenever the parameter is non-empty, even when
            // parsing fails and nothing is posted. A matching path without the parameter returns
            // false.
            if (!TextUtils.isEmpty(groupJson)) {
                try {
                    Bundle data = new Bundle();
                    Group group = GsonHelper.getGson().fromJson(groupJson, Group.class);
                    data.putParcelable("group", group);
                    data.putString("group_id", group.id);
                    BusProvider.getBus().post(new BusProvider.BusEvent(1083, data));
                } catch (JsonSyntaxException e) {
                    LogUtils.error("JoinGroupWidget", "failed to parse json");
                }
                return true;
            }
        }
        return false;
    }
}
