package com.talderex.model.movie;

import android.os.Parcel;

/**
 * A page of subjects found by a search: a titled page of subjects, as Subjects.
 */
public class SearchResults extends Subjects {

    public SearchResults() {
    }

    public SearchResults(Parcel in) {
        super(in);
    }

    public static final Creator<SearchResults> CREATOR = new Creator<SearchResults>() {
        @Override
        public SearchResults createFromParcel(Parcel source) {
            return new SearchResults(source);
        }

        @Override
        public SearchResults[] newArray(int size) {
            return new SearchResults[size];
        }
    };
}
