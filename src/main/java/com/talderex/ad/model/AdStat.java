/*
 * Holds one ad statistics event: an id, a time, an action and an ad place, all strings, which Gson
 * writes under the short JSON keys shown. Only the constructor sets the fields.
 */
package com.talderex.ad.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdStat {

    @Expose
    @SerializedName(value = "id")
    private String id;

    @Expose
    @SerializedName(value = "t")
    private String time;

    @Expose
    @SerializedName(value = "action")
    private String action;

    @Expose
    @SerializedName(value = "ad_place")
    private String adPlace;

    public AdStat(String id, String statTime, String action, String adPlace) {
        this.id = id;
        this.time = statTime;
        this.action = action;
        this.adPlace = adPlace;
    }

    @Override
    public String toString() {
        // Debug text covers id, time and action only.
        return "{id:" + id + "statTime" + time + "action" + action + "}";
    }
}
