/*
 * Picks the concrete Subject subclass for a JSON object from its subtype key, falling back to its
 * type key, then has the Gson from GsonHelper parse the same JSON as that class. Comparisons
 * ignore case, so "EBook" still maps to Book. Anything unmatched, including a missing or
 * unreadable key, becomes UniversalSubject.
 */
package com.talderex.frodo.subject.model.subject;

import android.text.TextUtils;

import com.talderex.frodo.subject.model.elessar.ElessarSubject;
import com.talderex.frodo.subject.model.game.Game;
import com.talderex.frodo.subject.model.link.Link;
import com.talderex.frodo.utils.GsonHelper;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class SubjectDeserializer implements JsonDeserializer<Subject> {
    @Override
    public Subject deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        String subType = null;
        // A missing key makes get return null and this call throw. The exception is printed and
        // subType stays null, so the type key gets a turn.
        try {
            subType = json.getAsJsonObject().get("subtype").getAsString();
        } catch (Exception e) {
           e.printStackTrace();
        }

        try {
            // Also runs when subtype was present but empty. Example: {"type":"tv"} with no subtype
            // ends up as "tv" and so as Movie.
            if (TextUtils.isEmpty(subType)) {
                subType = json.getAsJsonObject().get("type").getAsString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both lookups failed. An empty string lets the equalsIgnoreCase chain run without a null
        // check and land on UniversalSubject.
        if (subType == null) {
            subType = "";
        }
        Class<? extends Subject> clazz;
        if (subType.equalsIgnoreCase("movie")) {
            clazz = Movie.class;
        } else if (subType.equalsIgnoreCase("book")
                || subType.equalsIgnoreCase("ebook")
                || subType.equalsIgnoreCase("ark_column")) {
            clazz = Book.class;
        } else if (subType.equalsIgnoreCase("tv")) {
            clazz = Movie.class;
        } else if (subType.equalsIgnoreCase("music")) {
            clazz = Music.class;
        } else if (subType.equalsIgnoreCase("event")) {
            clazz = Event.class;
        } else if (subType.equalsIgnoreCase("destination")) {
            clazz = Destination.class;
        } else if (subType.equalsIgnoreCase("drama")) {
            clazz = Drama.class;
        } else if (subType.equalsIgnoreCase("thing")) {
            clazz = Thing.class;
        } else if (subType.equalsIgnoreCase("app")) {
            clazz = App.class;
        } else if (subType.equalsIgnoreCase("url")) {
            clazz = Link.class;
        } else if (subType.equalsIgnoreCase("game")) {
            clazz = Game.class;
        } else if (subType.equalsIgnoreCase("tipping_point")) {
            clazz = ElessarSubject.class;
        } else {
            clazz = UniversalSubject.class;
        }
        return GsonHelper.getGson().fromJson(json, clazz);
    }
}
