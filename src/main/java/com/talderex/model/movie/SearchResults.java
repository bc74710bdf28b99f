package com.talderex.model.movie;

import android.os.Parcel;

import com.talderex.model.JList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of subjects found by a search.
 */
public class SearchResults extends JList {
    @Expose
    public String title;
    @Expose
    public List<Subject> subjects;

    public SearchResults() {
    }

    public SearchResults(Parcel in) {
        super(in);
        title = in.readString();
        subjects = new ArrayList<Subject>();
        in.readList(subjects, Subject.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeList(subjects);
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
