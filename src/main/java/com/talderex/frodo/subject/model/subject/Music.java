/*
 * Extends the legacy subject model with music data: singers, several string lists read from JSON,
 * a few related URLs and a song list. Parceling layers on the parent. The parcel constructor first
 * lets LegacySubject read its own fields and writeToParcel first writes them; then both handle
 * this class's fields in one shared order. The sharing hooks override only the WEIBO title and the
 * WX_FRIENDS description with formatted string resources and delegate every other platform to the
 * parent. getSigner and getPubStr supply the singer and date pieces used by those texts and the
 * card intro.
 */
package com.talderex.frodo.subject.model.subject;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.fangorns.model.IShareable;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Music extends LegacySubject implements Parcelable {

    /**
     * Every list starts empty, so the parcel constructor can fill them in place and getSigner can
     * call size without a null check.
     */
    public List<Singer> singer = new ArrayList<>();

    public List<String> discs = new ArrayList<>();
    public List<String> ean = new ArrayList<>();
    public List<String> pubdate = new ArrayList<>();
    public List<String> version = new ArrayList<>();
    public List<String> media = new ArrayList<>();
    public List<String> publisher = new ArrayList<>();
    public List<String> tracks = new ArrayList<>();
    public List<String> genres = new ArrayList<>();

    @SerializedName("radio_url")
    public String radioUrl;

    @SerializedName("tracks_url")
    public String tracksUrl;

    @SerializedName("intro_url")
    public String introUrl;

    @SerializedName("fm_app_uri")
    public String fmAppUri;

    public List<Songs.Song> songs = new ArrayList<>();

    /**
     * Create from parcel.
     */
    private Music(Parcel in) {
        // The parent must read first because writeToParcel writes the parent's fields first. The
        // field initializers have already run by the next line, so the typed and string lists
        // exist to be filled.
        super(in);
        this.radioUrl = in.readString();
        // radioUrl precedes the singer list here and in writeToParcel; both sides must change
        // together.
        in.readTypedList(singer, Singer.CREATOR);

        in.readStringList(discs);
        in.readStringList(ean);
        in.readStringList(pubdate);
        in.readStringList(version);
        in.readStringList(media);
        in.readStringList(publisher);
        in.readStringList(tracks);
        in.readStringList(genres);

        this.tracksUrl = in.readString();
        this.introUrl = in.readString();
        this.fmAppUri = in.readString();
        // Songs are rebuilt with the nested Song CREATOR from Songs.
        in.readTypedList(songs, Songs.Song.CREATOR);

    }

    public Music() {
        // do nothing
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.radioUrl);
        dest.writeTypedList(singer);

        dest.writeStringList(discs);
        dest.writeStringList(ean);
        dest.writeStringList(pubdate);
        dest.writeStringList(version);
        dest.writeStringList(media);
        dest.writeStringList(publisher);
        dest.writeStringList(tracks);
        dest.writeStringList(genres);

        dest.writeString(this.tracksUrl);
        dest.writeString(this.introUrl);
        dest.writeString(this.fmAppUri);
        dest.writeTypedList(songs);
    }

    @Override
    public String toString() {
        return "Music{" +
                "singer=" + singer +
                ", discs=" + discs +
                ", ean=" + ean +
                ", pubdate=" + pubdate +
                ", version=" + version +
                ", media=" + media +
                ", publisher=" + publisher +
                ", tracks=" + tracks +
                ", genres=" + genres +
                ", radioUrl='" + radioUrl + '\'' +
                ", tracksUrl='" + tracksUrl + '\'' +
                ", introUrl='" + introUrl + '\'' +
                ", fmAppUri='" + fmAppUri + '\'' +
                ", songs=" + songs +
                '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Parcelable.Creator<Music> CREATOR = new Creator<Music>() {

        @Override
        public Music createFromParcel(Parcel source) {
            return new Music(source);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };

    /**
     * Example: singers A, B and C with pubdate 2001 give A/B / 2001. With no singers the result is
     * just the first pubdate entry, and it is empty when both are empty.
     */
    @Override
    public String getSimpleCardIntro() {
        StringBuilder sb = new StringBuilder();
        String singer = getSigner();
        if (!TextUtils.isEmpty(singer)) {
            sb.append(singer).append(" / ");
        }
        sb.append(getPubStr());
        return sb.toString();
    }

    /**
     * Only WEIBO gets the formatted title built from title, the rating string and the rating
     * count; every other platform, including null, uses the parent's title.
     */
    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform
            platform) {
        if (platform == IShareable.SharePlatform.WEIBO) {
            return context.getString(R.string.share_music_weibo_title,
                    this.title, getRatingStr(context),
                    getRatingCount());
        } else {
            return super.getShareTitle(context, platform);
        }
    }

    /**
     * Uses the same format resource and arguments as the WX_FRIENDS description, so link cards and
     * that platform show identical text.
     */
    @Override
    public String getLinkCardDesc(Context context) {
        return context.getString(R.string.share_music_fxfriend_desc,
                getRatingStr(context),
                getSigner(), type,
                getPubStr());
    }

    @Override
    public String getShareDescription(Context context, IShareable.SharePlatform platform) {
        if (platform == IShareable.SharePlatform.WX_FRIENDS) {
            return context.getString(R.string.share_music_fxfriend_desc,
                    getRatingStr(context),
                    getSigner(), type,
                    getPubStr());
        } else {
            return super.getShareDescription(context, platform);
        }
    }

    private String getVersionStr() {
        if (version != null && version.size() > 0) {
            return version.get(0);
        }
        return "";
    }

    /**
     * Returns only the first publication date entry, or an empty string when the list is null or
     * empty.
     */
    private String getPubStr() {
        if (pubdate != null && pubdate.size() > 0) {
            return pubdate.get(0);
        }
        return "";
    }

    /**
     * Joins at most the first two singer names with a slash. One singer gives just its name, none
     * gives an empty string, and a null name is appended as the text null.
     */
    public String getSigner() {
        StringBuilder signer = new StringBuilder();
        int size = Math.min(singer.size(), 2);
        for (int i = 0; i < size; i++) {
            signer.append(singer.get(i).name);
            if (i < size - 1) {
                signer.append("/");
            }
        }
        return signer.toString();
    }

    /**
     * Nested parcelable singer record whose id, name and url travel in that fixed order.
     */
    public static class Singer implements Parcelable {
        public String id;
        public String name;
        public String url;

        /**
         * Create from parcel.
         */
        private Singer(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.url = in.readString();
        }

        public Singer() {
            // do nothing
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.url);
        }

        public static final Parcelable.Creator<Singer> CREATOR
                = new Creator<Singer>() {

            @Override
            public Singer createFromParcel(Parcel source) {
                return new Singer(source);
            }

            @Override
            public Singer[] newArray(int size) {
                return new Singer[size];
            }
        };
    }
}
