/*
 * Member page parsed by Gson: total, count and start are plain ints, members and admins start as
 * empty lists, and owner_id and admin_ids map to ownerId and admins.
 */
package com.talderex.frodo.group.model;

import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GroupMembers {

    public int total;
    public int count;
    public int start;

    public ArrayList<User> members = new ArrayList<User>();

    @SerializedName(value = "owner_id")
    public String ownerId;

    @SerializedName(value = "admin_ids")
    public ArrayList<String> admins = new ArrayList<String>();

}
