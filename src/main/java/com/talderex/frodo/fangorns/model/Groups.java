/*
 * Holds one page of groups with start, count and total paging numbers, plus a separate
 * updatedGroups list.
 */
package com.talderex.frodo.fangorns.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Groups {

    public int count;

    public int start;

    public int total;

    @SerializedName("updated_groups")
    public ArrayList<Group> updatedGroups;

    /**
     * Starts as an empty list, while updatedGroups stays null until something assigns it.
     */
    public ArrayList<Group> groups = new ArrayList<>();

}
