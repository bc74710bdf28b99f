/*
 * Parcelable snapshot of an ILinkOpenAble that copies its open flag and link URL, so both can be
 * carried in an Intent or Bundle and rebuilt later.
 */
package com.talderex.frodo.baseproject.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.ILinkOpenAble;

public class LinkOpenWrapper implements Parcelable, ILinkOpenAble {
    final boolean canOpenable;
    final String url;

    public LinkOpenWrapper(ILinkOpenAble linkOpen) {
        canOpenable = linkOpen.linkCanOpenable();
        url = linkOpen.getLinkUrl();
    }

    public LinkOpenWrapper(Parcel source) {
        // Reads in the order writeToParcel writes: a flag byte where only 1 means true, then the
        // url. Both methods must change together.
        canOpenable = source.readByte() == 1;
        this.url = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (canOpenable ? 1 : 0));
        dest.writeString(this.url);
    }

    /**
     * Android uses this CREATOR field to rebuild a LinkOpenWrapper from a parcel.
     */
    public static Parcelable.Creator<LinkOpenWrapper> CREATOR = new Parcelable.Creator<LinkOpenWrapper>() {
        @Override
        public LinkOpenWrapper createFromParcel(Parcel source) {
            return new LinkOpenWrapper(source);
        }

        @Override
        public LinkOpenWrapper[] newArray(int size) {
            return new LinkOpenWrapper[size];
        }
    };

    @Override
    public boolean linkCanOpenable() {
        return canOpenable;
    }

    @Override
    public String getLinkUrl() {
        return url;
    }
}
