/*
 * A Gson serializer that writes a BaseFeedableItem as a JSON tree, using the class named by its
 * type field as the serialization type. Its table matches BaseFeedableItemDeserializer: thirteen
 * subject-like types go to Subject, review, celebrity, ceremony and photo to their own classes,
 * and others to UniversalFeedableItem.
 */
package com.talderex.movie.util;

import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.subject.model.Review;
import com.talderex.frodo.subject.model.celebrity.Celebrity;
import com.talderex.frodo.subject.model.celebrity.Ceremony;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.subject.model.subject.UniversalFeedableItem;
import com.talderex.frodo.utils.GsonHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BaseFeedableItemSerializer implements JsonSerializer<BaseFeedableItem> {
    @Override
    public JsonElement serialize(BaseFeedableItem src, Type typeOfSrc, JsonSerializationContext context) {
        // Every branch below assigns result, so the initial null is never returned.
        JsonElement result = null;
        // Unlike the deserializer, there is no fallback for a missing type. A null type throws
        // NullPointerException at the first comparison.
        String type = src.type;

        if (type.equalsIgnoreCase("movie") ||
                type.equalsIgnoreCase("book") ||
                type.equalsIgnoreCase("ebook") ||
                type.equalsIgnoreCase("ark_column") ||
                type.equalsIgnoreCase("tv") ||
                type.equalsIgnoreCase("music") ||
                type.equalsIgnoreCase("event") ||
                type.equalsIgnoreCase("destination") ||
                type.equalsIgnoreCase("drama") ||
                type.equalsIgnoreCase("thing") ||
                type.equalsIgnoreCase("app") ||
                type.equalsIgnoreCase("url") ||
                type.equalsIgnoreCase("game")) {
            // The anonymous TypeToken subclass captures the concrete type. Passing it makes Gson
            // serialize src as that class rather than as the declared BaseFeedableItem.
            result = GsonHelper.getGson().toJsonTree(src, new TypeToken<Subject>() {}.getType());

        } else if (type.equalsIgnoreCase("review")) {
            result = GsonHelper.getGson().toJsonTree(src, new TypeToken<Review>() {}.getType());

        } else if (type.equalsIgnoreCase("celebrity")) {
            result = GsonHelper.getGson().toJsonTree(src, new TypeToken<Celebrity>() {}.getType());

        } else if (type.equalsIgnoreCase("ceremony")) {
            result = GsonHelper.getGson().toJsonTree(src, new TypeToken<Ceremony>() {}.getType());

        } else if (type.equalsIgnoreCase("photo")) {
            result = GsonHelper.getGson().toJsonTree(src, new TypeToken<Photo>() {}.getType());

        } else {
            result = GsonHelper.getGson().toJsonTree(src, new TypeToken<UniversalFeedableItem>() {}.getType());
        }

        return result;
    }
}
