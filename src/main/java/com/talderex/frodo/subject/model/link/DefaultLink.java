/*
 * The "default" link subtype: Link plus text content and a SizedPhoto list. These are parceled
 * after the Link fields, content first and then photos, and the private Parcel constructor reads
 * them back in that order.
 */
package com.talderex.frodo.subject.model.link;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.SizedPhoto;

import java.util.ArrayList;
import java.util.List;

public class DefaultLink extends Link implements Parcelable {
    public String content;
    public List<SizedPhoto> photos;

    public DefaultLink() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(content);
        dest.writeList(photos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DefaultLink> CREATOR = new Creator<DefaultLink>() {

        @Override
        public DefaultLink createFromParcel(Parcel source) {
            return new DefaultLink(source);
        }

        @Override
        public DefaultLink[] newArray(int size) {
            return new DefaultLink[size];
        }
    };

    private DefaultLink(Parcel source) {
        super(source);
        content = source.readString();
        // photos has no initializer, so a fresh list is made before readList fills it; the
        // SizedPhoto class loader is what lets each element be rebuilt.
        photos = new ArrayList<SizedPhoto>();
        source.readList(photos, SizedPhoto.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "DefaultLink{" +
                "content='" + content + '\'' +
                ", photos=" + photos +
                '}';
    }
}
