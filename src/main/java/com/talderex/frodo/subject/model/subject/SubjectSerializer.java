/*
 * Turns a Subject into a JSON tree by choosing a subclass type token from its subtype, or from its
 * type field when subtype is empty or null. It then hands the object to the Gson from GsonHelper
 * with that type. The mapping mirrors SubjectDeserializer: tv goes to Movie, and book, ebook and
 * ark_column go to Book.
 */
package com.talderex.frodo.subject.model.subject;

import android.text.TextUtils;

import com.talderex.frodo.subject.model.elessar.ElessarSubject;
import com.talderex.frodo.subject.model.game.Game;
import com.talderex.frodo.subject.model.link.Link;
import com.talderex.frodo.utils.GsonHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SubjectSerializer implements JsonSerializer<Subject> {
    @Override
    public JsonElement serialize(Subject src, Type typeOfSrc, JsonSerializationContext context) {
        // Example: subType "" and type "music" serializes with the Music type. If both are null,
        // subType becomes an empty string, which reaches the UniversalSubject branch.
        String subType = src.subType;
        if (TextUtils.isEmpty(subType)) {
            subType = src.type;
        }
        if (subType == null) {
            subType = "";
        }

        // The check order differs from the deserializer's (url and game come before app), but no
        // string matches more than one branch, so the chosen type is the same.
        if (subType.equalsIgnoreCase("movie")) {
            // An anonymous TypeToken subclass captures the generic argument, so getType() yields
            // the Movie class used to pick the adapter.
            return GsonHelper.getGson().toJsonTree(src, new TypeToken<Movie>(){}.getType());
        } else if (subType.equalsIgnoreCase("book")
                || subType.equalsIgnoreCase("ebook")
                || subType.equalsIgnoreCase("ark_column")) {
            return GsonHelper.getGson().toJsonTree(src, new TypeToken<Book>(){}.getType());
        } else if (subType.equalsIgnoreCase("tv")) {
            return GsonHelper.getGson().toJsonTree(src, new TypeToken<Movie>(){}.getType());
        } else if (subType.equalsIgnoreCase("music")) {
            return GsonHelper.getGson().toJsonTree(src, new TypeToken<Music>(){}.getType());
        } else if (subType.equalsIgnoreCase("event")) {
            return GsonHelper.getGson().toJsonTree(src, new TypeToken<Event>(){}.getType());
        } else if (subType.equalsIgnoreCase("destination")) {
            return GsonHelper.getGson().toJsonTree(src, new TypeToken<Destination>(){}.getType());
        } else if (subType.equalsIgnoreCase("drama")) {
            return GsonHelper.getGson().toJsonTree(src, new TypeToken<Drama>(){}.getType());
        } else if (subType.equalsIgnoreCase("thing")) {
            return GsonHelper.getGson().toJsonTree(src, new TypeToken<Thing>(){}.getType());
        } else if (subType.equalsIgnoreCase("url")) {
            return GsonHelper.getGson().toJsonTree(src, new TypeToken<Link>(){}.getType());
        } else if (subType.equalsIgnoreCase("game")) {
            return GsonHelper.getGson().toJsonTree(src, new TypeToken<Game>(){}.getType());
        } else if (subType.equalsIgnoreCase("app")) {
            return GsonHelper.getGson().toJsonTree(src, new TypeToken<App>(){}.getType());
        } else if (subType.equalsIgnoreCase("tipping_point")) {
            return GsonHelper.getGson().toJsonTree(src, new TypeToken<ElessarSubject>(){}.getType());
        } else {
            // 其他类型按 UniversalSubject 来处理
            return GsonHelper.getGson().toJsonTree(src, new TypeToken<UniversalSubject>(){}.getType());
        }
    }
}
