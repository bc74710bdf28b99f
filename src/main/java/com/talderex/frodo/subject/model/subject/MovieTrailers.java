/*
 * Holds a trailer list, initially empty, alongside start and total integers.
 */
package com.talderex.frodo.subject.model.subject;

import java.util.ArrayList;
import java.util.List;

public class MovieTrailers {
    public List<MovieTrailer> trailers = new ArrayList<>();
    public int start;
    public int total;
}
