package com.talderex.frodo.subject.model;

import com.talderex.frodo.fangorns.model.User;

import java.util.ArrayList;

/**
 * The friends of the user who want to see a subject.
 */
public class WishFriends {
    public ArrayList<User> users = new ArrayList<>();
    public int total;
}
