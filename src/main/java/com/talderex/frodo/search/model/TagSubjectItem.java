/*
 * A Parcelable item holding an info string, a key, a list of tags, a uri and an index within all
 * items. The Parcel constructor reads these in exactly the order writeToParcel writes them, with
 * the tags rebuilt through Tag.CREATOR.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.Tag;

import java.util.List;

public class TagSubjectItem implements Parcelable {

    public static final Creator<TagSubjectItem> CREATOR = new Creator<TagSubjectItem>() {
        @Override
        public final TagSubjectItem createFromParcel(Parcel source) {
            return new TagSubjectItem(source);
        }

        @Override
        public final TagSubjectItem[] newArray(int size) {
            return new TagSubjectItem[size];
        }
    };
    public String info;
    public String key;
    public List<Tag> tags;
    public String uri;

    /**
     * A plain position value carried through parcelling as the last int written and read.
     */
    public int indexInAllItems;

    public TagSubjectItem(Parcel in) {
        this.info = in.readString();
        this.key = in.readString();
        // A null tag list written by writeTypedList reads back as null here.
        this.tags = in.createTypedArrayList(Tag.CREATOR);
        this.uri = in.readString();
        this.indexInAllItems = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.info);
        dest.writeString(this.key);
        dest.writeTypedList(this.tags);
        dest.writeString(this.uri);
        dest.writeInt(indexInAllItems);
    }
}
