/*
 * A titled set of AwardCategory groups, parceled as the category list first and the title second.
 */
package com.talderex.frodo.subject.model.celebrity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AwardChannel implements Parcelable {

    /**
     * readTypedList in the Parcel constructor fills this existing list in place, so it must be
     * non-null at that point. The initializer guarantees this, since it runs before the
     * constructor body.
     */
    public List<AwardCategory> categories = new ArrayList<>();
    public String title;

    protected AwardChannel(Parcel in) {
        in.readTypedList(categories, AwardCategory.CREATOR);
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(categories);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AwardChannel> CREATOR = new Creator<AwardChannel>() {
        @Override
        public AwardChannel createFromParcel(Parcel in) {
            return new AwardChannel(in);
        }

        @Override
        public AwardChannel[] newArray(int size) {
            return new AwardChannel[size];
        }
    };

}
