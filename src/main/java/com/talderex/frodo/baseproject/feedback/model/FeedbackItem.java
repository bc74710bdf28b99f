/*
 * Carries one piece of user feedback as a Parcelable so it can be passed between components: its
 * category, tag, fixed and free text, attached image Uris and contact.
 */
package com.talderex.frodo.baseproject.feedback.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FeedbackItem implements Parcelable {

    public FeedbackCategory category;
    public String tag;
    public String fixedContent;
    public String content;
    /**
     * Initialized here so the Parcel constructor can fill it with readTypedList, which needs an
     * existing list.
     */
    public ArrayList<Uri> uris = new ArrayList<>();
    public String contact;

    public FeedbackItem() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. category needs
     * FeedbackCategory's class loader to locate its CREATOR.
     */
    protected FeedbackItem(Parcel in) {
        category = in.readParcelable(FeedbackCategory.class.getClassLoader());
        tag = in.readString();
        fixedContent = in.readString();
        content = in.readString();
        in.readTypedList(uris, Uri.CREATOR);
        contact = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(category, flags);
        dest.writeString(tag);
        dest.writeString(fixedContent);
        dest.writeString(content);
        dest.writeTypedList(uris);
        dest.writeString(contact);
    }

    public static Creator<FeedbackItem> CREATOR = new Creator<FeedbackItem>() {

        @Override
        public FeedbackItem createFromParcel(Parcel source) {
            return new FeedbackItem(source);
        }

        @Override
        public FeedbackItem[] newArray(int size) {
            return new FeedbackItem[size];
        }
    };
}
