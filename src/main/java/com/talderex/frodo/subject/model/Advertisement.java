/*
 * Holds advertisement fields for Gson, which fills url from the JSON "content" key.
 */
package com.talderex.frodo.subject.model;

import com.google.gson.annotations.SerializedName;

public final class Advertisement {
    public String count_link;
    @SerializedName("content")
    public String url;

    public String third_count_link;
    public String trailerID;
}
