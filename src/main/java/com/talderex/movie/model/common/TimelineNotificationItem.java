/*
 * Holds one entry of a timeline notification group, with text, cover, rating and button data,
 * which Gson fills and Android carries through Parcels. TimelineNotification writes a list of
 * these with writeTypedList and rebuilds it through CREATOR, so this class alone fixes the order
 * of its values inside that parent parcel.
 */
package com.talderex.movie.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.subject.model.elessar.RatingGroup;
import com.google.gson.annotations.SerializedName;

public class TimelineNotificationItem implements Parcelable {

    public String id;
    public String text;
    public String desc;
    public String uri;
    /**
     * Gson maps the snake-case keys cover_url, rating_item, button_text, button_uri and
     * button_color; id, text, desc and uri match by field name.
     */
    @SerializedName("cover_url") public String coverUrl;
    @SerializedName("rating_item") public RatingGroup rating;
    @SerializedName("button_text") public String buttonText;
    @SerializedName("button_uri") public String buttonUri;
    @SerializedName("button_color") public String buttonColor;

    protected void init() {};

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Writes nine values in the order id, coverUrl, text, rating, desc, buttonText, buttonUri,
     * buttonColor, uri; the constructor must read the same order or later strings land in the
     * wrong fields.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.coverUrl);
        dest.writeString(this.text);
        // writeParcelable stores the class name before the data, and a null rating is written as a
        // null marker that reads back as null.
        dest.writeParcelable(this.rating, flags);
        dest.writeString(this.desc);
        dest.writeString(this.buttonText);
        dest.writeString(this.buttonUri);
        dest.writeString(this.buttonColor);
        dest.writeString(this.uri);
    }

    public TimelineNotificationItem() {
    }

    protected TimelineNotificationItem(Parcel in) {
        this.id = in.readString();
        this.coverUrl = in.readString();
        this.text = in.readString();
        // The class loader from RatingGroup lets the parcel resolve the stored class name when
        // reading.
        this.rating = in.readParcelable(RatingGroup.class.getClassLoader());
        this.desc = in.readString();
        this.buttonText = in.readString();
        this.buttonUri = in.readString();
        this.buttonColor = in.readString();
        this.uri = in.readString();
    }

    public static Creator<TimelineNotificationItem> CREATOR =
            new Creator<TimelineNotificationItem>() {
                @Override public TimelineNotificationItem createFromParcel(Parcel source) {
                    return new TimelineNotificationItem(source);
                }

                @Override public TimelineNotificationItem[] newArray(int size) {
                    return new TimelineNotificationItem[size];
                }
            };
}
