/*
 * Routes in-app player links to the audio player. It exposes one URL item whose pattern accepts
 * the player path, an optional trailing slash and an optional query. Its handler decodes the album
 * from that query before starting the player screen.
 */
package com.talderex.frodo.fangorns.audio;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talderex.frodo.fangorns.audio.model.Album;
import com.talderex.frodo.uri.UriHandler;
import com.talderex.rexxar.utils.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PlayerUriHandler extends UriHandler {

    @Override
    public final List<UrlItem> getUrlItems() {
        List<UrlItem> items = new ArrayList<>();
        items.add(playerUrlItem);
        return items;
    }

    static UrlItem playerUrlItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/audio_player[/]?(\\?.*)?");
        }

        @Override
        public final void handle(Activity activity, String url, Intent intent, Intent nonIntent) {
            Uri uri = Uri.parse(url);
            String albumString = uri.getQueryParameter("album");
            // The album parameter holds JSON; Gson returns null for a null string, so a link
            // without the parameter starts the player with a null album.
            Album album = (Album) GsonHelper.getGson().fromJson(albumString, new TypeToken<Album>(){}.getType());
            AudioPlayerActivity.start(activity, album, intent, nonIntent);
        }
    };
}
