package com.talderex.frodo.subject.model;

import com.google.gson.annotations.SerializedName;

/**
 * An e-book edition of a book; its price is in cents.
 */
public class ArkReadBook {
    public String id;
    public String title;
    public String url;

    @SerializedName("current_price")
    public int currentPrice;
}
