/*
 * A link subject extending Subject, with a source, a subtype string, a creation time and a liked
 * flag. Its Parcel form appends createTime, liked as 1 or 0, source and subType after Subject's
 * fields, and each subclass appends its own fields after these, so every read must keep the same
 * order. The nested Gson adapters route JSON by subtype: "default", "image", "video" and
 * "commodity" map to DefaultLink, ImageLink, VideoLink and CommodityLink, anything else to
 * UniversalLink, and both directions compare case-insensitively.
 */
package com.talderex.frodo.subject.model.link;

import android.os.Parcel;

import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.utils.GsonHelper;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class Link extends Subject {
    public Source source;
    @SerializedName("subtype") public String subType;
    @SerializedName("create_time") public String createTime;
    public boolean liked;

    public Link() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.createTime);
        // liked travels as an int because the read side turns it back with == 1; any other stored
        // value reads as false.
        dest.writeInt(this.liked ? 1 : 0);
        dest.writeParcelable(this.source, 0);
        dest.writeString(this.subType);
    }

    protected Link(Parcel source) {
        super(source);
        this.createTime = source.readString();
        this.liked = source.readInt() == 1;
        this.source = source.readParcelable(Source.class.getClassLoader());
        this.subType = source.readString();
    }

    public static Creator<Link> CREATOR = new Creator<Link>() {
        @Override
        public Link createFromParcel(Parcel source) {
            return new Link(source);
        }

        @Override
        public Link[] newArray(int size) {
            return new Link[size];
        }
    };

    /**
     * Picks the concrete link class from the "subtype" field; unknown subtypes become UniversalLink.
     */
    public static class LinkDeserializer implements JsonDeserializer<Link> {

        @Override
        public Link deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            Link link;
            // The JSON must be an object with a "subtype" field; if it is absent, get returns null
            // and getAsString throws NullPointerException.
            String subtype = json.getAsJsonObject().get("subtype").getAsString();
            Class aClass;
            if (subtype.equalsIgnoreCase("default")) {
                aClass = DefaultLink.class;
            } else if (subtype.equalsIgnoreCase("image")) {
                aClass = ImageLink.class;
            } else if (subtype.equalsIgnoreCase("video")) {
                aClass = VideoLink.class;
            } else if (subtype.equalsIgnoreCase("commodity")) {
                aClass = CommodityLink.class;
            } else {
                aClass = UniversalLink.class;
            }
            // The shared Gson from GsonHelper builds the chosen class directly, so the returned
            // Link is already an instance of that subclass.
            link = (Link) GsonHelper.getGson().fromJson(json, aClass);
            return link;
        }
    }

    /**
     * Covers the same four subtypes as the deserializer, ignoring case. Any other subtype is
     * written as UniversalLink, matching the deserializer's fallback.
     */
    public static class LinkSerializer implements JsonSerializer<Link> {
        @Override
        public JsonElement serialize(Link src, Type typeOfSrc, JsonSerializationContext context) {
            JsonElement el = null;
            // subType must be non-null, since equalsIgnoreCase is called on it; the TypeToken in
            // each branch tells Gson which class layout to write.
            if (src.subType.equalsIgnoreCase("default")) {
                Type type = new TypeToken<DefaultLink>() {}.getType();
                el = GsonHelper.getGson().toJsonTree(src, type);
            } else if (src.subType.equalsIgnoreCase("image")) {
                Type type = new TypeToken<ImageLink>() {}.getType();
                el = GsonHelper.getGson().toJsonTree(src, type);
            } else if (src.subType.equalsIgnoreCase("video")) {
                Type type = new TypeToken<VideoLink>() {}.getType();
                el = GsonHelper.getGson().toJsonTree(src, type);
            } else if (src.subType.equalsIgnoreCase("commodity")) {
                Type type = new TypeToken<CommodityLink>() {}.getType();
                el = GsonHelper.getGson().toJsonTree(src, type);
            } else {
                Type type = new TypeToken<UniversalLink>() {}.getType();
                el = GsonHelper.getGson().toJsonTree(src, type);
            }
            return el;
        }
    }

}
