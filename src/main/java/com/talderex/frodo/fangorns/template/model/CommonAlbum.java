package com.talderex.frodo.fangorns.template.model;

import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.PhotoTrack;

import java.util.List;

/**
 * What CommonAlbumView shows: the album's photos and total; type is the base image size in pixels,
 * track what a photo click reports.
 */
public class CommonAlbum {
    public String title;
    public List<Photo> photos;
    public int total;
    public int type;
    public PhotoTrack track;
}
