/*
 * Holds one page of a playlist's videos as parsed from JSON, with done_count mapped to doneCount.
 */
package com.talderex.frodo.skynet.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SkynetEventVideos {
    public int count;
    public int start;
    public int total;
    @SerializedName("done_count")
    public int doneCount;
    public List<SkynetEventVideo> videos = new ArrayList<>();
}
