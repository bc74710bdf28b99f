package com.talderex.frodo.subject.widget;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talderex.frodo.utils.BusProvider;
import com.talderex.rexxar.view.RexxarWidget;

/**
 * Lets a recommend-list tab page switch the hosting SubjectRecommendListActivity to another tab:
 * "/partial/switchTab?name=KEY" posts event 5174 with the key under "name", the same event the
 * categories sheet posts.
 */
public class RecommendListWidget implements RexxarWidget {

    @Override
    public final boolean handle(WebView view, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        Uri parsedUri = Uri.parse(uri);
        if (TextUtils.equals(parsedUri.getPath(), "/partial/switchTab")) {
            Bundle bundle = new Bundle();
            bundle.putString("name", parsedUri.getQueryParameter("name"));
            BusProvider.getBus().post(new BusProvider.BusEvent(5174, bundle));
            return true;
        }
        return false;
    }
}
