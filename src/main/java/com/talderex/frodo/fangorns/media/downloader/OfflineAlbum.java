/*
 * Holds an offline album's identity and cover plus its medias and counters, which the class itself
 * never changes; equality rests on id alone.
 */
package com.talderex.frodo.fangorns.media.downloader;

import android.text.TextUtils;

import com.talderex.frodo.fangorns.media.model.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * An album kept for offline play, with its downloaded medias and how far their downloads are.
 */
public class OfflineAlbum {

    public String id;
    public String title;
    public String coverUrl;
    public List<OfflineMedia> audios = new ArrayList<>();
    public int totalCount;
    public int completeCount;
    public long downloadSize;
    public long updateTime;

    public OfflineAlbum() {
    }

    /**
     * Copies only id, title and cover: album.audios is not carried over, so audios starts empty
     * and every counter starts at zero.
     */
    public OfflineAlbum(Album album) {
        this.id = album.id;
        this.title = album.title;
        this.coverUrl = album.coverUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OfflineAlbum)) {
            return false;
        }
        return TextUtils.equals(id, ((OfflineAlbum) o).id);
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, so a null id gives 0, like every other null-id
        // album.
        return id == null ? 0 : id.hashCode();
    }
}
