/*
 * Holds one search response: a fuzzy string, a list of modules and an optional SearchExtra. The
 * Parcel constructor reads these in the same order writeToParcel writes them: fuzzy, then the
 * typed module list, then extra.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Modules implements Parcelable {

    public static final Creator<Modules> CREATOR = new Creator<Modules>() {
        @Override
        public final Modules createFromParcel(Parcel source) {
            return new Modules(source);
        }

        @Override
        public final Modules[] newArray(int size) {
            return new Modules[size];
        }
    };
    public String fuzzy;
    public List<Module> modules = new ArrayList<>();
    public SearchExtra extra;

    public Modules() {
    }

    protected Modules(Parcel in) {
        this.fuzzy = in.readString();
        // Each element is rebuilt through Module.CREATOR, so it follows Module's own parcel
        // layout. A null list written by writeTypedList reads back as null, not as an empty list.
        this.modules = in.createTypedArrayList(Module.CREATOR);
        // SearchExtra's class loader is used to resolve the nested Parcelable.
        this.extra = in.readParcelable(SearchExtra.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fuzzy);
        dest.writeTypedList(this.modules);
        dest.writeParcelable(this.extra, flags);
    }
}
