/*
 * Wraps one feed entry whose target is typed by a subclass: GalleryTopicNote, GalleryTopicReview
 * or GalleryTopicStatus. It adds entry data such as source, vote status and video playback values.
 * GalleryTopicItemAdapter reads target.type from the raw JSON to choose the subclass to build.
 * GalleryTopicItemSerializer picks the output type from that same string. Equality and hash code
 * come from target alone, so two entries with equal targets are the same item whatever their other
 * fields.
 */
package com.talderex.frodo.fangorns.topic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.utils.GsonHelper;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GalleryTopicItem<T> implements Parcelable {
    public long enterTime;
    public T target;
    public String source;
    public boolean exposed = false;
    @SerializedName("vote_status")
    public int voteStatus;
    @SerializedName("by_topic_creator")
    public boolean byTopicCreator;

    // Video
    public long videoProgress;
    public float viewUnitSize;
    public int screenWidth;

    @SerializedName("abstract")
    public String abstractString;

    public GalleryTopicItem() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel form holds only these seven fields, in this order. target, enterTime and
        // exposed are not written, and the Parcel constructor must read the same seven fields in
        // the same order.
        dest.writeString(this.source);
        dest.writeString(this.abstractString);
        dest.writeByte(this.byTopicCreator ? (byte) 1 : (byte) 0);
        dest.writeInt(this.voteStatus);
        dest.writeLong(this.videoProgress);
        dest.writeFloat(this.viewUnitSize);
        dest.writeInt(this.screenWidth);
    }

    protected GalleryTopicItem(Parcel in) {
        this();
        this.source = in.readString();
        this.abstractString = in.readString();
        this.byTopicCreator = in.readByte() == 1;
        this.voteStatus = in.readInt();
        this.videoProgress = in.readLong();
        this.viewUnitSize = in.readFloat();
        this.screenWidth = in.readInt();
    }

    public static Creator<GalleryTopicItem> CREATOR = new Creator<GalleryTopicItem>() {
        @Override
        public GalleryTopicItem createFromParcel(Parcel source) {
            return new GalleryTopicItem(source);
        }

        @Override
        public GalleryTopicItem[] newArray(int size) {
            return new GalleryTopicItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        // This delegates to target, so target must be non-null. It agrees with equals, which also
        // compares targets only.
        return target.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (obj != null && obj instanceof GalleryTopicItem) {
            // Any two GalleryTopicItem instances, even of different subclasses, are equal when
            // their targets are equal. source, voteStatus and the video fields are ignored.
            equal = ((GalleryTopicItem) obj).target.equals(this.target);
        }
        return equal;
    }

    @Override
    public String toString() {
        return "GalleryTopicItem{" +
                "source='" + source + '\'' +
                ", target=" + target +
                ", voteStatus=" + voteStatus +
                '}';
    }

    public static class GalleryTopicItemSerializer implements JsonSerializer<GalleryTopicItem> {

        @Override
        public JsonElement serialize(GalleryTopicItem src, Type typeOfSrc, JsonSerializationContext context) {
            JsonElement serializerResult = null;

            String targetType;
            // The type string comes from the note's target when src is a GalleryTopicNote.
            // Otherwise src is cast to GalleryTopicStatus to reach its target.
            if (src instanceof GalleryTopicNote) {
                targetType = ((GalleryTopicNote) src).target.type;
            } else {
                targetType = ((GalleryTopicStatus) src).target.type;
            }

            // The output type is chosen by the string, compared ignoring case, and not by the
            // class of src. For example, a type of "Review" selects GalleryTopicReview.
            if (targetType.equalsIgnoreCase("note")) {
                Type type = new TypeToken<GalleryTopicNote>() {}.getType();
                serializerResult = GsonHelper.getGson().toJsonTree(src, type);
            } else if (targetType.equalsIgnoreCase("review")) {
                Type type = new TypeToken<GalleryTopicReview>() {}.getType();
                serializerResult = GsonHelper.getGson().toJsonTree(src, type);
            } else if (targetType.equalsIgnoreCase("status")) {
                Type type = new TypeToken<GalleryTopicStatus>() {}.getType();
                serializerResult = GsonHelper.getGson().toJsonTree(src, type);
            }

            // The result stays null when the type string is none of note, review or status.
            return serializerResult;
        }
    }

    /**
     * Reads target.type from the raw JSON and deserialises into the matching subclass. "status"
     * and "note" are compared ignoring case, but "review" must match exactly. Any other type
     * yields null, which the feed drops.
     */
    public static class GalleryTopicItemAdapter implements JsonDeserializer<GalleryTopicItem> {

        public GalleryTopicItemAdapter() {
            super();
        }

        @Override
        public GalleryTopicItem deserialize(
                JsonElement json,
                Type typeOfT,
                JsonDeserializationContext context) {

            final JsonObject jobject = json.getAsJsonObject();
            // The JSON must be an object whose "target" member is an object with a string "type".
            // A missing target or type throws here, before any mapping happens.
            final String item_type = jobject.get("target").getAsJsonObject().get("type").getAsString();
            // Object.class marks that nothing matched. It is replaced only by one of the three
            // item classes.
            Class<?> target = Object.class;
            if (item_type.equalsIgnoreCase("status")) {
                target = GalleryTopicStatus.class;
            } else if (item_type.equalsIgnoreCase("note")) {
                target = GalleryTopicNote.class;
            } else if (item_type.equals("review")) {
                target = GalleryTopicReview.class;
            }
            if (target == Object.class) {
                return null;
            }
            // The global Gson maps the whole element straight onto the chosen concrete class.
            return (GalleryTopicItem) GsonHelper.getGson().fromJson(json, target);
        }
    }
}
