/*
 * Holds one page of galleries for a subject: paging counts, a post total, the subject id, the
 * gallery items and a display count. Gson fills the fields from snake_case keys, and parceling
 * carries those seven fields in a fixed order. Three transient flags keep expansion state on the
 * client only.
 */
package com.talderex.frodo.subject.model.elessar;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubjectGalleries implements Parcelable {
    public int count;
    public int total;
    public int start;
    @SerializedName(value = "post_total")
    public int postTotal;
    @SerializedName(value = "subject_id")
    public String subjectId;
    public List<SubjectGallery> items;
    /**
     * Parcelled last, after the items list, on both the write and read sides.
     */
    @SerializedName(value = "display_count")
    public int displayCount;
    /**
     * Gson skips transient fields and writeToParcel never writes these three flags, so after a
     * JSON parse or a parcel round trip all of them are false again.
     */
    public transient boolean hasExpand = false;
    public transient boolean hotTopicExpand = false;
    public transient boolean allTopicExpand = false;

    public SubjectGalleries() {}

    public SubjectGalleries(Parcel in) {
        count = in.readInt();
        total = in.readInt();
        start = in.readInt();
        postTotal = in.readInt();
        subjectId = in.readString();
        // Rebuilt through the SubjectGallery CREATOR; the list is null if a null list was written.
        items = in.createTypedArrayList(SubjectGallery.CREATOR);
        displayCount = in.readInt();
    }

    public static final Creator<SubjectGalleries> CREATOR = new Creator<SubjectGalleries>() {
        @Override
        public SubjectGalleries createFromParcel(Parcel in) {
            return new SubjectGalleries(in);
        }

        @Override
        public SubjectGalleries[] newArray(int size) {
            return new SubjectGalleries[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeInt(total);
        dest.writeInt(start);
        dest.writeInt(postTotal);
        dest.writeString(subjectId);
        dest.writeTypedList(items);
        dest.writeInt(displayCount);
    }
}
