/*
 * A Gson deserializer that picks the concrete BaseFeedableItem subclass from the JSON "type" field
 * and lets the shared Gson instance build it. Thirteen subject-like types map to Subject, while
 * review, celebrity, ceremony and photo map to their own classes. Anything else, including a
 * missing or unreadable type, becomes UniversalFeedableItem. The table matches
 * BaseFeedableItemSerializer, so both need the same entries for items to round-trip.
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
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class BaseFeedableItemDeserializer implements JsonDeserializer<BaseFeedableItem> {
    @Override
    public BaseFeedableItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return parseItem(json);
    }

    private static BaseFeedableItem parseItem(JsonElement json) {
        Class cls;
        // Starting from "" means a non-object element, an absent "type" or a JSON null type is
        // logged by the catch and falls through to UniversalFeedableItem.
        String type = "";
        try {
            type = json.getAsJsonObject().get("type").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The match ignores case, so "Movie" and "MOVIE" both map to Subject.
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
            cls = Subject.class;

        } else if (type.equalsIgnoreCase("review")) {
            cls = Review.class;

        } else if (type.equalsIgnoreCase("celebrity")) {
            cls = Celebrity.class;

        } else if (type.equalsIgnoreCase("ceremony")) {
            cls = Ceremony.class;

        } else if (type.equalsIgnoreCase("photo")) {
            cls = Photo.class;

        } else {
            cls = UniversalFeedableItem.class;
        }

        return (BaseFeedableItem) GsonHelper.getGson().fromJson(json, cls);
    }
}
