/*
 * Holds the list of reason strings that Gson reads from JSON, and writes it to a Parcel after the
 * parent's state.
 */
package com.talderex.model.group;

import android.os.Parcel;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The reasons offered when deleting or reporting a topic.
 */
public class Reason extends JData {
    @Expose
    public List<String> reasons;

    public Reason() {
    }

    public Reason(Parcel in) {
        super(in);
        reasons = new ArrayList<String>();
        // Strings need no app class, so String's class loader, the bootstrap loader, is enough; a
        // new list is made first so the field is non-null after reading.
        in.readList(reasons, String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(reasons);
    }

    public static final Creator<Reason> CREATOR = new Creator<Reason>() {
        @Override
        public Reason createFromParcel(Parcel source) {
            return new Reason(source);
        }

        @Override
        public Reason[] newArray(int size) {
            return new Reason[size];
        }
    };
}
