/*
 * Serializable holder for a list of Subject movies, a display mode (one of the two MOVIE_MODE
 * constants) and a showTop flag.
 */
package com.talderex.movie.data;

import com.talderex.model.movie.Subject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MovieRow implements Serializable {
    public static final int MOVIE_MODE_NOW = 0;
    public static final int MOVIE_MODE_SOON = 1;

    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list, so a fresh row is not null here, though setMovies stores whatever
     * it is given, null included.
     */
    private List<Subject> movies = new ArrayList<Subject>();
    private int mode = MOVIE_MODE_NOW;
    private boolean showTop = false;

    public List<Subject> getMovies() {
        return movies;
    }

    public void setMovies(List<Subject> movies) {
        this.movies = movies;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isShowTop() {
        return showTop;
    }

    public void setShowTop(boolean showTop) {
        this.showTop = showTop;
    }

}
