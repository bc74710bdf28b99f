/*
 * Gson target for a page of book versions. total, start and count describe the paging, and the
 * JSON "versions" array fills books.
 */
package com.talderex.frodo.subject.model;

import com.talderex.frodo.subject.model.subject.Book;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BookAllVersions {
    public int total;
    public int start;
    public int count;
    @SerializedName("versions")
    public List<Book> books = new ArrayList<>();
}
