/*
 * A titled group of award items, parceled as the title followed by the typed item list.
 */
package com.talderex.frodo.subject.model.celebrity;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.subject.model.BaseAwardItem;

import java.util.ArrayList;
import java.util.List;

public class AwardCategory implements Parcelable {

    /**
     * Initialized eagerly because the Parcel constructor fills this list in place with
     * readTypedList. Field initializers run before the constructor body, so the list exists when
     * it is filled.
     */
    public List<BaseAwardItem> results = new ArrayList<>();
    public String title;

    protected AwardCategory(Parcel in) {
        title = in.readString();
        in.readTypedList(results, BaseAwardItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(results);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AwardCategory> CREATOR = new Creator<AwardCategory>() {
        @Override
        public AwardCategory createFromParcel(Parcel in) {
            return new AwardCategory(in);
        }

        @Override
        public AwardCategory[] newArray(int size) {
            return new AwardCategory[size];
        }
    };
}
