/*
 * Stores per-account playback memory in preferences. It keeps the last played item id and item
 * object for each album, the resume position for each album item, the last album, and a
 * most-recent-first list of albums being listened to. Every method is static synchronized on the
 * class, so read-modify-write steps such as updateListeningAlbum do not interleave with other
 * calls here. Objects are stored as Gson JSON.
 */
package com.talderex.frodo.fangorns.media;

import android.text.TextUtils;

import com.talderex.frodo.baseproject.util.AccountPrefUtils;
import com.talderex.frodo.fangorns.media.model.Album;
import com.talderex.frodo.fangorns.media.model.Media;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.PrefUtils;
import com.talderex.rexxar.utils.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MediaDataHelper {

  public synchronized static String getAlbumLastPlayItem(String albumId) {
    LogUtils.info("AudioPlayerManager", "[getAlbumLastPlayItem] key: last_play_item_" + albumId);
    // Returns an empty string when nothing has been saved for the album.
    return AccountPrefUtils.getPref(AppContext.getApplication(), "last_play_item_" + albumId, "");
  }

  public synchronized static void saveAlbumLastPlayItem(String albumId, String albumItemId) {
    LogUtils.info("AudioPlayerManager", "[saveAlbumLastPlayItem] key: last_play_item_" + albumId + " value:" + albumItemId);
    AccountPrefUtils.savePref(AppContext.getApplication(), "last_play_item_" + albumId, albumItemId);
  }

  public synchronized static void saveAlbumLastPlayItemObject(String albumId, Media media) {
    // A null media or an empty album id stores nothing.
    if (media != null && !TextUtils.isEmpty(albumId)) {
      LogUtils.info("AudioPlayerManager", "[saveAlbumLastPlayItemObject] key: last_play_item_object_" + albumId + " value:" + media);
      AccountPrefUtils.savePref(AppContext.getApplication(), "last_play_item_object_" + albumId, GsonHelper.getGson().toJson(media));
    }
  }

  public synchronized static int getAlbumLastPlayItemPosition(String albumId, String albumItemId) {
    LogUtils.info("AudioPlayerManager", "[getAlbumLastPlayItemPosition] key: last_play_item_position_" + albumId + albumItemId + " value : " + PrefUtils.getInt2(AppContext.getApplication(), "last_play_item_position_" + albumId + albumItemId, 0));
    // The key is the prefix followed directly by the album id and the item id, and 0 is returned
    // when no position is stored.
    return AccountPrefUtils.getIntPref(AppContext.getApplication(), "last_play_item_position_" + albumId + albumItemId, 0);
  }

  public synchronized static void saveAlbumLastPlayItemPosition(String albumId, String albumItemId,int position) {
    LogUtils.info("AudioPlayerManager", "[saveAlbumLastPlayItemPosition] key: last_play_item_position_" + albumId +albumItemId+" position:" + position);
    AccountPrefUtils.putIntPref(AppContext.getApplication(), "last_play_item_position_" + albumId + albumItemId, position);
  }

  public synchronized static void removeAlbumLastPlayItemPosition(String albumId, String albumItemId) {
    LogUtils.info("AudioPlayerManager", "[removeAlbumLastPlayItemPosition] key: last_play_item_position_" + albumId + albumItemId);
    AccountPrefUtils.removePref(AppContext.getApplication(), "last_play_item_position_" + albumId + albumItemId);
  }

  public synchronized static Album getLastAlbum() {
    LogUtils.info("AudioPlayerManager", "[getLastAlbum] key: last_album");
     String lastAlbum =  AccountPrefUtils.getPref(AppContext.getApplication(), "last_album", "");
    // An empty string means nothing is saved and null is returned; otherwise the JSON is parsed
    // into an Album.
    if (!TextUtils.isEmpty(lastAlbum)) {
      return com.talderex.frodo.utils.GsonHelper.getGson().fromJson(lastAlbum, Album.class);
    }
    return  null;
  }

  public synchronized static void saveLastAlbum(Album album){
    // A null album leaves the stored one unchanged.
    if(album == null)return;;
    LogUtils.info("AudioPlayerManager", "[saveLastAlbum] key: last_album" );
    AccountPrefUtils.savePref(AppContext.getApplication(), "last_album",com.talderex.frodo.utils.GsonHelper.getGson().toJson(album));
  }

  public synchronized static void updateListeningAlbum(Album album) {
    if(album == null)return;
    // Only id, cover, title, action time and mode are copied into the stored entry; other fields
    // of the album are not kept in the list.
    Album data = new Album();
    data.id = album.id;
    data.coverUrl = album.coverUrl;
    data.title = album.title;
    data.actionTime = album.actionTime;
    data.mode = album.mode;
    LogUtils.info("AudioPlayerManager", "[updateListeningAlbum] key: listening_album");
    ArrayList<Album> albums = getListeningAlbums();
    // Gson can return null, for instance when the stored text is the JSON literal null, so the
    // list is recreated here.
    if(albums == null){
      albums = new ArrayList<>();
    }
    // indexOf finds an earlier entry through Album.equals. Removing it and then inserting at index
    // 0 moves the album to the front instead of adding a second copy.
    int index = albums.indexOf(data);
    if (index >= 0) {
      albums.remove(index);
    }
    albums.add(0, data);
    AccountPrefUtils.savePref(AppContext.getApplication(), "listening_album", com.talderex.frodo.utils.GsonHelper.getGson().toJson(albums));
  }

  /**
   * Returns an empty list when nothing is stored; otherwise it returns the parsed list.
   */
  private synchronized static ArrayList<Album> getListeningAlbums() {
    ArrayList<Album > albums = new ArrayList<>();
    LogUtils.info("AudioPlayerManager", "[updateListeningAlbum] key: listening_album" );
    String  albumsStr = AccountPrefUtils.getPref(AppContext.getApplication(), "listening_album", "");
    if (!TextUtils.isEmpty(albumsStr)) {
      // The TypeToken carries the generic type ArrayList<Album>, so Gson builds Album elements.
      Type listType = new TypeToken<ArrayList<Album>>() {}.getType();
      return com.talderex.frodo.utils.GsonHelper.getGson().fromJson(albumsStr, listType);
    }
    return albums;
  }
}
