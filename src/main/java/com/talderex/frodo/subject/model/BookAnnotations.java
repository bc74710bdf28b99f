package com.talderex.frodo.subject.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a book's annotations.
 */
public class BookAnnotations {
    public List<BookAnnotation> annotations = new ArrayList<>();
    public int start;
    public int count;
    public int total;
}
