/*
 * A filter option that is parcelled as name, text and then checked, with the constructor reading
 * in that same order. Its identity rests on name alone. equals and hashCode both ignore text and
 * checked, so a filter can be found in a collection whatever its current checked state.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A sort or filter option of a tag's subject list: its API name, its shown text and whether it is
 * checked.
 */
public class TagSubjectFilter implements Parcelable {
    public String name;
    public String text;
    public boolean checked;

    public TagSubjectFilter() {
    }

    protected TagSubjectFilter(Parcel in) {
        name = in.readString();
        text = in.readString();
        checked = in.readByte() != 0;
    }

    /**
     * Two filters are equal when their names match, and two null names also match. For example,
     * filters with the same name but different checked values are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TagSubjectFilter)) {
            return false;
        }
        return TextUtils.equals(name, ((TagSubjectFilter) o).name);
    }

    @Override
    public int hashCode() {
        // Uses only name, and gives 0 for a null name, so equal filters always get equal hashes.
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(text);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TagSubjectFilter> CREATOR = new Creator<TagSubjectFilter>() {
        @Override
        public TagSubjectFilter createFromParcel(Parcel in) {
            return new TagSubjectFilter(in);
        }

        @Override
        public TagSubjectFilter[] newArray(int size) {
            return new TagSubjectFilter[size];
        }
    };
}
