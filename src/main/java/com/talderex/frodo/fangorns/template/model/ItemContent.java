package com.talderex.frodo.fangorns.template.model;

import com.talderex.frodo.baseproject.status.StatusGalleryTopic;
import com.talderex.frodo.baseproject.status.SubjectLabel;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.PhotoTrack;

import java.util.List;

/**
 * What ContentView shows: the text and url, the subject label or topic beside it, whether it is
 * in a feed (selected), its list position (type) and its maximum lines (index, 0 for the default);
 * and its photos (with title the uri they open, position their count, count the tile width, track
 * what a photo click reports).
 */
public class ItemContent {
    public String text;
    public String url;
    public SubjectLabel subjectLabel;
    public StatusGalleryTopic topic;
    public boolean selected;
    public int type;
    public int index;
    public String title;
    public int position;
    public List<Photo> photos;
    public int count;
    public PhotoTrack track;
}
