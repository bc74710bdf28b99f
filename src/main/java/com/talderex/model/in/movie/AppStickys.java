/*
 * Wraps a list of AppSticky entries, mapped from the JSON key entries, on top of the JList base.
 * The base class writes its part of the Parcel first and the list follows; the Parcel constructor
 * reads them back in the same order.
 */
package com.talderex.model.in.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.model.JList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppStickys extends JList implements Parcelable {

    @Expose
    @SerializedName("entries")
    public List<AppSticky> appStickies;

    public AppStickys() {
    }

    public AppStickys(Parcel in) {
        super(in);
        // The list is created here because readList appends into an existing list rather than
        // returning one. Each element is rebuilt through the given class loader.
        this.appStickies = new ArrayList<AppSticky>();
        in.readList(this.appStickies, AppSticky.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.appStickies);
    }

    public static final Creator<AppStickys> CREATOR = new Creator<AppStickys>() {
        @Override
        public AppStickys createFromParcel(Parcel source) {
            return new AppStickys(source);
        }

        @Override
        public AppStickys[] newArray(int size) {
            return new AppStickys[size];
        }
    };

    @Override
    public String toString() {
        return "AppStickys{" +
                "appStickies=" + appStickies +
                super.toString() +
                "} ";
    }
}
