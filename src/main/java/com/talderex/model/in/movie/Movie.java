/*
 * Holds one film's details as Gson fills them from JSON, with original_title mapped onto
 * originalTitle, and carries them between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must walk the same sequence: the JData part first, then eight strings,
 * three ints and the image. CREATOR rebuilds instances through that constructor.
 */
package com.talderex.model.in.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.model.JData;
import com.talderex.model.movie.Image;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Movie extends JData implements Parcelable{

    @Expose
    public String id;
    @Expose
    public String title;
    @Expose
    @SerializedName("original_title")
    public String originalTitle;
    @Expose
    public int wish;
    @Expose
    public int collection;
    @Expose
    public String rating;
    @Expose
    public String stars;
    @Expose
    public String pubdate;
    @Expose
    public Image images;
    @Expose
    public int duration;
    @Expose
    public String language;
    @Expose
    public String version;


    public Movie(){
    }

    public Movie(Parcel in){
        // The JData constructor reads its share first because writeToParcel calls
        // super.writeToParcel before writing anything of its own, so the base data sits at the
        // front of the parcel.
        super(in);

        // The slot order must match the array built in writeToParcel; for example, index 2 is
        // originalTitle on both sides. The array is sized to exactly eight because readStringArray
        // rejects a length that differs from the one written.
        String[] stringArray = new String[8];
        in.readStringArray(stringArray);
        this.id = stringArray[0];
        this.title = stringArray[1];
        this.originalTitle = stringArray[2];
        this.rating = stringArray[3];
        this.stars = stringArray[4];
        this.pubdate = stringArray[5];
        this.language = stringArray[6];
        this.version = stringArray[7];

        // The ints come after all the strings, in the order wish, collection, duration, mirroring
        // writeIntArray below.
        int[] intArray = new int[3];
        in.readIntArray(intArray);
        this.wish = intArray[0];
        this.collection = intArray[1];
        this.duration = intArray[2];

        // The image is read last with Image's own class loader; if writeParcelable was given a
        // null images, it comes back as null.
        this.images = in.readParcelable(Image.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // All eight entries are strings, so swapping two here without the same swap in the
        // constructor would put values into the wrong fields with no error.
        dest.writeStringArray(new String[]{id, title, originalTitle, rating, stars, pubdate, language, version});
        dest.writeIntArray(new int[]{wish, collection, duration});
        dest.writeParcelable(images, flags);
    }

    @Override
    public String toString() {
        return "Movie{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", originalTitle='" + originalTitle + '\'' +
                ", wish='" + wish + '\'' +
                ", collection='" + collection + '\'' +
                ", rating='" + rating + '\'' +
                ", stars='" + stars + '\'' +
                ", pubdate='" + pubdate + '\'' +
                ", images=" + images +
                ", duration=" + duration +
                ", language='" + language + '\'' +
                ", version='" + version + '\'' +
                '}';
    }

    public static final Parcelable.Creator<Movie> CREATOR
            = new Parcelable.Creator<Movie>() {
        public Movie createFromParcel(Parcel in) {
            return new Movie(in);
        }

        public Movie[] newArray(int size) {
            return new Movie[size];
        }
    };
}
