/*
 * Describes a batch of songs from JSON together with a version_max string. Each song carries album
 * and artist text, picture and url strings, several ids, a rating average, a length and a bitrate
 * string. Gson fills the fields through @Expose and SerializedName, and Parcelable lets the batch
 * travel between Android components. Songs writes versionMax and then its list with writeList, and
 * each Song writes its own sixteen fields. Reading follows the same order through the CREATOR
 * fields.
 */
package com.talderex.model.fm;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Songs implements Parcelable {
    @Expose @SerializedName("version_max") public String versionMax;
    @Expose public List<Song> song;

    private Songs(Parcel in) {
        // versionMax is read first because writeToParcel writes it before the list; a null song
        // list comes back as this empty list.
        versionMax = in.readString();
        song = new ArrayList<Song>();
        in.readList(song, Song.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(versionMax);
        dest.writeList(song);
    }

    public static Creator<Songs> CREATOR = new Creator<Songs>() {
        @Override
        public Songs createFromParcel(Parcel source) {
            return new Songs(source);
        }

        @Override
        public Songs[] newArray(int size) {
            return new Songs[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Songs{" +
                "versionMax='" + versionMax + '\'' +
                ", song=" + song +
                '}';
    }

    public static class Song implements Parcelable {
        @Expose public String album;
        @Expose public String picture;
        @Expose public String ssid;
        @Expose public String artist;
        @Expose public String url;
        @Expose public String company;
        /**
         * The rating is a double, parcelled with writeDouble and readDouble, so both sides must
         * keep it between title and length.
         */
        @Expose @SerializedName("rating_avg") public double ratingAvg;
        @Expose public int length;
        @Expose public String subtype;
        @Expose public String title;
        @Expose @SerializedName("public_time") public String publicTime;
        @Expose public String sid;
        @Expose public String aid;
        /**
         * The bitrate is kept as a string, not parsed into a number.
         */
        @Expose public String kbps;
        @Expose public String albumtitle;
        @Expose public String like;

        private Song(Parcel in) {
            album = in.readString();
            picture = in.readString();
            ssid = in.readString();
            artist = in.readString();
            url = in.readString();
            company = in.readString();
            // title is read seventh, after company and before ratingAvg, even though it is
            // declared after subtype; writeToParcel uses the same order, and moving only one side
            // would leave title's string where the double is expected.
            title = in.readString();
            ratingAvg = in.readDouble();
            // ratingAvg and length are the only non-string fields; every read after them depends
            // on their position staying the same on both sides.
            length = in.readInt();
            subtype = in.readString();
            publicTime = in.readString();
            sid = in.readString();
            aid = in.readString();
            kbps = in.readString();
            albumtitle = in.readString();
            like = in.readString();
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(album);
            dest.writeString(picture);
            dest.writeString(ssid);
            dest.writeString(artist);
            dest.writeString(url);
            dest.writeString(company);
            dest.writeString(title);
            dest.writeDouble(ratingAvg);
            dest.writeInt(length);
            dest.writeString(subtype);
            dest.writeString(publicTime);
            dest.writeString(sid);
            dest.writeString(aid);
            dest.writeString(kbps);
            dest.writeString(albumtitle);
            dest.writeString(like);
        }

        /**
         * Songs reads its list through Song's class loader, which resolves to this field for each
         * element.
         */
        public static Creator<Song> CREATOR = new Creator<Song>() {
            @Override
            public Song createFromParcel(Parcel source) {
                return new Song(source);
            }

            @Override
            public Song[] newArray(int size) {
                return new Song[size];
            }
        };

        @Override
        public String toString() {
            return "Song{" +
                    "album='" + album + '\'' +
                    ", picture='" + picture + '\'' +
                    ", ssid='" + ssid + '\'' +
                    ", artist='" + artist + '\'' +
                    ", url='" + url + '\'' +
                    ", company='" + company + '\'' +
                    ", title='" + title + '\'' +
                    ", ratingAvg=" + ratingAvg +
                    ", length=" + length +
                    ", subtype='" + subtype + '\'' +
                    ", publicTime='" + publicTime + '\'' +
                    ", sid='" + sid + '\'' +
                    ", aid='" + aid + '\'' +
                    ", kbps='" + kbps + '\'' +
                    ", albumtitle='" + albumtitle + '\'' +
                    ", like='" + like + '\'' +
                    '}';
        }
    }

}
