/*
 * A titled, identified set of Work entries with a total count and a uri, parceled as title, total,
 * id, works and uri.
 */
package com.talderex.frodo.subject.model.elessar;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Collection implements Parcelable {

    public Collection() {
    }

    /**
     * The read order mirrors writeToParcel; works is replaced by the list createTypedArrayList
     * builds.
     */
    protected Collection(Parcel in) {
        title = in.readString();
        total = in.readInt();
        id = in.readString();
        works = in.createTypedArrayList(Work.CREATOR);
        uri = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.total);
        dest.writeString(this.id);
        dest.writeTypedList(this.works);
        dest.writeString(this.uri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Collection> CREATOR = new Parcelable.Creator<Collection>() {
        @Override
        public Collection createFromParcel(Parcel source) {
            return new Collection(source);
        }

        @Override
        public Collection[] newArray(int size) {
            return new Collection[size];
        }
    };

    public String title;
    /**
     * total is stored separately from works.size(), and nothing here keeps the two equal, for
     * example when only one page of works is present.
     */
    public int total;
    public String id;
    /**
     * Starts empty so that objects made with the no-arg constructor have a usable list.
     */
    public List<Work> works = new ArrayList<>();
    public String uri;
}
