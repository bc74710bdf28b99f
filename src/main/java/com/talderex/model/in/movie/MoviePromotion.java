/*
 * Holds a promoted movie entry that Gson fills from JSON, with the keys banner and caption mapped
 * onto image and caption and a nested SubjectCompact subject. It is passed between components as a
 * Parcelable. It reads and writes only the fields declared here, without calling the JData parcel
 * methods, and a private constructor reached through CREATOR rebuilds it.
 */
package com.talderex.model.in.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.model.JData;
import com.talderex.model.movie.Image;
import com.talderex.model.movie.SubjectCompact;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MoviePromotion extends JData implements Parcelable {

    @Expose
    public String id;
    @Expose
    public String title;
    @Expose
    public String alt;
    @Expose
    @SerializedName("banner")
    public Image image;
    @Expose
    @SerializedName("caption")
    public String caption;
    @Expose
    public SubjectCompact subject;

    @Expose
    public String status;

    public MoviePromotion() {
    }

    @Override
    public String toString() {
        // The JData toString is placed inside the braces after status, and a trailing space
        // follows the closing brace.
        return "MoviePromotion{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", alt='" + alt + '\'' +
                ", caption='" + caption + '\'' +
                ", image=" + image +
                ", subject=" + subject +
                ", status='" + status + '\'' +
                super.toString() +
                '}' + " ";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields go out as four strings, then image, then subject, then status. The private
        // constructor reads them in the same order.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(alt);
        dest.writeString(caption);
        dest.writeParcelable(image, flags);
        dest.writeParcelable(subject, flags);
        dest.writeString(status);
    }

    /**
     * Android uses CREATOR to rebuild the object from a parcel. It hands the parcel to the private
     * constructor, which is the only way to build an instance from a parcel.
     */
    public static Parcelable.Creator<MoviePromotion> CREATOR = new Parcelable.Creator<MoviePromotion>() {
        @Override
        public MoviePromotion createFromParcel(Parcel source) {
            return new MoviePromotion(source);
        }

        @Override
        public MoviePromotion[] newArray(int size) {
            return new MoviePromotion[size];
        }
    };

    private MoviePromotion(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.alt = in.readString();
        this.caption = in.readString();
        // Image and SubjectCompact are each read with their own class loader; either one comes
        // back null if null was written.
        this.image = in.readParcelable(Image.class.getClassLoader());
        this.subject = in.readParcelable(SubjectCompact.class.getClassLoader());
        this.status = in.readString();
    }
}
