/*
 * Routes a single device-management URI to DevicesManagementActivity: getUrlItems hands the base
 * UriHandler one UrlItem whose pattern matches the URI, and that item's execute opens the
 * activity.
 */
package com.talderex.movie.util.urihandler;

import android.app.Activity;
import android.content.Intent;

import com.talderex.frodo.uri.UriHandler;
import com.talderex.movie.activity.DevicesManagementActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class DeviceManagementUriHandler extends UriHandler {
    static UrlItem devicesItem = new UrlItem() {
        @Override
        public Pattern getPattern() {
            // Matches the devices path followed by any text, with or without a slash in between;
            // the trailing text is captured, but execute ignores it.
            return Pattern.compile("douban://talderex.com" + "/devices" + "[/]?(.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent intent, Intent referIntent) {
            DevicesManagementActivity.start(activity);
        }
    };

    @Override
    public final List<UrlItem> getUrlItems() {
        List<UrlItem> items = new ArrayList<>();
        items.add(devicesItem);
        return items;
    }
}
