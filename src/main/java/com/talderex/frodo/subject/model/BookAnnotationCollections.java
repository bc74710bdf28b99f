/*
 * Gson target for a page of annotation collections. start, count and total describe the paging,
 * and annotationsCount comes from "annotations_count".
 */
package com.talderex.frodo.subject.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BookAnnotationCollections {
    public int start;
    public int count;
    public int total;
    @SerializedName("annotations_count")
    public int annotationsCount;
    public ArrayList<BookAnnotationCollection> collections = new ArrayList<>();
}
