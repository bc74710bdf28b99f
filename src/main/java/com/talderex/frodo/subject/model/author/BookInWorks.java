/*
 * A Book entry in a works list, adding a list of role strings and a count of other versions.
 */
package com.talderex.frodo.subject.model.author;

import com.talderex.frodo.subject.model.subject.Book;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BookInWorks extends Book {
    public ArrayList<String> roles;
    @SerializedName("other_versions_count")
    public int otherVersionsCount;
}
