package com.talderex.frodo.fangorns.template.model;

import com.talderex.frodo.baseproject.status.StatusGalleryTopic;
import com.talderex.frodo.baseproject.status.SubjectLabel;

/**
 * What ContentView shows: the text and url, the subject label or topic beside it, whether it is
 * in a feed (selected), its list position (type) and its maximum lines (index, 0 for the default).
 */
public class ItemContent {
    public String text;
    public String url;
    public SubjectLabel subjectLabel;
    public StatusGalleryTopic topic;
    public boolean selected;
    public int type;
    public int index;
}
