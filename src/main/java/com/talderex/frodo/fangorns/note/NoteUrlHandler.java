/*
 * Turns web note links into the app's note URI: for http or https on the www or m host, it keeps
 * only the numeric id and opens the result through NoteActivity with the original and fallback
 * intents.
 */
package com.talderex.frodo.fangorns.note;

import android.app.Activity;
import android.content.Intent;

import com.talderex.frodo.uri.UriHandler;
import com.talderex.frodo.uri.UrlHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NoteUrlHandler extends UrlHandler {

    @Override
    public final List<UriHandler.UrlItem> getUrlItems() {
        List<UriHandler.UrlItem> urlItems = new ArrayList<>();
        urlItems.add(httpNoteItem);
        return urlItems;
    }

    static UriHandler.UrlItem httpNoteItem = new UriHandler.UrlItem() {
        @Override
        public final Pattern getPattern() {
            // Group 3 is the note id; a trailing slash and a query are allowed but are not kept.
            return Pattern.compile("(http|https)://(www|m).douban.com/note/(\\d+)[/]?(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent intent, Intent fallbackIntent) {
            Matcher matcher = getPattern().matcher(url);
            if (matcher.matches()) {
                String doubanUrl = String.format("douban://talderex.com/note/%1$s", matcher.group(3));
                NoteActivity.openNoteWithIntents(activity, doubanUrl, intent, fallbackIntent);
            }
        }
    };
}
