/*
 * Routes URIs that RouteManager supports to RexxarActivity: findUrlItem returns the shared
 * rexxarItem for them and null for everything else, including null or empty strings.
 */
package com.talderex.frodo.baseproject.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.rexxar.view.RexxarActivity;
import com.talderex.frodo.uri.UriHandler;
import com.talderex.rexxar.route.RouteManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Rexxar UriHandler，作为代理，处理走 Rexxar 路由的请求
 */
public class RexxarUriHandler extends UriHandler {

    static UrlItem rexxarItem = new UriHandler.UrlItem() {
        @Override
        public Pattern getPattern() {
            // No pattern is given; the item is chosen in findUrlItem through RouteManager instead.
            return null;
        }

        @Override
        public void execute(Activity context, String uriString, Intent intent, Intent returnIntent) {
            RexxarActivity.start(context, uriString);
        }
    };

    @Override
    public List<UrlItem> getUrlItems() {
        // A new list on each call, always holding the same shared item.
        List<UrlItem> result = new ArrayList<>();
        result.add(rexxarItem);
        return result;
    }

    @Override
    public UrlItem findUrlItem(final Activity context, final String uriString) {
        // Empty or null input returns before RouteManager is consulted.
        if (TextUtils.isEmpty(uriString)) {
            return null;
        }

        // 是否拦截为 Rexxar 路由
        if (RouteManager.getInstance().supportsUri(uriString)) {
            return rexxarItem;
        }
        // 不拦截
        return null;
    }
}
