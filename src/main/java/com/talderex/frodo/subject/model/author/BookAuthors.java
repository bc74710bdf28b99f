/*
 * Groups the people credited on a book by role, one Author list per role, plus a source note and
 * name-only BookUnrelatedAuthor entries.
 */
package com.talderex.frodo.subject.model.author;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BookAuthors {

    @SerializedName("source_intro")
    public String sourceIntro;
    public ArrayList<Author> authors;
    public ArrayList<Author> editors;
    public ArrayList<Author> painters;
    public ArrayList<Author> photographers;
    public ArrayList<Author> translators;
    @SerializedName("unrelated_authors")
    public ArrayList<BookUnrelatedAuthor> unrelatedAuthors;
}
