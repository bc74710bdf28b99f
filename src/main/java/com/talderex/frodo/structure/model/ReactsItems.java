/*
 * Holds a list of React entries with total, count and start; items starts as an empty list.
 */
package com.talderex.frodo.structure.model;

import java.util.ArrayList;
import java.util.List;

public class ReactsItems {
    public int total;
    public int count;
    public int start;
    public List<React> items = new ArrayList<>();
}
