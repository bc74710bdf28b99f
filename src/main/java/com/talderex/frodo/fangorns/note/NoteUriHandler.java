/*
 * Routes in-app note URIs to the right screen through five UrlItem objects, each pairing a regex
 * from getPattern with an execute action. Note and comments URIs work out a section name and a
 * position. When Utils.isSameUrlPath says the page in PageFlowStats.currentUri has the same path,
 * they post a bus event carrying uri, ugc_type and pos; otherwise they start NoteActivity. Post,
 * add-to-topic and edit URIs start the editor or topic screens from query values or the note id.
 * The items are static and keep no state; the only shared value they read is the global
 * current-page URI.
 */
package com.talderex.frodo.fangorns.note;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.toolbox.PageFlowStats;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.Tag;
import com.talderex.frodo.fangorns.note.newrichedit.NoteEditorActivity;
import com.talderex.frodo.uri.UriHandler;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NoteUriHandler extends UriHandler {

    @Override
    public final List<UrlItem> getUrlItems() {
        List<UrlItem> urlItems = new ArrayList<>();
        // noteItem's pattern also accepts every URL that commentsItem and editItem accept, so
        // they are listed ahead of it.
        urlItems.add(commentsItem);
        urlItems.add(editItem);
        urlItems.add(noteItem);
        urlItems.add(postItem);
        urlItems.add(addToTopicItem);
        return urlItems;
    }

    /**
     * Matches /note/<digits> followed by anything, so a section can arrive as a fragment after
     * "#".
     */
    public static UrlItem noteItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/note/(\\d+)[/]?(.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent intent, Intent fallbackIntent) {
            Uri uri = Uri.parse(url);
            String fragment = uri.getEncodedFragment();
            boolean openWithPos = false;
            int pos = 1;
            // Only these four section fragments switch to positioned opening; any other fragment
            // leaves openWithPos false and pos at 1, though it is still passed on as ugc_type
            // below.
            if (!TextUtils.isEmpty(fragment) && (fragment.startsWith("comments") || fragment.startsWith("reactions")
                    || fragment.startsWith("reshares") || fragment.startsWith("collections"))) {
                // The pos query sits inside the fragment, so Uri cannot read it until "#" becomes
                // a path separator; e.g. /note/42#comments?pos=3 has fragment "comments?pos=3" and
                // becomes /note/42/comments?pos=3, giving pos 3.
                String doubanUrl = url.replaceFirst("#", "/");
                uri = Uri.parse(doubanUrl);
                String posParam = uri.getQueryParameter("pos");
                // Removing the fragment text leaves the plain note address, /note/42/ in the
                // example above.
                url = doubanUrl.replace(fragment, "");
                if (!TextUtils.isEmpty(posParam)) {
                    try {
                        pos = Integer.parseInt(posParam);
                    } catch (NumberFormatException e) {
                        pos = 1;
                    }
                }
                openWithPos = true;
            }
            String currentUri = PageFlowStats.currentUri;
            // The note is already on screen, so the open page is told through the bus to move to
            // the section instead of a second copy being opened.
            if (!TextUtils.isEmpty(currentUri) && Utils.isSameUrlPath(Uri.parse(currentUri).getPath(), Uri.parse(url).getPath())) {
                Bundle bundle = new Bundle();
                bundle.putString("uri", url);
                if (!TextUtils.isEmpty(fragment)) {
                    bundle.putString("ugc_type", fragment);
                }
                // Zero or negative parsed values are left out of the bundle.
                if (pos > 0) {
                    bundle.putInt("pos", pos);
                }
                BusProvider.getBus().post(new BusProvider.BusEvent(1127, bundle));
            } else {
                if (openWithPos) {
                    NoteActivity.openNoteAt(activity, url, pos, fragment);
                } else {
                    NoteActivity.openNote(activity, url);
                }
            }
        }
    };

    /**
     * Matches /note/<digits>/comments with an optional query; it must be tried before noteItem.
     */
    static UrlItem commentsItem =  new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/note/(\\d+)/comments[/]?(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent intent, Intent fallbackIntent) {
            String currentUri = PageFlowStats.currentUri;
            Uri uri = Uri.parse(url);
            // For /note/42/comments the path segments are note, 42, comments, so index 2 is the
            // section name.
            String ugcType = uri.getPathSegments().get(2);
            // Dropping "/comments" gives /note/42?pos=3, the address compared and opened below,
            // with pos still readable.
            url = url.replace("/" + ugcType, "");
            uri = Uri.parse(url);
            String posParam = uri.getQueryParameter("pos");
            int pos = 1;
            if (!TextUtils.isEmpty(posParam)) {
                try {
                    pos = Integer.parseInt(posParam);
                } catch (NumberFormatException e) {
                    pos = 1;
                }
            }

            if (!TextUtils.isEmpty(currentUri) && Utils.isSameUrlPath(Uri.parse(currentUri).getPath(), Uri.parse(url).getPath())) {
                Bundle bundle = new Bundle();
                bundle.putString("uri", url);
                bundle.putString("ugc_type", ugcType);
                // Unlike noteItem, pos is always put here, whatever its value.
                bundle.putInt("pos", pos);
                BusProvider.getBus().post(new BusProvider.BusEvent(1127, bundle));
            } else {
                NoteActivity.openNoteAt(activity, url, pos, ugcType);
            }
        }
    };

    /**
     * Starts the note editor: it opens on a topic only when both the topic id and title are
     * present, and otherwise opens a blank new note.
     */
    static UrlItem postItem = new UrlItem() {

        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/note/post(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent intent, Intent fallbackIntent) {
            Uri uri = Uri.parse(url);
            String topicId = uri.getQueryParameter("id");
            String topicTitle = uri.getQueryParameter("topic");
            if (TextUtils.isEmpty(topicTitle) || TextUtils.isEmpty(topicId)) {
                NoteEditorActivity.launchNew(activity, url);
                return;
            }
            String tags = uri.getQueryParameter("tags");
            // tags is a URL-encoded JSON array of Tag; if it fails to decode or parse, the launch
            // at the end runs without tags.
            if (tags != null) {
                Type collectionType = new TypeToken<List<Tag>>() { }.getType();
                try {
                    ArrayList<Tag> decode = (ArrayList<Tag>) GsonHelper.getGson().
                            fromJson(Uri.decode(tags), collectionType);
                    NoteEditorActivity.launchFromTopic(activity, decode, topicId, topicTitle, url);
                    return;
                } catch (Exception ignore) {
                    // do nothing
                }
            }
            NoteEditorActivity.launchFromTopic(activity, null, topicId, topicTitle, url);
        }

    };

    /**
     * Query values go straight to the topic screen; getQueryParameter gives null for a missing
     * key, so either may be null.
     */
    static UrlItem addToTopicItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/note/add_to_topic(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent intent, Intent fallbackIntent) {
            Uri uri = Uri.parse(url);
            String topicId = uri.getQueryParameter("id");
            String topicTitle = uri.getQueryParameter("topic");
            AddNoteTopicActivity.start(activity, topicId, topicTitle, url);
        }
    };

    /**
     * Matches /note/<digits>/edit with an optional query.
     */
    static UrlItem editItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/note/(\\d+)/edit(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent intent, Intent fallbackIntent) {
            // The pattern is matched again here to pull the note id out of group 1; a URL that
            // does not match opens nothing.
            Pattern pattern = Pattern.compile("douban://talderex.com/note/(\\d+)/edit(\\?.*)?");
            Matcher matcher = pattern.matcher(url);
            if (matcher.matches()) {
                String id = matcher.group(1);
                if (!TextUtils.isEmpty(id)) {
                    NoteEditorActivity.launchEdit(activity, id);
                }
            }
        }
    };
}
