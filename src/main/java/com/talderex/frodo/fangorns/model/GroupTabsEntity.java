/*
 * Describes one group tab as four strings plus an optional GroupTopicTag, which Gson parses into
 * the public fields and which is parceled for transfer. Group parcels its tabs list with
 * writeTypedList and rebuilds each entry through this CREATOR.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupTabsEntity implements Parcelable {

    public static final Creator<GroupTabsEntity> CREATOR = new Creator<GroupTabsEntity>() {
        @Override
        public GroupTabsEntity createFromParcel(Parcel in) {
            return new GroupTabsEntity(in);
        }

        @Override
        public GroupTabsEntity[] newArray(int size) {
            return new GroupTabsEntity[size];
        }
    };

    public String type;
    public String id;
    public String name;
    public String uri;
    public GroupTopicTag tag;

    public GroupTabsEntity() {
    }

    /**
     * Read order must match writeToParcel: type, id, name, uri, tag. Reordering only one side would
     * swap string values silently, with no error.
     */
    protected GroupTabsEntity(Parcel in) {
        type = in.readString();
        id = in.readString();
        name = in.readString();
        uri = in.readString();
        // readValue reads the type marker that writeValue stored, so a null tag survives and a
        // non-null one is rebuilt with the GroupTopicTag class loader; the cast is needed because
        // readValue returns Object.
        tag = (GroupTopicTag) in.readValue(GroupTopicTag.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(uri);
        dest.writeValue(tag);
    }
}
