/*
 * Holds a cinema promotion: id, title, alt, caption and status strings, plus a banner image and
 * the Cinema it refers to. writeToParcel writes the five strings one by one and then the image and
 * site as nested Parcelables, and the private constructor reads them in that order. Neither side
 * calls JData's parcel methods, so only these fields cross the Parcel.
 */
package com.talderex.model.in.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.model.JData;
import com.talderex.model.movie.Image;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CinemaPromotion extends JData implements Parcelable {

    @Expose
    public String id;

    @Expose
    public String title;
    @Expose
    public String alt;
    @Expose
    @SerializedName("banner")
    public Image  image;
    @Expose
    @SerializedName("caption")
    public String caption;
    @Expose
    public Cinema site;

    @Expose
    public String status;

    public CinemaPromotion() {
    }

    /**
     * Reachable only through CREATOR. caption is read right after alt and before status, matching
     * writeToParcel rather than the field order.
     */
    private CinemaPromotion(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.alt = in.readString();

        this.caption = in.readString();
        this.status = in.readString();

        this.image = in.readParcelable(Image.class.getClassLoader());
        // site is read with Cinema's class loader, but the class name written by writeParcelable
        // decides which CREATOR builds it. A CinemaCompact site therefore comes back as a
        // CinemaCompact.
        this.site = in.readParcelable(Cinema.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "CinemaPromotion{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", alt='" + alt + '\'' +
                ", caption='" + caption + '\'' +
                ", image=" + image +
                ", site=" + site +
                ", status='" + status + '\'' +
                super.toString() +
                "} ";
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.alt);
        dest.writeString(this.caption);
        dest.writeString(this.status);
        dest.writeParcelable(this.image, flags);
        dest.writeParcelable(this.site, flags);
    }

    public static Parcelable.Creator<CinemaPromotion> CREATOR = new Parcelable.Creator<CinemaPromotion>() {
        @Override public CinemaPromotion createFromParcel(Parcel source) {
            return new CinemaPromotion(source);
        }

        @Override public CinemaPromotion[] newArray(int size) {
            return new CinemaPromotion[size];
        }
    };
}
