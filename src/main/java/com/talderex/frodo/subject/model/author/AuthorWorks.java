/*
 * One page of works, with the same start, count and total paging fields.
 */
package com.talderex.frodo.subject.model.author;

import java.util.ArrayList;

public class AuthorWorks {

    public int start;
    public int count;
    public int total;
    public ArrayList<BookInWorks> works;
}
