/*
 * Routes the app's audio_player URI to AudioPlayerActivity. The single UrlItem matches the URI,
 * reads a JSON-encoded album from its album query parameter, and starts the player with that album
 * and the given intents.
 */
package com.talderex.frodo.fangorns.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talderex.frodo.fangorns.media.model.Album;
import com.talderex.frodo.uri.UriHandler;
import com.talderex.rexxar.utils.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PlayerUriHandler extends UriHandler {

    static UrlItem audioPlayerUrlItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            // Matches the path with or without a trailing slash and with an optional query string;
            // the pattern is compiled again on each call.
            return Pattern.compile("douban://talderex.com/audio_player[/]?(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String uri, Intent onLoginIntent,
                                  Intent intent) {
            Uri musicUrl = Uri.parse(uri);
            // getQueryParameter returns the decoded value, or null when the parameter is missing;
            // Gson returns null for null input, so album can be null.
            String albumStr = musicUrl.getQueryParameter("album");
            Type albumType = new TypeToken<Album>(){}.getType();
            Album album = GsonHelper.getGson().fromJson(albumStr, albumType);
            AudioPlayerActivity.startWithIntents(activity, album, onLoginIntent, intent);
        }
    };

    @Override
    public final List<UrlItem> getUrlItems() {
        // A new list is built on every call, holding the one shared UrlItem.
        List<UrlItem> items = new ArrayList<>();
        items.add(audioPlayerUrlItem);
        return items;
    }
}
