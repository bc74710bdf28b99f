/*
 * Generic paged result: start, count and total describe the page, and data holds its items. Gson
 * fills it from JSON, and the Parcelable methods copy the three ints followed by the list.
 */
package com.talderex.movie.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ResultSet<T> extends JData implements Parcelable {
    @Expose
    public int start;
    @Expose
    public int count;
    @Expose
    public int total;
    @Expose
    public List<T> data = new ArrayList<T>();

    public static Creator<ResultSet> CREATOR = new Creator<ResultSet>() {
        @Override
        public ResultSet createFromParcel(Parcel source) {
            return new ResultSet(source);
        }

        @Override
        public ResultSet[] newArray(int size) {
            return new ResultSet[size];
        }
    };

    public ResultSet() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three ints are written before the list and are read back in that same order.
        dest.writeInt(start);
        dest.writeInt(count);
        dest.writeInt(total);
        dest.writeList(data);
    }

    private ResultSet(Parcel in) {
        this();
        start = in.readInt();
        count = in.readInt();
        total = in.readInt();
        data = new ArrayList<T>();
        // Because T is erased at runtime, elements are rebuilt with the class loader of ResultSet
        // rather than one tied to the element type.
        in.readList(data, ResultSet.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "ResultSet{start=" + start + ", count=" + count + ", total=" + total + ", data="
                + data + "}";
    }

}
