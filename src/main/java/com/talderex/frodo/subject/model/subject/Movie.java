/*
 * Extends LegacySubject with movie and TV details: cast, genres, dates, episode counts, vendors,
 * trailers and cover. The parcel constructor and writeToParcel carry these fields after the
 * parent's fields, in one matching order. The share overrides change only one title channel and
 * one description channel and pass the rest to LegacySubject. The string helpers supply the
 * director, actor, genre and date pieces for the movie description template. The cover and episode
 * helpers choose between this class's cover and the parent's picture, and report an episode number
 * only while a series is partway through.
 */
package com.talderex.frodo.subject.model.subject;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.skynet.model.Vendor;
import com.talderex.frodo.subject.model.Forum;
import com.talderex.frodo.subject.model.celebrity.Celebrity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Movie extends LegacySubject implements Parcelable {
    public List<Celebrity> actors = new ArrayList<>();
    public List<String> aka = new ArrayList<>();
    public List<String> countries = new ArrayList<>();
    public List<Celebrity> directors = new ArrayList<>();
    public List<String> genres = new ArrayList<>();
    public List<String> durations = new ArrayList<>();
    public List<String> languages = new ArrayList<>();
    public List<String> pubdate = new ArrayList<>();
    /**
     * getShareTitle uses this flag to choose between the TV and movie title templates for one
     * channel.
     */
    @SerializedName("is_tv")
    public boolean isTv;
    @SerializedName("is_show")
    public boolean isShow;
    @SerializedName("is_released")
    public boolean isReleased;
    public String year;
    @SerializedName("original_title")
    public String originalTitle;
    /**
     * Defaults to "normal". It is not parceled, so rebuilt copies hold the default again.
     */
    public String typeForCelebrity = "normal";
    public Photo cover;
    @SerializedName("release_date")
    public String releaseDate;
    @SerializedName("pre_playable_date")
    public String prePlayableDate;

    public MovieTrailer webisode;
    @SerializedName("webisode_count")
    public int webisodeCount;

    /**
     * Counts as an update marker only when it is above 0 and below episodesCount; see
     * isShowEpisodeUpdateInfo.
     */
    @SerializedName("last_episode_number")
    public int lastEpisodeNumber;

    @SerializedName("vendor_icons")
    public List<String> vendorIcons = new ArrayList<>();
    public List<Vendor> vendors = new ArrayList<>();

    @SerializedName("wish_count")
    public int wishCount;
    @SerializedName("forum_info")
    public Forum forum;

    @SerializedName("collect_count")
    public int collectCount;
    @SerializedName("episodes_count")
    public int episodesCount;

    @SerializedName("webview_info")
    public MovieWebviewInfo movieWebviewInfo;

    @SerializedName("text_link_info")
    public MovieTextLink textLinkInfo;

    @SerializedName("info_url")
    public String infoUrl;

    @SerializedName("lineticket_url")
    public String ticketUrl;

    @SerializedName("ticket_price_info")
    public String ticketPriceInfo;
    public MovieVideo video;
    public MovieTrailer trailer;

    public Movie() {
    }

    /**
     * Reads this class's fields after everything LegacySubject reads, in the same order
     * writeToParcel writes them. Moving any line here without the matching line there shifts every
     * later field.
     */
    protected Movie(Parcel in) {
        super(in);
        // Lists are filled in place, which relies on the field initializers having created them
        // after super(in) returned.
        in.readList(actors, Celebrity.class.getClassLoader());
        in.readList(directors, Celebrity.class.getClassLoader());
        in.readStringList(aka);
        in.readStringList(countries);
        in.readStringList(genres);
        in.readStringList(durations);
        isTv = in.readByte() != 0;
        isShow = in.readByte() != 0;
        isReleased = in.readByte() != 0;
        in.readStringList(languages);
        in.readStringList(pubdate);
        year = in.readString();
        originalTitle = in.readString();
        ticketUrl = in.readString();
        infoUrl = in.readString();
        trailer = in.readParcelable(MovieTrailer.class.getClassLoader());

        forum = in.readParcelable(Forum.class.getClassLoader());
        ticketPriceInfo = in.readString();
        episodesCount = in.readInt();
        cover = in.readParcelable(Photo.class.getClassLoader());
        textLinkInfo = in.readParcelable(MovieTextLink.class.getClassLoader());
        releaseDate = in.readString();
        prePlayableDate = in.readString();
        webisode = in.readParcelable(MovieTrailer.class.getClassLoader());
        webisodeCount = in.readInt();
        lastEpisodeNumber = in.readInt();
        in.readStringList(vendorIcons);
        movieWebviewInfo = in.readParcelable(MovieWebviewInfo.class.getClassLoader());
        video = in.readParcelable(MovieVideo.class.getClassLoader());
        collectCount = in.readInt();
        wishCount = in.readInt();
        in.readList(vendors, Vendor.class.getClassLoader());
    }

    /**
     * Appends this class's fields after the parent's fields; the order must match the parcel
     * constructor line for line.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(actors);
        dest.writeList(directors);
        dest.writeStringList(aka);
        dest.writeStringList(countries);
        dest.writeStringList(genres);
        dest.writeStringList(durations);
        dest.writeByte((byte)(isTv ? 1 : 0));
        dest.writeByte((byte)(isShow ? 1 : 0));
        dest.writeByte((byte)(isReleased ? 1 : 0));
        dest.writeStringList(languages);
        dest.writeStringList(pubdate);
        dest.writeString(year);
        dest.writeString(originalTitle);
        dest.writeString(ticketUrl);
        dest.writeString(infoUrl);
        dest.writeParcelable(trailer, flags);

        dest.writeParcelable(forum, flags);
        dest.writeString(ticketPriceInfo);
        dest.writeInt(episodesCount);
        dest.writeParcelable(cover, flags);
        dest.writeParcelable(textLinkInfo, flags);
        dest.writeString(releaseDate);
        dest.writeString(prePlayableDate);
        dest.writeParcelable(webisode, flags);
        dest.writeInt(webisodeCount);
        dest.writeInt(lastEpisodeNumber);
        dest.writeStringList(vendorIcons);
        dest.writeParcelable(movieWebviewInfo, flags);
        dest.writeParcelable(video, flags);
        dest.writeInt(collectCount);
        dest.writeInt(wishCount);
        dest.writeList(vendors);
    }

    @Override
    public String toString() {
        return "Movie{" +
                super.toString() +
                "actors=" + actors +
                ", aka=" + aka +
                ", countries=" + countries +
                ", directors=" + directors +
                ", genres=" + genres +
                ", isTv=" + isTv +
                ", languages=" + languages +
                ", pubdate=" + pubdate +
                ", year='" + year + '\'' +
                ", ticketUrl='" + ticketUrl + '\'' +
                ", infoUrl='" + infoUrl + '\'' +
                ", trailer=" + trailer +
                ", vendorIcons=" + vendorIcons +
                ", video=" + video +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a Movie through its own parcel constructor, so the parent and movie fields are both
     * read.
     */
    public static Creator<Movie> CREATOR = new Creator<Movie>() {
        @Override
        public Movie createFromParcel(Parcel in) {
            return new Movie(in);
        }

        @Override
        public Movie[] newArray(int size) {
            return new Movie[size];
        }
    };

    /**
     * Only one channel gets a movie-specific title here, with TV and film wording chosen by isTv.
     * Every other channel, including the two that just break, uses the LegacySubject templates.
     */
    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform channel) {
        switch (channel) {
            case NORMAL:
                break;
            case DOUBAN:
                break;
            case WEIBO:
                if (isTv) {
                    return context.getString(R.string.share_tv_weibo_title, title, getRatingStr(context), getRatingCount());
                } else {
                    return context.getString(R.string.share_moive_weibo_title, title, getRatingStr(context), getRatingCount());
                }
        }
        return super.getShareTitle(context, channel);
    }

    /**
     * Uses the same template and arguments as the WX_FRIENDS description: the rating, the first
     * director, up to two actors, all genres and the first pubdate.
     */
    @Override
    public String getLinkCardDesc(Context context) {
        return context.getString(R.string.share_movie_wxfriend_desc, getRatingStr(context), getDirectorStr(), getActorStr(), getGenresStr(), getPubStr());
    }

    /**
     * Only WX_FRIENDS gets the movie description. The rest go to LegacySubject, where a Movie
     * takes the rating-plus-subtitle line in the CHAT case and the case grouped with it.
     */
    @Override
    public String getShareDescription(Context context, IShareable.SharePlatform channel) {
        switch (channel) {
            case NORMAL:
                break;

            case DOUBAN:
                break;
            case WEIBO:
                break;
            case WX_FRIENDS:
                return context.getString(R.string.share_movie_wxfriend_desc, getRatingStr(context), getDirectorStr(), getActorStr(), getGenresStr(), getPubStr());
            case WX_TIME_LINE:
                break;
        }
        return super.getShareDescription(context, channel);
    }

    /**
     * Lists directors first and then actors, and joins the first three names with " / ".
     */
    @Override
    public String getSimpleCardIntro() {
        StringBuilder sb = new StringBuilder();
        List<Celebrity> celebrities = new ArrayList<>();
        if (directors != null) {
            celebrities.addAll(directors);
        }
        if (actors != null) {
            celebrities.addAll(actors);
        }
        if (celebrities.size() > 0) {
            // With one director D and actors A1, A2 and A3, the cap is 3 and the result is "D / A1
            // / A2"; with no directors and no actors it is "".
            int capacity = Math.min(3, celebrities.size());
            for (int i = 0; i < capacity; i++) {
                sb.append(celebrities.get(i).name);
                if (i < capacity - 1) {
                    sb.append(" / ");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Returns the first director's name, or an empty string when there is none.
     */
    public String getDirectorStr() {
        if (directors == null || directors.size() <= 0) {
            return "";
        }
        return directors.get(0).name;
    }

    /**
     * Joins at most two actor names with "/" and no spaces: [A, B, C] gives "A/B", [A] gives "A",
     * and a null or empty list gives "".
     */
    public String getActorStr() {
        int actorCap = 2;
        StringBuilder sb = new StringBuilder();
        if (actors != null) {
            int cap = Math.min(actorCap, actors.size());
            for (int i=0; i<cap; i++) {
                sb.append(actors.get(i).name);
                if (i < cap - 1){
                    sb.append("/");
                }

            }
        }
        return sb.toString();
    }

    /**
     * Joins every genre with "/" and, unlike the other helpers, applies no cap; [Drama, Crime,
     * War] gives "Drama/Crime/War".
     */
    public String getGenresStr() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i<genres.size(); i++) {
            sb.append(genres.get(i));
            if (i < genres.size() - 1) {
                sb.append("/");
            }
        }
        return sb.toString();
    }

    /**
     * Returns the first release date entry, or an empty string when there is none.
     */
    private String getPubStr() {
        if (pubdate == null || pubdate.size() <= 0) {
            return "";
        }
        return pubdate.get(0);
    }

    /**
     * True only while the series is partway through: last 12 of 24 episodes is true, while 24 of
     * 24, or a last number of 0, is false.
     */
    public boolean isShowEpisodeUpdateInfo() {
        return lastEpisodeNumber > 0 && lastEpisodeNumber < episodesCount;
    }

    /**
     * Applies the same test as isShowEpisodeUpdateInfo and returns the number or 0; for 12 of 24
     * it returns 12, and for 24 of 24 it returns 0.
     */
    public int getLastEpisode() {
        return lastEpisodeNumber > 0 && lastEpisodeNumber < episodesCount ? lastEpisodeNumber : 0;
    }

    /**
     * Prefers the cover photo's large image URL and otherwise falls back to the parent's large
     * picture URL, which may be null.
     */
    @Override
    public String getCoverUrl() {
        if (cover != null && cover.image != null && cover.image.large != null) {
            return cover.image.large.url;
        }
        return super.getCoverUrl();
    }

    /**
     * Falls back to the parent's large picture URL, not to this cover's large image, when no small
     * cover image exists.
     */
    public String getSmallCoverUrl() {
        if (cover != null && cover.image != null && cover.image.small != null) {
            return cover.image.small.url;
        }
        return super.getCoverUrl();
    }
}
