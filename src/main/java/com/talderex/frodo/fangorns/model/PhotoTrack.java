package com.talderex.frodo.fangorns.model;

/**
 * What a photo click in a feed card reports (see TrackUtils.trackPhotoClick); picPos is set by
 * the view that was clicked.
 */
public class PhotoTrack {
    public String homeSource;
    public String itemId;
    public String itemUri;
    public int listPos;
    public String cardUri;
    public boolean isHomeStatus;
    public String topicId;
    public String recInfoSource;
    public String algStrategy;
    public String reqId;
    public int picPos;
    public String type;
    public String feedPageUri;
    public int dataType;
}
