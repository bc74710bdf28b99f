/*
 * A game subject extending LegacySubject with release date, publishers, platforms, aliases,
 * genres, developers, an info URL and a guide review count, filled from JSON through the
 * SerializedName keys. Parceling writes the parent's fields first and then this class's fields in
 * a fixed order that the Parcel constructor reads back the same way; adding or reordering a field
 * on one side alone would shift every later read. getShareTitle builds its own title only for
 * Weibo sharing.
 */
package com.talderex.frodo.subject.model.game;

import android.content.Context;
import android.os.Parcel;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Game extends LegacySubject {
    @SerializedName("release_date")
    public String releaseDate;
    /**
     * The lists start empty rather than null, which lets the Parcel constructor read into them
     * directly.
     */
    public List<String> publishers = new ArrayList<>();
    public List<GamePlatform> platforms = new ArrayList<>();
    public List<String> aliases = new ArrayList<>();
    public List<String> genres = new ArrayList<>();
    public List<String> developers = new ArrayList<>();
    @SerializedName("info_url")
    public String infoUrl;
    @SerializedName("guide_review_count")
    public int gameReviewGuideCount;

    public Game() {
    }

    public Game(Parcel in) {
        // Instance field initializers run as soon as super(in) returns, so the lists already exist
        // when the read calls below fill them.
        super(in);
        in.readStringList(publishers);
        in.readTypedList(platforms, GamePlatform.CREATOR);
        in.readStringList(aliases);
        in.readStringList(genres);
        in.readStringList(developers);
        releaseDate = in.readString();
        infoUrl = in.readString();
        gameReviewGuideCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringList(publishers);
        dest.writeTypedList(platforms);
        dest.writeStringList(aliases);
        dest.writeStringList(genres);
        dest.writeStringList(developers);
        dest.writeString(releaseDate);
        dest.writeString(infoUrl);
        dest.writeInt(gameReviewGuideCount);
    }

    public static Creator<Game> CREATOR = new Creator<Game>() {
        public Game createFromParcel(Parcel in) {
            return new Game(in);
        }

        public Game[] newArray(int size) {
            return new Game[size];
        }
    };

    @Override
    public String toString() {
        return "Game{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", uri='" + uri + '\'' +
                ", alt='" + alt + '\'' +
                ", title='" + title + '\'' +
                ", pic='" + picture + '\'' +
                ", publishers='" + publishers + '\'' +
                ", description='" + introAbstract + '\'' +
                ", platform='" + platforms + '\'' +
                ", genre='" + genres + '\'' +
                ", developers'" + developers + '\'' +
                ", release_date='" + releaseDate +
                ", info_url='" + infoUrl +
                ", gameReviewGuideCount='" + gameReviewGuideCount +
                "}";
    }

    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform platform) {
        // For Weibo the title comes from a string resource formatted with the title, rating string
        // and rating count; every other platform gets the parent's title.
        if (platform == IShareable.SharePlatform.WEIBO) {
            return context.getString(R.string.share_game_weibo_title, title, getRatingStr(context), getRatingCount());
        }
        return super.getShareTitle(context, platform);
    }
}
