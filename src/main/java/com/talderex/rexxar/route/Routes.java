package com.talderex.rexxar.route;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The route table: page routes (items) and routes of partial pages embedded in native screens.
 */
public class Routes {

    @SerializedName("deploy_time")
    public String deployTime;

    @SerializedName("items")
    public List<Route> items = new ArrayList<>();

    @SerializedName("partial_items")
    public List<Route> partialItems = new ArrayList<>();

    public boolean isEmpty() {
        return (items == null || items.isEmpty()) && (partialItems == null || partialItems.isEmpty());
    }
}
