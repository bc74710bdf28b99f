/*
 * Editable article draft: metadata fields plus a RichEditorContent body, mapped by Gson and passed
 * between components as a Parcelable. The no-arg constructor creates an empty body, and the copy
 * constructor copies the body's containers. The parcel constructor and writeToParcel must keep the
 * same field order.
 */
package com.talderex.frodo.fangorns.newrichedit.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Draft implements Parcelable {

    public Draft() {
        data = new RichEditorContent();
    }

    /**
     * Copy constructor. The entities and blocks inside data are shared with the source,
     * only their containers are copied.
     */
    public Draft(Draft draft) {
        id = draft.id;
        type = draft.type;
        title = draft.title;
        introduction = draft.introduction;
        isOriginal = draft.isOriginal;
        allowDonate = draft.allowDonate;
        donateNotice = draft.donateNotice;
        largestKey = draft.largestKey;
        // A null body stays null here rather than becoming empty, unlike with the no-arg
        // constructor.
        if (draft.data != null) {
            data = new RichEditorContent(draft.data);
        } else {
            data = null;
        }
    }

    /**
     * article id
     */
    public String id;

    /**
     * type of the draft
     */
    public String type;

    /**
     * title of draft
     */
    public String title;

    /**
     * intro of draft
     */
    public String introduction;

    /**
     * is it original
     */
    @SerializedName("is_original")
    public boolean isOriginal;

    /**
     * allow donation
     */
    @SerializedName("allow_donate")
    public boolean allowDonate;

    /**
     * donate notice
     */
    @SerializedName("donate_notice")
    public String donateNotice;

    public int largestKey;

    public RichEditorContent data;

    public Draft(Parcel in) {
        id = in.readString();
        type = in.readString();
        title = in.readString();
        introduction = in.readString();
        // Booleans are read back from single bytes, with 1 meaning true, matching writeToParcel.
        isOriginal = in.readByte() == 1;
        allowDonate = in.readByte() == 1;
        donateNotice = in.readString();
        largestKey = in.readInt();
        // The body is read with RichEditorContent's class loader so its CREATOR can be found. A
        // null body written by writeParcelable comes back as null.
        data = in.readParcelable(RichEditorContent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(introduction);
        dest.writeByte((byte) (isOriginal ? 1 : 0));
        dest.writeByte((byte) (allowDonate ? 1 : 0));
        dest.writeString(donateNotice);
        dest.writeInt(largestKey);
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Creator<Draft> CREATOR = new Creator<Draft>() {
        @Override
        public Draft createFromParcel(Parcel in) {
            return new Draft(in);
        }

        @Override
        public Draft[] newArray(int size) {
            return new Draft[size];
        }
    };

    @Override
    public String toString() {
        // Only id, title and type are printed; the body and the other fields are left out.
        return "Draft {\n"
                + "\tid=" + id + "\n"
                + "\ttitle=" + title + "\n"
                + "\ttype=" + type + "\n}";
    }
}
