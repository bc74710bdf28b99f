/*
 * Models a subject item parsed from JSON: its counts, rating, intro, picture, colours, tabs,
 * series and honors. Two nested Gson adapters pick a concrete subclass by the JSON "type" string
 * when reading and writing. The parcel constructor and writeToParcel carry the same fields in one
 * fixed order after Subject's part, and subclasses append their own fields after these. The share
 * and screenshot methods build per-channel titles, descriptions and images from title,
 * cardSubtitle, picture and the rating, with getRatingStr and getRatingCount feeding the text
 * templates.
 */
package com.talderex.frodo.subject.model.subject;

import android.content.Context;
import android.os.Parcel;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.Image;
import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.MovieHonor;
import com.talderex.frodo.subject.model.game.Game;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.GsonHelper;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class LegacySubject extends Subject {
     /**
      * Both alg strings go through the parcel: algRecommend right after series, and algJson as the
      * very last field.
      */
     @SerializedName("alg_recommend")
     public String algRecommend;
     @SerializedName("alg_json")
     public String algJson;

    /**
     * Reads the JSON "type" string, compared without regard to case, and has the shared Gson build
     * the matching concrete class from the same element. A missing "type" or an unlisted value
     * yields null rather than an exception, so callers must be ready for null results.
     */
    public static class LegacySubjectDeserializer implements JsonDeserializer<LegacySubject> {

        @Override
        public LegacySubject deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
            JsonElement typeElement = jsonElement.getAsJsonObject().get("type");
            if (typeElement == null) {
                return null;
            }
            String subjectType = typeElement.getAsString();

            Class clazz = null;
            // "movie" and "tv" both map to Movie, and "book", "ebook" and "ark_column" all map to
            // Book, so only the type string, not the class, tells these apart.
            if (subjectType.equalsIgnoreCase("movie")) {
                clazz = Movie.class;
            } else if (subjectType.equalsIgnoreCase("book") ||
                    subjectType.equalsIgnoreCase("ebook") ||
                    subjectType.equalsIgnoreCase("ark_column")) {
                clazz = Book.class;
            } else if (subjectType.equalsIgnoreCase("tv")) {
                clazz = Movie.class;
            } else if (subjectType.equalsIgnoreCase("music")) {
                clazz = Music.class;
            } else if (subjectType.equalsIgnoreCase("event")) {
                clazz = Event.class;
            } else if (subjectType.equalsIgnoreCase("game")) {
                clazz = Game.class;
            } else if (subjectType.equalsIgnoreCase("app")) {
                clazz = App.class;
            } else if (subjectType.equalsIgnoreCase("drama")) {
                clazz = Drama.class;
            }
            if (clazz != null) {
                // clazz is a raw Class, so this cast is not checked at compile time; it relies on
                // each listed class being a LegacySubject.
                return (LegacySubject) GsonHelper.getGson().fromJson(jsonElement, clazz);
            }
            return null;
        }
    }

    /**
     * Mirrors the deserializer by choosing the concrete type from src.type and asking the shared
     * Gson for a tree of that type, so subclass fields are written too. An unlisted type returns a
     * null element.
     */
    public static class LegacySubjectSerializer implements JsonSerializer<LegacySubject> {

        @Override
        public JsonElement serialize(LegacySubject src, Type type,
                                     JsonSerializationContext context) {
            JsonElement element = null;
            String subjectType = src.type;
            // src.type is dereferenced directly, so every subject passed here must carry a type
            // string.
            if (subjectType.equalsIgnoreCase("book")
                    || subjectType.equalsIgnoreCase("ebook")
                    || subjectType.equalsIgnoreCase("ark_column")) {
                element = GsonHelper.getGson().toJsonTree(src, new TypeToken<Book>(){}.getType());
            } else if (subjectType.equalsIgnoreCase("movie")) {
                element = GsonHelper.getGson().toJsonTree(src, new TypeToken<Movie>(){}.getType());
            } else if (subjectType.equalsIgnoreCase("tv")) {
                element = GsonHelper.getGson().toJsonTree(src, new TypeToken<Movie>(){}.getType());
            } else if (subjectType.equalsIgnoreCase("music")) {
                element = GsonHelper.getGson().toJsonTree(src, new TypeToken<Music>(){}.getType());
            } else if (subjectType.equalsIgnoreCase("event")) {
                element = GsonHelper.getGson().toJsonTree(src, new TypeToken<Event>(){}.getType());
            } else if (subjectType.equalsIgnoreCase("game")) {
                element = GsonHelper.getGson().toJsonTree(src, new TypeToken<Game>(){}.getType());
            } else if (subjectType.equalsIgnoreCase("app")) {
                element = GsonHelper.getGson().toJsonTree(src, new TypeToken<App>(){}.getType());
            } else if (subjectType.equalsIgnoreCase("drama")) {
                element = GsonHelper.getGson().toJsonTree(src, new TypeToken<Drama>(){}.getType());
            }
            return element;

        }
    }

    @SerializedName("comment_count")
    public int commentCount;
    @SerializedName("review_count")
    public int totalReviews;
    @SerializedName("gallery_topic_count")
    public int galleryTopicCount;
    @SerializedName("forum_topic_count")
    public int forumTopicCount;
    @SerializedName("has_joined")
    public boolean hasJoined;
    @SerializedName("has_rated")
    public boolean hasRated;

    /**
     * getRatingStr and getRatingCount read this; when it is null the rating shows as the none
     * string and the count as 0.
     */
    public Rating rating;
    /**
     * Created here so the parcel constructor has a list to fill. Field initializers run after
     * super(in) returns and before the rest of that constructor's body.
     */
    public List<String> tips = new ArrayList<>();
    public Interest interest;

    public String intro;
    @SerializedName("intro_abstract")
    public String introAbstract;
    @SerializedName("is_douban_intro")
    public boolean isDoubanIntro;

    @SerializedName("vendor_count")
    public int vendorCnt;
    /** The page listing the subject's vendors. */
    @SerializedName("vendor_url")
    public String vendorUrl;
    public LegacySubjectSeries series;
    @SerializedName("ugc_tabs")
    public List<UgcTab> ugcTabs;

    @SerializedName("header_bg_color")
    public String headerBgColor;
    @SerializedName("body_bg_color")
    public String bodyBgColor;
    @SerializedName("null_rating_reason")
    public String nullRatingReason;
    /**
     * Neither written to nor read from the parcel, so a copy rebuilt from a parcel starts again at
     * 0.
     */
    public long enterTime = 0;

    /**
     * Only the large size is read, both for the share image and for the cover URL.
     */
    @SerializedName("pic")
    public Image picture;

    /**
     * Not parceled, so a rebuilt copy has it back at false.
     */
    public boolean exposed = false;

    @SerializedName("honor_infos")
    public List<MovieHonor> honorInfos = new ArrayList<MovieHonor>();

    /**
     * Gson can build instances through this no-argument constructor, so the list initializers also
     * run for parsed objects.
     */
    public LegacySubject() {

    }

    @Override
    public String toString() {
        return "LegacySubject{" +
                super.toString() +
                ", picture=" + picture +
                ", commentCount=" + commentCount +
                ", totalReviews=" + totalReviews +
                ", galleryTopicCount=" + galleryTopicCount +
                ", forumTopicCount=" + forumTopicCount +
                ", hasJoined=" + hasJoined +
                ", hasRated=" + hasRated +
                ", introAbstract='" + introAbstract + '\'' +
                ", rating=" + rating +
                ", tips=" + tips +
                ", interest=" + interest +
                ", intro='" + intro + '\'' +
                ", vendorCnt=" + vendorCnt +
                ", headerBgColor='" + headerBgColor + '\'' +
                ", bodyBgColor='" + bodyBgColor + '\'' +
                ", nullRatingReason='" + nullRatingReason + '\'' +
                '}';
    }

    /**
     * Reads fields in the same order writeToParcel writes them, after the Subject part that
     * super(in) reads. Adding or moving a field means changing both methods in step. Subclass
     * constructors read their own fields after all of these.
     */
    protected LegacySubject(Parcel in) {
        super(in);
        picture = in.readParcelable(Image.class.getClassLoader());
        commentCount = in.readInt();
        totalReviews = in.readInt();
        galleryTopicCount = in.readInt();
        forumTopicCount = in.readInt();
        // Booleans travel as one byte each; the writer emits 1 or 0, and any non-zero byte reads
        // as true.
        hasJoined = in.readByte() != 0;
        hasRated = in.readByte() != 0;

        rating = in.readParcelable(Rating.class.getClassLoader());
        in.readStringList(tips);
        interest = in.readParcelable(Interest.class.getClassLoader());

        intro = in.readString();
        introAbstract = in.readString();
        // Compared with 1 rather than with non-zero. The writer only emits 0 or 1, so the two
        // forms agree.
        isDoubanIntro = in.readByte()==1;

        vendorCnt = in.readInt();
        vendorUrl = in.readString();
        headerBgColor = in.readString();
        bodyBgColor = in.readString();
        nullRatingReason = in.readString();

        // A fresh list receives the typed entries, each built through UgcTab.CREATOR.
        ugcTabs = new ArrayList<>();
        in.readTypedList(ugcTabs, UgcTab.CREATOR);

        series = in.readParcelable(LegacySubjectSeries.class.getClassLoader());
        algRecommend = in.readString();

        in.readList(honorInfos, MovieHonor.class.getClassLoader());

        algJson = in.readString();
    }

    /**
     * Writes in the order the parcel constructor reads. Subclasses call this first and then append
     * their own fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(picture, flags);
        dest.writeInt(commentCount);
        dest.writeInt(totalReviews);
        dest.writeInt(galleryTopicCount);
        dest.writeInt(forumTopicCount);
        dest.writeByte(hasJoined ? (byte) 1 : (byte) 0);
        dest.writeByte(hasRated ? (byte) 1 : (byte) 0);
        dest.writeParcelable(rating, flags);
        dest.writeStringList(tips);
        dest.writeParcelable(interest, flags);

        dest.writeString(intro);
        dest.writeString(introAbstract);
        dest.writeByte((byte)(isDoubanIntro ? 1 : 0));

        dest.writeInt(vendorCnt);
        dest.writeString(vendorUrl);
        dest.writeString(headerBgColor);
        dest.writeString(bodyBgColor);
        dest.writeString(nullRatingReason);

        dest.writeTypedList(ugcTabs);
        dest.writeParcelable(series, flags);
        dest.writeString(algRecommend);

        dest.writeList(honorInfos);
        dest.writeString(algJson);
    }

    /**
     * Rebuilds through the parcel constructor. Subclasses declare their own CREATOR so that the
     * concrete type is rebuilt.
     */
    public static Creator<LegacySubject> CREATOR = new Creator<LegacySubject>() {
        @Override
        public LegacySubject createFromParcel(Parcel in) {
            return new LegacySubject(in);
        }

        @Override
        public LegacySubject[] newArray(int size) {
            return new LegacySubject[size];
        }
    };

    /**
     * Fills a per-channel string resource with title, the formatted rating and the rating count.
     * Two channels get the bare title, and any channel not listed falls out of the switch to an
     * empty string. The NORMAL template takes a fourth argument, passed as an empty string.
     */
    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform channel) {
        switch (channel) {
            case NORMAL:
                return context.getString(R.string.share_legacysubject_normal_title, title, getRatingStr(context), getRatingCount(), "");
            case DOUBAN:
                return context.getString(R.string.share_legacysubject_douban_title, title, getRatingStr(context), getRatingCount());
            case WEIBO:
                return context.getString(R.string.share_legacysubject_weibo_title, title, getRatingStr(context), getRatingCount());
            case WX_FRIENDS:
                return title;
            case WX_TIME_LINE:
                return context.getString(R.string.share_legacysubject_timeline_title, title, getRatingStr(context), getRatingCount());
            case CHAT:
                return title;
            case MOBILE_QQ:
            case Q_ZONE:
                return context.getString(R.string.share_legacysubject_qq_title, title, getRatingStr(context), getRatingCount());
        }
        return "";
    }

    /**
     * Returns 0 when no rating was parsed, so the share templates always receive a number.
     */
    protected int getRatingCount() {
        if (rating == null) {
            return 0;
        }
        return rating.count;
    }

    /**
     * Some channels get null and some get an empty string. The CHAT case and the case grouped with
     * it build text. Unlisted channels, and types not matched inside the shared case, return
     * cardSubtitle.
     */
    @Override
    public String getShareDescription(Context context, IShareable.SharePlatform channel) {
        switch (channel) {
            case NORMAL:
                return null;

            case DOUBAN:
            case CHAT:
                // Only reached through the two cases grouped here. An Event shared to CHAT gets
                // its formatted event info instead of the rating line.
                if (channel == IShareable.SharePlatform.CHAT && this instanceof Event) {
                    return Utils.formatEventInfo((Event) this);
                }

                // These subclasses get the rating and cardSubtitle through a resource from the
                // subject module's R. Any other type breaks out and returns cardSubtitle alone.
                if (this instanceof Movie || this instanceof Book || this instanceof Music
                        || this instanceof Drama || this instanceof App || this instanceof Game) {
                    return context.getString(com.talderex.frodo.subject.R.string.share_legacy_subject_desc, getRatingStr(context), cardSubtitle);
                }
                break;
            case WEIBO:
                return null;
            case WX_FRIENDS:
                return "";

            case WX_TIME_LINE:
                return "";

            default:
                break;
        }
        return cardSubtitle;
    }

    /**
     * Returns the rating rounded to one decimal place, or the "none" string when inBlackList is
     * set, rating is null, or the value is 0 or below.
     */
    public String getRatingStr(Context context) {
        if (!inBlackList) {
            if (rating != null && rating.value > 0) {
                // Building from the decimal string makes rounding follow the printed digits: a
                // value of 7.85 gives "7.85", which rounds half-up to "7.9".
                BigDecimal ratingNum = new BigDecimal(String.valueOf(rating.value));
                return ratingNum.setScale(1, BigDecimal.ROUND_HALF_UP).toString();
            }
        }

        return context.getString(R.string.rating_none);
    }

    /**
     * Prefers the large picture URL and otherwise defers to Subject's image.
     */
    @Override
    public String getShareImage(IShareable.SharePlatform channel) {
        if (picture != null) {
            return picture.large;
        }
        return super.getShareImage(channel);
    }

    /**
     * Screenshots reuse the share URI and type, so a poster points to the same target as a share.
     */
    @Override
    public String getScreenShotUri() {
        return getShareUri();
    }

    @Override
    public String getScreenShotType() {
        return getShareType();
    }

    @Override
    public String getScreenShotTitle(Context context) {
        return context.getString(R.string.share_build_poster);
    }

    /**
     * Returns null, with no other fallback, when there is no picture. Movie overrides this to try
     * its cover first.
     */
    public String getCoverUrl() {
        if (picture != null) {
            return picture.large;
        }
        return null;
    }

    /**
     * Empty by default; Movie overrides it with a short line of names.
     */
    public String getSimpleCardIntro() {
        return "";
    }

    /**
     * Every legacy subject offers chat sharing, which the CHAT branch of getShareDescription
     * serves.
     */
    @Override
    public boolean shareToChat() {
        return true;
    }
}
