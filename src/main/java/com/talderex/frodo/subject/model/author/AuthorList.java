/*
 * Paging envelope: start offset, page count, overall total and the authors on this page.
 */
package com.talderex.frodo.subject.model.author;

import java.util.ArrayList;

public class AuthorList {
    public int start;
    public int count;
    public int total;
    public ArrayList<Author> authors;
}
