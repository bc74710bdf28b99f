/*
 * Subject entry of a search result: BaseSearchItem plus year, title remark, display type and four
 * flags, parsed from JSON with snake_case keys and carried as a Parcelable. The no-arg constructor
 * serves plain construction, while the Parcel constructor and writeToParcel must stay in step
 * field by field.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SearchSubjectItem extends BaseSearchItem {

    public String year;

    @SerializedName(value = "title_remark")
    public String titleRemark;

    @SerializedName(value = "display_type")
    public String displayType;

    @SerializedName(value = "has_ebook")
    public boolean hasEbook;

    @SerializedName(value = "is_ebook")
    public boolean isEbook;

    @SerializedName(value = "is_origin_column")
    public boolean isOriginColumn;

    @SerializedName(value = "has_linewatch")
    public boolean hasLinewatch;

    public SearchSubjectItem() {
    }

    /**
     * Order must match writeToParcel: parent fields, titleRemark, displayType, the four flags,
     * then year last even though it is declared first.
     */
    protected SearchSubjectItem(Parcel in) {
        super(in);
        titleRemark = in.readString();
        displayType = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads
        // back as true.
        hasEbook = in.readByte() != 0;
        isEbook = in.readByte() != 0;
        isOriginColumn = in.readByte() != 0;
        hasLinewatch = in.readByte() != 0;
        year = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(titleRemark);
        dest.writeString(displayType);
        dest.writeByte((byte) (hasEbook ? 1 : 0));
        dest.writeByte((byte) (isEbook ? 1 : 0));
        dest.writeByte((byte) (isOriginColumn ? 1 : 0));
        dest.writeByte((byte) (hasLinewatch ? 1 : 0));
        dest.writeString(year);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SearchSubjectItem> CREATOR = new Parcelable.Creator<SearchSubjectItem>() {
        @Override
        public final SearchSubjectItem createFromParcel(Parcel parcel) {
            return new SearchSubjectItem(parcel);
        }

        @Override
        public final SearchSubjectItem[] newArray(int size) {
            return new SearchSubjectItem[size];
        }
    };

    @Override
    public String toString() {
        return "SearchSubjectItem{" +
                super.toString() +
                "titleRemark='" + titleRemark + '\'' +
                ", displayType='" + displayType + '\'' +
                ", hasEbook=" + hasEbook +
                ", hasLinewatch=" + hasLinewatch +
                '}';
    }
}
