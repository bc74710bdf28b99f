/*
 * One page of users who liked a status, with count, start and total, and the user list mapped from
 * the JSON key likers.
 */
package com.talderex.frodo.status.model;

import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StatusLikers {

    public int count;
    public int start;
    public int total;
    @SerializedName("likers")
    public List<User> users;

    public StatusLikers () {
        users = new ArrayList<User>();
    }
}
