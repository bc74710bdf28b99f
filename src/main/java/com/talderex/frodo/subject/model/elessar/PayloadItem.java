/*
 * Describes one entry in a payload: its uri, title and sized cover image. The entry is parcelled
 * as two strings followed by the cover, and read back in that same order.
 */
package com.talderex.frodo.subject.model.elessar;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.SizedImage;

public class PayloadItem implements Parcelable {
    public String uri;
    public String title;
    public SizedImage cover;

    protected PayloadItem(Parcel in) {
        uri = in.readString();
        title = in.readString();
        // The cover may come back null when a null cover was written, because writeParcelable
        // records null and readParcelable returns it.
        cover = in.readParcelable(SizedImage.class.getClassLoader());
    }

    public static final Creator<PayloadItem> CREATOR = new Creator<PayloadItem>() {
        @Override
        public PayloadItem createFromParcel(Parcel in) {
            return new PayloadItem(in);
        }

        @Override
        public PayloadItem[] newArray(int size) {
            return new PayloadItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeString(title);
        dest.writeParcelable(cover, flags);
    }
}
