/*
 * Pairs a Subject with the roles a celebrity held in it, parsed from JSON and parcelled as the
 * inherited fields, then the role list, then the subject. CelebrityCompact.Work has the same shape
 * but is a separate type with its own CREATOR, so a change to one is not picked up by the other.
 */
package com.talderex.model.movie;

import android.os.Parcel;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * One work of a celebrity: the subject and the roles in it.
 */
public class CelebrityWork extends JData {
    @Expose
    public List<String> roles;
    @Expose
    public Subject subject;

    public CelebrityWork() {
    }

    public CelebrityWork(Parcel in) {
        super(in);
        roles = new ArrayList<String>();
        // roles is a new list filled in place; its string elements need no custom loader.
        in.readList(roles, String.class.getClassLoader());
        subject = in.readParcelable(Subject.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(roles);
        dest.writeParcelable(subject, flags);
    }

    public static final Creator<CelebrityWork> CREATOR = new Creator<CelebrityWork>() {
        @Override
        public CelebrityWork createFromParcel(Parcel source) {
            return new CelebrityWork(source);
        }

        @Override
        public CelebrityWork[] newArray(int size) {
            return new CelebrityWork[size];
        }
    };
}
