/*
 * Parcelable snapshot of an IAddDouListAble. The copy constructor reads its flag and four strings
 * once, so the values can travel in an Intent or Bundle and be rebuilt on the other side.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order: flag
 * byte, then source, type, id and uri. Otherwise values land in the wrong fields.
 */
package com.talderex.frodo.baseproject.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.IAddDouListAble;

public class AddDouListWrapper implements Parcelable, IAddDouListAble {
    final boolean canAddDouList;
    final String source;
    final String type;
    final String id;
    final String uri;

    public AddDouListWrapper(IAddDouListAble addDouList) {
        canAddDouList = addDouList.canAddDouList();
        source = addDouList.getSource();
        type = addDouList.getType();
        id = addDouList.getId();
        uri = addDouList.getUri();
    }

    public AddDouListWrapper(Parcel source) {
        // The boolean travels as one byte: true is written as 1 and false as 0, and any byte other
        // than 1 reads back as false.
        canAddDouList = source.readByte() == 1;
        this.source = source.readString();
        this.type = source.readString();
        this.id = source.readString();
        this.uri = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (canAddDouList ? 1 : 0));
        dest.writeString(this.source);
        dest.writeString(this.type);
        dest.writeString(this.id);
        dest.writeString(this.uri);
    }

    /**
     * Android looks up this CREATOR field to rebuild instances from a parcel; newArray only
     * allocates an empty array.
     */
    public static Parcelable.Creator<AddDouListWrapper> CREATOR = new Parcelable.Creator<AddDouListWrapper>() {
        @Override
        public AddDouListWrapper createFromParcel(Parcel source) {
            return new AddDouListWrapper(source);
        }

        @Override
        public AddDouListWrapper[] newArray(int size) {
            return new AddDouListWrapper[size];
        }
    };

    @Override
    public boolean canAddDouList() {
        return canAddDouList;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getUri() {
        return uri;
    }
}
