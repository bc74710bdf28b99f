/*
 * Groups a gallery topic with its list of topic items. The no-argument constructor gives an empty
 * list, and the Parcel constructor reads the topic and then a typed list of items, mirroring
 * writeToParcel.
 */
package com.talderex.frodo.subject.model.elessar;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.ExposeItem;
import com.talderex.frodo.fangorns.topic.model.GalleryTopic;

import java.util.ArrayList;

public class SubjectGallery extends ExposeItem implements Parcelable {

    public GalleryTopic topic;
    public ArrayList<SubjectGalleryTopicItem> items;


    /**
     * Instances built this way start with an empty list, so callers can add items at once.
     */
    public SubjectGallery() {
        items = new ArrayList<>();
    }

    protected SubjectGallery(Parcel in) {
        items = new ArrayList<>();
        topic = in.readParcelable(GalleryTopic.class.getClassLoader());
        // The list built by createTypedArrayList replaces the one assigned just above.
        items = in.createTypedArrayList(SubjectGalleryTopicItem.CREATOR);
    }

    public static final Creator<SubjectGallery> CREATOR = new Creator<SubjectGallery>() {
        @Override
        public SubjectGallery createFromParcel(Parcel in) {
            return new SubjectGallery(in);
        }

        @Override
        public SubjectGallery[] newArray(int size) {
            return new SubjectGallery[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(topic, flags);
        // This typed list pairs with createTypedArrayList(SubjectGalleryTopicItem.CREATOR);
        // neither side stores element class names.
        dest.writeTypedList(items);
    }
}
