/*
 * Holds a set of navigation tabs and the name of the default one, and copies both through a
 * Parcel.
 */
package com.talderex.frodo.subject.model.elessar;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.NavTab;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ElessarNavTabs implements Parcelable {

    @SerializedName("default_nav")
    public String defaultNav;
    public List<NavTab> navs = new ArrayList<>();

    /**
     * Leaves navs as an empty ArrayList and defaultNav null.
     */
    public ElessarNavTabs() {

    }

    /**
     * The tabs come before defaultNav here, the reverse of the field order, to match
     * writeToParcel, so both sides must keep this order.
     */
    public ElessarNavTabs(Parcel in) {
        navs = in.createTypedArrayList(NavTab.CREATOR);
        defaultNav = in.readString();
    }

    public static final Creator<ElessarNavTabs> CREATOR = new Creator<ElessarNavTabs>() {
        @Override
        public ElessarNavTabs createFromParcel(Parcel in) {
            return new ElessarNavTabs(in);
        }

        @Override
        public ElessarNavTabs[] newArray(int size) {
            return new ElessarNavTabs[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(navs);
        dest.writeString(defaultNav);
    }
}
