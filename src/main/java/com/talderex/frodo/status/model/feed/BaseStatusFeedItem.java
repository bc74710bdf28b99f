/*
 * Base type of every status feed item. It holds the type string that decides which concrete
 * subclass an item is, plus section title and tag fields. StatusAdapter and StatusSerializer map
 * the type string to a subclass when reading and writing JSON, so a new kind of item needs a
 * constant here and matching branches in both. The Parcel form of the base carries type alone, and
 * the feed subclasses in this package call super first and then append their own fields.
 */
package com.talderex.frodo.status.model.feed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.status.model.StatusTopicCards;
import com.talderex.frodo.utils.GsonHelper;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BaseStatusFeedItem implements Parcelable {
    /**
     * These constants are values of the JSON type field. STATUS_TYPE_UNIVERSAL and
     * STATUS_TYPE_HASHTAG_HEADER have no branch of their own in either adapter, so both become
     * UniversalFeedItem.
     */
    public static final String STATUS_TYPE_UNIVERSAL = "universal";
    public static final String STATUS_TYPE_HASHTAG_HEADER = "hash_tag_header";
    public static final String STATUS_TYPE_GALLERY_TOPIC_HASHTAG = "rec_card_module";
    public static final String STATUS_TYPE_INTRO = "intro";
    public static final String STATUS_TYPE_FAIL = "fail";
    public static final String STATUS_TYPE_REC_USERS = "rec_users";
    public static final String STATUS_TYPE_STATUS = "status";
    public static final String STATUS_TYPE_MISSED_STATUS = "missed_status";
    /**
     * This is the discriminator both adapters read. An unrecognised value maps to
     * UniversalFeedItem in both adapters, and in StatusSerializer a null value does too, because
     * TextUtils.equals never matches null against a constant.
     */
    public String type;
    public String sectionTitle;
    public String sectionTag;

    public BaseStatusFeedItem() {
    }

    /**
     * Reads only the type string. Subclass Parcel constructors call this first because
     * writeToParcel puts type at the head of the parcel.
     */
    public BaseStatusFeedItem(Parcel in) {
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Picks the concrete feed item class from the "type" field; unknown types become universal items.
    public static class StatusAdapter implements JsonDeserializer<BaseStatusFeedItem> {

        @Override
        public BaseStatusFeedItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Expects json to be an object with a string type member. For example, missed_status
            // becomes a StatusFeedItem and hash_tag_header becomes a UniversalFeedItem.
            String type = json.getAsJsonObject().get("type").getAsString();
            Class itemType;
            if (TextUtils.equals(STATUS_TYPE_INTRO, type)) {
                itemType = NewUserGuideFeedItem.class;
            } else if (TextUtils.equals(STATUS_TYPE_FAIL, type)) {
                itemType = FailFeedItem.class;
            } else if (TextUtils.equals(STATUS_TYPE_REC_USERS, type)) {
                itemType = RecUsersFeedItem.class;
            } else if (TextUtils.equals(STATUS_TYPE_GALLERY_TOPIC_HASHTAG, type)) {
                itemType = StatusTopicCards.class;
            } else if (TextUtils.equals(STATUS_TYPE_STATUS, type)
                    || TextUtils.equals(STATUS_TYPE_MISSED_STATUS, type)) {
                itemType = StatusFeedItem.class;
            } else {
                itemType = UniversalFeedItem.class;
            }
            // Parses with GsonHelper's Gson and the chosen subclass instead of the passed context.
            // The cast is unchecked because itemType is a raw Class.
            return (BaseStatusFeedItem) GsonHelper.getGson().fromJson(json, itemType);
        }
    }

    // Serializes the item as the concrete class matching its "type" field.
    public static class StatusSerializer implements JsonSerializer<BaseStatusFeedItem> {

        @Override
        public JsonElement serialize(BaseStatusFeedItem src, Type typeOfSrc, JsonSerializationContext context) {
            // The branches mirror StatusAdapter's but are chosen by src.type, not by the runtime
            // class of src.
            String type = src.type;
            JsonElement item;
            if (TextUtils.equals(STATUS_TYPE_INTRO, type)) {
                // An anonymous TypeToken supplies the subclass Type, so Gson writes that class's
                // fields and not only those declared on the base.
                item = GsonHelper.getGson().toJsonTree(src, new TypeToken<NewUserGuideFeedItem>() {
                }.getType());
            } else if (TextUtils.equals(STATUS_TYPE_FAIL, type)) {
                item = GsonHelper.getGson().toJsonTree(src, new TypeToken<FailFeedItem>() {
                }.getType());
            } else if (TextUtils.equals(STATUS_TYPE_REC_USERS, type)) {
                item = GsonHelper.getGson().toJsonTree(src, new TypeToken<RecUsersFeedItem>() {
                }.getType());
            } else if (TextUtils.equals(STATUS_TYPE_GALLERY_TOPIC_HASHTAG, type)) {
                item = GsonHelper.getGson().toJsonTree(src, new TypeToken<StatusTopicCards>() {
                }.getType());
            } else if (TextUtils.equals(STATUS_TYPE_STATUS, type)
                    || TextUtils.equals(STATUS_TYPE_MISSED_STATUS, type)) {
                item = GsonHelper.getGson().toJsonTree(src, new TypeToken<StatusFeedItem>() {
                }.getType());
            } else {
                item = GsonHelper.getGson().toJsonTree(src, new TypeToken<UniversalFeedItem>() {
                }.getType());
            }
            return item;
        }
    }

    /**
     * Restores a plain base item that holds only the type.
     */
    public static final Creator<BaseStatusFeedItem> CREATOR = new Creator<BaseStatusFeedItem>() {
        public final BaseStatusFeedItem createFromParcel(Parcel source) {
            return new BaseStatusFeedItem(source);
        }

        public final BaseStatusFeedItem[] newArray(int size) {
            return new BaseStatusFeedItem[size];
        }
    };
}
