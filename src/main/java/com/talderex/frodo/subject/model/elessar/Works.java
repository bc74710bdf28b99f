/*
 * Holds one page of works, with its count, start and total paging values.
 */
package com.talderex.frodo.subject.model.elessar;

import java.util.ArrayList;
import java.util.List;

public class Works {
    public int count;
    public int start;
    public int total;
    public List<Work> works = new ArrayList<>();
}
