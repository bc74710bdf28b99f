package com.talderex.frodo.skynet;

import android.app.Activity;
import android.content.Intent;

import com.talderex.frodo.skynet.activity.SkynetMyPlaylistsActivity;
import com.talderex.frodo.skynet.activity.SkynetPlayListDetailActivity;
import com.talderex.frodo.subject.util.SkynetUriHelper;
import com.talderex.frodo.uri.UriHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SkynetUriHandler extends UriHandler {

    static UrlItem skynetRootItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/skynet(#(|recommend|wishlist|playlists))?(.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent intent, Intent sendIntent) {
            SkynetUriHelper.openSkynet(activity, url);
        }
    };

    static UrlItem playlistDetailItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/skynet/playlist/\\w+(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent intent, Intent sendIntent) {
            // Unlike the other two items, this one forwards the full url and sendIntent to the
            // detail screen.
            SkynetPlayListDetailActivity.start(activity, url, sendIntent);
        }
    };

    static UrlItem myPlaylistsItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            // This pattern has no query group, so matching the whole URI requires the exact path.
            return Pattern.compile("douban://talderex.com/skynet/mine_playlists");
        }

        @Override
        public final void execute(Activity activity, String url, Intent intent, Intent sendIntent) {
            SkynetMyPlaylistsActivity.start(activity);
        }
    };

    @Override
    public final List<UrlItem> getUrlItems() {
        List<UrlItem> items = new ArrayList<>();
        // The specific items come before the root item, whose pattern also covers their URIs.
        items.add(myPlaylistsItem);
        items.add(playlistDetailItem);
        items.add(skynetRootItem);

        return items;
    }
}
