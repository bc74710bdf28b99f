/*
 * Parcelable holder for popup flags (need_popup, popup_action) and a warning text, filled by Gson
 * from JSON. The parcel constructor must read fields in the same order that writeToParcel writes
 * them.
 */
package com.talderex.frodo.fangorns.newrichedit.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ArticleEditable implements Parcelable {

    @SerializedName("need_popup")
    public boolean needPopup;
    @SerializedName("popup_action")
    public String popupAction;
    public String warning;

    public ArticleEditable() {

    }

    protected ArticleEditable(Parcel in) {
        // The boolean travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        needPopup = in.readByte() == 1;
        popupAction = in.readString();
        warning = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (needPopup ? 1 : 0));
        dest.writeString(popupAction);
        dest.writeString(warning);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArticleEditable> CREATOR = new Creator<ArticleEditable>() {
        @Override
        public ArticleEditable createFromParcel(Parcel in) {
            return new ArticleEditable(in);
        }

        @Override
        public ArticleEditable[] newArray(int size) {
            return new ArticleEditable[size];
        }
    };
}
