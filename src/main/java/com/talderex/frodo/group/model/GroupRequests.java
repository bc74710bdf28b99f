/*
 * Gson page of group requests with total, start and count ints; the request list starts empty.
 */
package com.talderex.frodo.group.model;

import java.util.ArrayList;

public class GroupRequests {

    public int total;
    public int start;
    public int count;

    public ArrayList<GroupRequest> requests = new ArrayList<GroupRequest>();

}
