/*
 * One page of notifications with start, count and total. The list starts empty rather than null.
 */
package com.talderex.frodo.fangorns.model;

import java.util.ArrayList;
import java.util.List;

public class Notifications {

    public int start;

    public int count;

    public int total;

    public List<Notification> notifications = new ArrayList<>();
}
