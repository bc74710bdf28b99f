/*
 * A page of movies that Gson fills and that crosses Parcels, with the parent's list state going
 * ahead of the movies in both directions.
 */
package com.talderex.model.in.movie;

import android.os.Parcel;

import com.talderex.model.JList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of movies now playing or coming.
 */
public class Movies extends JList {
    @Expose
    public List<Movie> movies;

    public Movies() {
    }

    public Movies(Parcel in) {
        super(in);
        // Created here, before readList, so movies is non-null after unparceling; each element is
        // rebuilt through Movie's class loader.
        movies = new ArrayList<Movie>();
        in.readList(movies, Movie.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(movies);
    }

    public static final Creator<Movies> CREATOR = new Creator<Movies>() {
        @Override
        public Movies createFromParcel(Parcel source) {
            return new Movies(source);
        }

        @Override
        public Movies[] newArray(int size) {
            return new Movies[size];
        }
    };
}
