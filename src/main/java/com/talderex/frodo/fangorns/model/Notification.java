/*
 * One notification item: id, time, target uri, read flag, text, highlighted ranges, category,
 * label icon, label and a discardable flag. Gson maps the fields from JSON, and Parcelable support
 * carries them between components. writeToParcel and the protected Parcel constructor must walk
 * the ten fields in the same order. Booleans travel as ints, and only 1 reads back as true. The
 * emphasizes list is written as a typed list and rebuilt through Emphasize.CREATOR.
 */
package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Notification implements Parcelable {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(time);
        dest.writeString(targetUri);
        dest.writeInt(isRead ? 1 : 0);
        dest.writeString(text);
        // writeTypedList stores the element count and then each Emphasize, without class names.
        // Reading it back therefore needs Emphasize.CREATOR rather than a class loader.
        dest.writeTypedList(this.emphasizes);
        dest.writeString(category);
        dest.writeString(labelIcon);
        dest.writeString(label);
        dest.writeInt(discardable ? 1 : 0);
    }
    public String id;

    public String time;

    @SerializedName("target_uri")
    public String targetUri;

    @SerializedName("is_read")
    public boolean isRead;

    public String text;

    /**
     * Initialised empty so that readTypedList has a list to fill during unparceling.
     */
    public ArrayList<Emphasize> emphasizes = new ArrayList<>();

    public String category;

    @SerializedName("label_icon")
    public String labelIcon;

    public String label;

    public boolean discardable;

    public Notification() {
    }

    protected Notification(Parcel in) {
        this.id = in.readString();
        this.time = in.readString();
        this.targetUri = in.readString();
        this.isRead = in.readInt() == 1;
        this.text = in.readString();
        // readTypedList fills the existing emphasizes list in place. It must stay between text and
        // category to match the write order.
        in.readTypedList(this.emphasizes, Notification.Emphasize.CREATOR);
        this.category = in.readString();
        this.labelIcon = in.readString();
        this.label = in.readString();
        this.discardable = in.readInt() == 1;


    }

    public static class Emphasize implements Parcelable {
        /**
         * start and end are two plain ints marking a range. Nothing here checks their order or
         * bounds.
         */
        public int start;
        public int end;

        /**
         * The only constructor reads from a Parcel and is private, and CREATOR calls it.
         */
        private Emphasize(Parcel in) {
            this.start = in.readInt();
            this.end = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.start);
            dest.writeInt(this.end);
        }

        public static final Creator<Emphasize> CREATOR = new Creator<Emphasize>() {
            @Override
            public Emphasize createFromParcel(Parcel in) {
                return new Emphasize(in);
            }

            @Override
            public Emphasize[] newArray(int size) {
                return new Emphasize[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Creator<Notification> CREATOR = new Creator<Notification>() {

        @Override
        public Notification createFromParcel(Parcel source) {
            return new Notification(source);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }

    };

}
