/*
 * Persists per-account audio playback state through AccountPrefUtils: the last played item id and
 * item object for each album, the playback position within an item, and the last album played.
 * Each value lives under a key built from a fixed prefix plus the album id, and for positions also
 * the item id. Objects are stored as Gson JSON strings and parsed back on read. Every method is
 * static synchronized on the class, so reads and writes from different threads run one at a time.
 */
package com.talderex.frodo.fangorns.audio;

import android.text.TextUtils;

import com.talderex.frodo.baseproject.util.AccountPrefUtils;
import com.talderex.frodo.fangorns.audio.model.Album;
import com.talderex.frodo.fangorns.audio.model.Audio;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.PrefUtils;
import com.talderex.rexxar.utils.GsonHelper;

public class AudioDataHelper {

    /**
     * Key prefixes; each is followed directly by the id or ids, with no separator.
     */
    private static final String PER_SP_LAST_ITEM = "last_play_item_";
    private static final String PER_SP_LAST_ITEM_OBJECT = "last_play_item_object_";
    private static final String PER_SP_LAST_ITEM_POSITION = "last_play_item_position_";
    private static final String PER_SP_LAST_ALBUM = "last_album";
    private static final String PER_AUDIO_PLAYER_MANAGER = "AudioPlayerManager";

    // 上次播放的专辑对应的播放列表项
    public static synchronized String getAlbumLastPlayItem(String albumId) {
        LogUtils.log(PER_AUDIO_PLAYER_MANAGER, "[getAlbumLastPlayItem] key: " + PER_SP_LAST_ITEM + albumId);
        // Returns "" when nothing has been saved for this album.
        return AccountPrefUtils.getPref(AppContext.getApp(), PER_SP_LAST_ITEM + albumId, "");
    }

    public static synchronized void saveAlbumLastPlayItem(String albumId, String itemId) {
        LogUtils.log(PER_AUDIO_PLAYER_MANAGER, "[saveAlbumLastPlayItem] key: " + PER_SP_LAST_ITEM + albumId + " value:" + itemId);
        AccountPrefUtils.savePref(AppContext.getApp(), PER_SP_LAST_ITEM + albumId, itemId);
    }

    public static synchronized void saveAlbumLastPlayItemObject(String albumId, Audio audio) {
        // A null audio or empty album id writes nothing, so no key is formed from an empty suffix.
        if (audio == null || TextUtils.isEmpty(albumId)) {
            return;
        }
        LogUtils.log(PER_AUDIO_PLAYER_MANAGER, "[saveAlbumLastPlayItemObject] key: " + PER_SP_LAST_ITEM_OBJECT + albumId + " value:" + audio);
        AccountPrefUtils.savePref(AppContext.getApp(), PER_SP_LAST_ITEM_OBJECT + albumId, GsonHelper.getGson().toJson(audio));
    }

    // 上次播放的某个播放列表项播到的位置
    public static synchronized int getAlbumLastPlayItemPosition(String albumId, String itemId) {
        // The key joins albumId and itemId directly, e.g. album "12" and item "3" give
        // "last_play_item_position_123"; the logged value is read through PrefUtils.getInt2, while
        // the returned value comes from AccountPrefUtils, defaulting to 0.
        LogUtils.log(PER_AUDIO_PLAYER_MANAGER, "[getAlbumLastPlayItemPosition] key: " + PER_SP_LAST_ITEM_POSITION + albumId + itemId + " value : " + PrefUtils.getInt2(AppContext.getApp(), PER_SP_LAST_ITEM_POSITION + albumId + itemId, 0));
        return AccountPrefUtils.getIntPref(AppContext.getApp(), PER_SP_LAST_ITEM_POSITION + albumId + itemId, 0);
    }

    public static synchronized void saveAlbumLastPlayItemPosition(String albumId, String itemId, int position) {
        LogUtils.log(PER_AUDIO_PLAYER_MANAGER, "[saveAlbumLastPlayItemPosition] key: " + PER_SP_LAST_ITEM_POSITION + albumId + itemId + " position:" + position);
        AccountPrefUtils.putIntPref(AppContext.getApp(), PER_SP_LAST_ITEM_POSITION + albumId + itemId, position);
    }

    public static synchronized void removeAlbumLastPlayItemPosition(String albumId, String itemId) {
        LogUtils.log(PER_AUDIO_PLAYER_MANAGER, "[removeAlbumLastPlayItemPosition] key: " + PER_SP_LAST_ITEM_POSITION + albumId + itemId);
        // Removing the key makes later reads fall back to position 0.
        AccountPrefUtils.removePref(AppContext.getApp(), PER_SP_LAST_ITEM_POSITION + albumId + itemId);
    }

    public static synchronized Album getLastAlbum() {
        LogUtils.log(PER_AUDIO_PLAYER_MANAGER, "[getLastAlbum] key: " + PER_SP_LAST_ALBUM);
        String gson = AccountPrefUtils.getPref(AppContext.getApp(), PER_SP_LAST_ALBUM, "");
        // An empty stored string yields null rather than being handed to Gson.
        return TextUtils.isEmpty(gson) ? null : com.talderex.frodo.utils.GsonHelper.getGson().fromJson(gson, Album.class);
    }

    public static synchronized void saveLastAlbum(Album album) {
        // A null album leaves the previously saved album in place.
        if (album == null) {
            return;
        }
        LogUtils.log(PER_AUDIO_PLAYER_MANAGER, "[saveLastAlbum] key: " + PER_SP_LAST_ALBUM);
        AccountPrefUtils.savePref(AppContext.getApp(), PER_SP_LAST_ALBUM, com.talderex.frodo.utils.GsonHelper.getGson().toJson(album));
    }
}
