/*
 * Builds HTTP requests for the Skynet endpoints: playlists, event videos, vendor videos and
 * settings, recommendations and video sources. Each method builds an absolute URL, sets a method
 * code and the response class used for parsing, and passes its options as headers or, for the
 * settings update, as params. Most methods return an unbuilt Builder for the caller to finish and
 * send. getSkynetRecommendations instead attaches both listeners and returns a built request.
 */
package com.talderex.frodo.skynet;

import android.text.TextUtils;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.network.Utils;
import com.talderex.frodo.skynet.model.SkynetEventVideos;
import com.talderex.frodo.skynet.model.SkynetPlayList;
import com.talderex.frodo.skynet.model.SkynetPlayLists;
import com.talderex.frodo.skynet.model.SkynetRecommendList;
import com.talderex.frodo.skynet.model.SkynetVendorSettingList;
import com.talderex.frodo.skynet.model.SkynetVideo;
import com.talderex.frodo.skynet.model.SkynetVideoSourceList;
import com.talderex.frodo.skynet.model.SkynetVideos;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Skynet 接口
 */
public class SkynetApi {

    // playlists

    public static HttpRequest.Builder<SkynetPlayList> getPlayList(String playlistId) {
        // The playlist id is inserted as-is, e.g. "abc" gives "/skynet/playlist/abc/".
        String u = String.format("/skynet/playlist/%1$s", playlistId);
        String url = buildApiUrl(true, u);
        return new HttpRequest.Builder<SkynetPlayList>().method(0)
                .url(url)
                .responseType(SkynetPlayList.class);
    }

    public static HttpRequest.Builder<SkynetVideos> getPlaylistVideos(String playlistId, boolean onlyUnwatched, boolean ratingLimit, boolean eligiblePlay, boolean sortbyScore, boolean sortbyRelease, int start, int count) {
        String u = String.format("/skynet/playlist/%1$s/videos", playlistId);
        String url = buildApiUrl(true, u);
        HttpRequest.Builder<SkynetVideos> builder = new HttpRequest.Builder<SkynetVideos>()
                .method(0)
                .url(url)
                .responseType(SkynetVideos.class);
        if (onlyUnwatched) {
            builder.header("only_unwatched", "true");
        }
        if (ratingLimit) {
            builder.header("rating_limit", "true");
        }
        if (eligiblePlay) {
            builder.header("eligible_play", "true");
        }
        // Score sorting wins when both flags are set. When neither is set, no sortby header is
        // sent.
        if (sortbyScore) {
            builder.header("sortby", "score");
        } else if (sortbyRelease) {
            builder.header("sortby", "release");
        }
        // The page size header is always the string "30".
        builder.header("skynet_count", "30");
        // The first page (start 0 or below) sends no start header.
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        return builder;
    }

    public static HttpRequest.Builder<SkynetEventVideos> getEventVideos(String playlistId, int start,
            int count) {
        String u = String.format("/skynet/playlist/%1$s/event_videos", playlistId);
        String url = buildApiUrl(true, u);
        HttpRequest.Builder<SkynetEventVideos> builder = new HttpRequest.Builder<SkynetEventVideos>()
                .method(0)
                .url(url)
                .responseType(SkynetEventVideos.class);
        builder.header("skynet_count", "30");
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        return builder;
    }

    public static HttpRequest.Builder<SkynetVideo> getVendorVideos(String id, boolean isTv) {
        StringBuilder sb = new StringBuilder();
        // The prefix has no leading slash, which buildApiUrl adds. For example, id "123" with isTv
        // true gives "tv/123/skynet_vendors".
        sb.append(isTv? "tv/" : "movie/");
        sb.append(id);
        sb.append("/skynet_vendors");
        String url = buildApiUrl(true, sb.toString());
        HttpRequest.Builder<SkynetVideo> builder = new HttpRequest.Builder<SkynetVideo>()
                .method(0)
                .url(url).responseType(SkynetVideo.class);
        return builder;
    }

    public static HttpRequest.Builder getPlaylists(int start, int count, boolean dynamic,
                                                   String sourceKind) {
        String url = buildApiUrl(true, "/skynet/playlists");
        HttpRequest.Builder<SkynetPlayLists> builder = new HttpRequest.Builder<SkynetPlayLists>()
                .method(0)
                .url(url)
                .responseType(SkynetPlayLists.class);
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }

        if (count > 0) {
            builder.header("count", String.valueOf(count));
        }
        // The dynamic header is always sent with the value "false".
        builder.header("dynamic", "false");

        // TextUtils.isEmpty is true for both null and "", so user_id is sent only when the account
        // manager has a non-empty id.
        String userId = FrodoAccountManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            builder.header("user_id", userId);
        }
        if (!TextUtils.isEmpty(sourceKind)) {
            builder.header("source_kind", sourceKind);
        }
        return builder;
    }

    // vendors

    public static HttpRequest.Builder<SkynetVendorSettingList> getVendorSettings() {
        // The path has no leading slash, and buildApiUrl inserts one.
        String url = buildApiUrl(true, "skynet/settings");
        return new HttpRequest.Builder<SkynetVendorSettingList>().method(0)
                .url(url)
                .responseType(SkynetVendorSettingList.class);
    }

    public static HttpRequest.Builder updateVendorSettings(String vip, String vendors) {
        String url = buildApiUrl(true, "skynet/update_settings");
        // Method code 1 is used here, unlike the 0 of every read above. The two values travel as
        // params rather than headers.
        HttpRequest.Builder<SkynetVendorSettingList> builder = new HttpRequest.Builder<SkynetVendorSettingList>().method(1)
                .url(url).responseType(SkynetVendorSettingList.class);
        builder.param("vip_apps", vip);
        builder.param("selected_apps", vendors);
        return builder;
    }

    public static HttpRequest.Builder<SkynetRecommendList> getRecommendList(String userId, int start, int count) {
        String url = buildApiUrl(true, "/skynet/recommend");
        HttpRequest.Builder<SkynetRecommendList> builder = new HttpRequest.Builder<SkynetRecommendList>()
                .method(0)
                .url(url)
                .responseType(SkynetRecommendList.class);
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }

        // The count header is always 30.
        builder.header("count", String.valueOf(30));

        // Unlike getPlaylists and getVideoSources, user_id is added here without an emptiness
        // check.
        builder.header("user_id", userId);
        return builder;
    }

    private static String buildApiUrl(boolean encrypted, String part) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://")
                .append("api.app.example")
                .append("/api/v2");
        if (!part.startsWith("/")) {
            builder.append("/");
        }
        builder.append(part);
        return builder.toString();
    }

    public static HttpRequest<ArrayList<SkynetVideo>> getSkynetRecommendations(String url,
                                                                               boolean playable,
                                                                               boolean filter,
                                                                               Listener<ArrayList<SkynetVideo>> listener,
                                                                               ErrorListener errorListener) {
        // Uses the network module's URL helper rather than the local one. The caller's url is
        // followed by "/skynet_recommendations?".
        String apiUrl = Utils.buildApiUrl(true, String.format("%1$s/skynet_recommendations?", url));
        // The anonymous TypeToken subclass captures the generic List<SkynetVideo> type, which a
        // class literal cannot express, so the response is parsed as a list.
        Type type = new TypeToken<List<SkynetVideo>>(){}.getType();
        HttpRequest.Builder<ArrayList<SkynetVideo>> builder = new HttpRequest
                .Builder<ArrayList<SkynetVideo>>().url(apiUrl)
                .method(0)
                .responseType(type);
        // The listeners are set as fields on the builder, so the request returned below already
        // carries its success and error callbacks.
        builder.listener = listener;
        builder.errorListener = errorListener;
        // Both flags are always sent, as the strings "true" or "false".
        builder.header("limitation", filter ? "true" : "false");
        builder.header("playable", playable ? "true" : "false");
        return builder.build();
    }

    public static HttpRequest.Builder getVideoSources() {
        String url = buildApiUrl(true, "/skynet/video_sources");
        HttpRequest.Builder<SkynetVideoSourceList> builder = new HttpRequest.Builder<SkynetVideoSourceList>()
                .method(0)
                .url(url)
                .responseType(SkynetVideoSourceList.class);

        String userId = FrodoAccountManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            builder.header("user_id", userId);
        }
        return builder;
    }
}
