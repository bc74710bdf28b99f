package com.talderex.frodo.subject.model;

import com.talderex.frodo.fangorns.model.PhotoList;
import com.google.gson.annotations.SerializedName;

/**
 * A page of a subject's photos, with the number of photos in each section (official, screenshots,
 * working pictures, news).
 */
public class SubjectPhotoList extends PhotoList {
    @SerializedName("official_count")
    public int officalCount;

    @SerializedName("screenshot_count")
    public int screenShotCount;

    @SerializedName("working_picture_count")
    public int workingPictureCount;

    @SerializedName("news_count")
    public int newsCount;
}
