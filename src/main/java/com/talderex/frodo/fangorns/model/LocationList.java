/*
 * One page of Location results with start, count and total paging numbers. locations starts empty
 * rather than null, and toString prints all four fields.
 */
package com.talderex.frodo.fangorns.model;

import java.util.ArrayList;
import java.util.List;

public class LocationList {

    public int start;

    public int count;

    public int total;

    public List<Location> locations = new ArrayList<>();

    @Override
    public String toString() {
        return "LocationList{" +
                "start=" + start +
                ", count=" + count +
                ", total=" + total +
                ", locations=" + locations +
                '}';
    }
}
