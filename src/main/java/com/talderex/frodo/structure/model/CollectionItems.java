/*
 * One page of collection items: total, count and start, with items initialised to an empty list
 * rather than null.
 */
package com.talderex.frodo.structure.model;

import java.util.ArrayList;
import java.util.List;

public class CollectionItems {

    public int total;
    public int count;
    public int start;
    public List<CollectionItem> items = new ArrayList<>();
}
